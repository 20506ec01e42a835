/*
 * Builds the home screen: it reads the saved login from shared preferences, shows a greeting and
 * photo, and posts one request whose reply holds three profile lists ("justjoined", "matched",
 * "viewdme"). The reply handler parses each list into ProfilesModel objects, stores the account's
 * payment status and remaining quotas in the same preferences, and attaches a fresh inner adapter
 * to each RecyclerView. Depending on the reply, the handler may instead send the user to the login
 * screen or to a registration step. Row buttons call back into the fragment's shortlist and
 * interest methods. Each of these posts its own request through the shared queue and, on success,
 * recolours the tapped label and updates the row's model. onCreateView must run before any of
 * these methods, because it creates the queue and loads the user id and password they send.
 */
package com.ralneza.winmatrimony.ui.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralneza.winmatrimony.FullProfileActivity;
import com.ralneza.winmatrimony.GalleryActivity;
import com.ralneza.winmatrimony.GalleryImages;
import com.ralneza.winmatrimony.LoginActivity;
import com.ralneza.winmatrimony.MatchedProfilesActivity;
import com.ralneza.winmatrimony.MembershipActivity;
import com.ralneza.winmatrimony.NewProfilesActivity;
import com.ralneza.winmatrimony.PhotoUploadActivity;
import com.ralneza.winmatrimony.R;
import com.ralneza.winmatrimony.RegistrationAstrologicalInformationActivity;
import com.ralneza.winmatrimony.RegistrationEmploymentDetailsActivity;
import com.ralneza.winmatrimony.RegistrationFamilyInformationActivity;
import com.ralneza.winmatrimony.RegistrationPersonalInformationActivity;
import com.ralneza.winmatrimony.StringConstants;
import com.ralneza.winmatrimony.ViewedByMeProfilesActivity;
import com.ralneza.winmatrimony.model.ProfilesModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three row adapters are inner classes, so their click handlers call the enclosing fragment's
 * shortlistProfile, removeShortlist, showInterestMessageDialog and removeInterest directly and
 * reuse its request queue, user id and password.
 */
public class HomeFragment extends Fragment {


    /**
     * The count labels get their text from "profilecount" in the reply. Each count label and its
     * "see all" label are shown or hidden together with their list.
     */
    TextView tv_name, tv_new_matches_count, tv_viewed_me_count, tv_matched_profiles_count,
            tv_new_matches_see_all, tv_viewed_me_see_all, tv_matched_profiles_see_all;
    /**
     * The circular header photo. It first shows the URL cached in preferences and is reloaded if
     * the reply carries "profile_photo"; tapping it opens the photo upload screen.
     */
    CircleImageView imageView;
    ImageView iv_menu;
    /**
     * Each list gets a new adapter on every parsed reply instead of being updated in place.
     */
    RecyclerView recyclerViewNewMatches, recyclerViewViewedMe, recyclerViewMatchedProfiles;
    /**
     * The three lists are reassigned to new ArrayLists when a reply is parsed rather than cleared,
     * so an adapter built earlier keeps the list it was given and is unaffected.
     */
    List<ProfilesModel> newMatchedProfilesModelList = new ArrayList<>();
    List<ProfilesModel> matchedProfilesModelList = new ArrayList<>();
    List<ProfilesModel> viewedMeProfilesModelList = new ArrayList<>();
    /**
     * A scratch list that is replaced for every parsed profile. Each model keeps a reference to
     * its own list, so reassigning this field does not touch galleries already stored.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();

    /**
     * Opened in onCreateView on the same preferences file the adapters read the payment status
     * from.
     */
    SharedPreferences preferences;
    /**
     * One editor serves every write in the reply handler, including the clear() that logs the user
     * out, so pending edits from any branch are committed together.
     */
    SharedPreferences.Editor editor;

    /**
     * Loaded once per view creation. A missing user id, profile id or password becomes the text
     * "0", which is then posted as is; a missing name or image URL becomes empty.
     */
    String userid, profileID, password, userName, userImage;

    /**
     * Scratch reference used while parsing; after a parse it points at the last model built. The
     * action methods declare a parameter with the same name, which shadows this field, so they
     * update the tapped row's own model.
     */
    ProfilesModel profilesModel;

    /**
     * Looked up from the host activity on every menu tap, because the drawer belongs to the
     * activity layout, not to this fragment's view.
     */
    DrawerLayout drawerLayout;

    /**
     * Created in onCreateView and stopped in onDestroyView, so every new view gets its own queue.
     */
    RequestQueue rq;
    /**
     * Counts consecutive timeout retries of the home request. A successful reply resets it to
     * zero; a final failure leaves it at its raised value.
     */
    int timeouts = 0;

    /**
     * Wires the views, shows the cached identity, and starts the home request. Listeners are set
     * after the request is queued, which works because the reply arrives later on the main thread.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        tv_name = root.findViewById(R.id.text_name);
        imageView = root.findViewById(R.id.image_profile);
        tv_new_matches_count = root.findViewById(R.id.text_new_matches_count);
        tv_new_matches_see_all = root.findViewById(R.id.text_new_matches_see_all);
        tv_viewed_me_count = root.findViewById(R.id.text_viewed_me_count);
        tv_viewed_me_see_all = root.findViewById(R.id.text_viewed_me_see_all);
        tv_matched_profiles_count = root.findViewById(R.id.text_matched_profiles_count);
        tv_matched_profiles_see_all = root.findViewById(R.id.text_matched_profiles_see_all);
        recyclerViewNewMatches = root.findViewById(R.id.recyclerview_new_matches);
        recyclerViewViewedMe = root.findViewById(R.id.recyclerview_viewed_me);
        recyclerViewMatchedProfiles = root.findViewById(R.id.recyclerview_matched_profiles);
        iv_menu = root.findViewById(R.id.image_menu);

        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference,
                Context.MODE_PRIVATE);
        editor = preferences.edit();

        // These values are captured now and read later by every getParams below, so a change to
        // the stored login takes effect only after the view is recreated.
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        userName = preferences.getString(StringConstants.prefUsername, "");
        userImage = preferences.getString(StringConstants.prefUserImage, "");

        // With no stored name the greeting reads just "Welcome ".
        tv_name.setText("Welcome " + userName);


        // Shows the last known photo URL at once, with the "load" drawable as a thumbnail while it
        // downloads. DiskCacheStrategy.RESULT keeps the transformed image on disk, so reopening
        // the screen does not refetch the original.
        Glide.with(getContext()).load(userImage)
                .thumbnail(Glide.with(getActivity()).load(R.drawable.load))
                .fitCenter().crossFade()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);

        // Tapping the header photo always opens the upload screen, whatever the membership status.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), PhotoUploadActivity.class);
                startActivity(intent);
            }
        });


        // A single button both opens and closes the navigation drawer on the start edge.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                drawerLayout = getActivity().findViewById(R.id.drawer_layout);

                // The current drawer state picks the action, so repeated taps alternate open,
                // close, open.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });


        // The queue must exist before getHomePageDetails runs, because that method clears its
        // cache and adds the request to it; swapping these two lines would throw a
        // NullPointerException.
        rq = Volley.newRequestQueue(getContext());
        // Runs on every view creation, so returning to this fragment reloads all three lists and
        // re-runs the login and registration checks.
        getHomePageDetails();


        // Opens the full list of newly joined profiles; the home list shows whatever the reply
        // included.
        tv_new_matches_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), NewProfilesActivity.class);
                startActivity(intent);
            }
        });

        // Opens the full list that pairs with the "viewed me" section.
        tv_viewed_me_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ViewedByMeProfilesActivity.class);
                startActivity(intent);
            }
        });

        // Opens the full list of preference-based matches.
        tv_matched_profiles_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), MatchedProfilesActivity.class);
                startActivity(intent);
            }
        });


        return root;
    }


    /**
     * Posts the credentials to the home endpoint and parses the reply. It reads "customer_no",
     * then the three arrays in a fixed order ("justjoined", "matched", "viewdme"), then the
     * registration step flags, then "profile_photo". A JSONException at any point skips everything
     * after it, but work already done stays. A timeout makes the method call itself again until
     * maxTimeoutRetries is reached.
     */
    public void getHomePageDetails() {

        // The dialog is not cancelable, so the screen stays blocked until the reply handler or the
        // error handler dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // Empties the queue's response cache so no stored reply is reused; the same step starts
        // every request method below.
        rq.getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.homePageUrl,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // Any reply that arrives, even one that later fails to parse, ends the
                        // timeout streak.
                        timeouts = 0;
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The customer care number is optional and is stored before the arrays
                            // are read. It therefore survives a reply whose arrays are malformed.
                            if (jsonObject.has("customer_no")) {

                                editor.putString(StringConstants.prefCustomerCareNumber,
                                        jsonObject.getString("customer_no"));
                                editor.apply();
                                editor.commit();

                            }

                            // All three arrays are mandatory. If any key is missing, getJSONArray
                            // throws, the outer catch runs, and no list, redirect or photo update
                            // happens.
                            JSONArray jsonArray = jsonObject.getJSONArray("justjoined");
                            JSONArray matchedArray = jsonObject.getJSONArray("matched");
                            JSONArray viewedArray = jsonObject.getJSONArray("viewdme");

                            // Each array entry carries its own status. An entry without
                            // "message_code" is skipped entirely, without redirect or list update.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObjectNewMatch = jsonArray.getJSONObject(i);
                                if (jsonObjectNewMatch.has("message_code")) {
                                    // A code of "1" means the session is accepted. Any other code,
                                    // for example "0", takes the else branch, which logs the user
                                    // out.
                                    if (jsonObjectNewMatch.getString("message_code").equals("1")) {

                                        if (jsonObjectNewMatch.has("profilecount")) {
                                            // The count is shown as text, not parsed. For example,
                                            // "profilecount" of "12" gives "12 New Matches".
                                            tv_new_matches_count.setText(jsonObjectNewMatch.getString("profilecount") + " New Matches");
                                        }

                                        // Once "payment_status" is present, the two quota keys
                                        // must be present too; otherwise getString throws and the
                                        // rest of the reply is not parsed. All three sections
                                        // write the same keys, so the "viewdme" section's values
                                        // win when every section carries them.
                                        if (jsonObjectNewMatch.has("payment_status")) {

                                            String paymentStatus = jsonObjectNewMatch.getString("payment_status");

                                            editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                            editor.putString(StringConstants.prefRemainingContacts,
                                                    jsonObjectNewMatch.getString("Remaining Contects"));
                                            editor.putString(StringConstants.prefRemainingHoroscopes,
                                                    jsonObjectNewMatch.getString("Remaining Horoscope"));
                                            editor.commit();
                                            editor.apply();

                                        }

                                        // With no "Profiles" key the list, its labels and its
                                        // RecyclerView keep whatever state they had before.
                                        if (jsonObjectNewMatch.has("Profiles")) {

                                            JSONArray profilesArray = jsonObjectNewMatch.getJSONArray("Profiles");
                                            // A new list per reply, so a second reply never
                                            // appends to the first reply's rows.
                                            newMatchedProfilesModelList = new ArrayList<>();
                                            for (int j = 0; j < profilesArray.length(); j++) {

                                                JSONObject profileObject = profilesArray.getJSONObject(j);

                                                // Each listed key is required. One missing field,
                                                // such as "shortlist_id", throws, aborts the whole
                                                // parse and leaves this section's RecyclerView
                                                // without an adapter.
                                                profilesModel = new ProfilesModel();
                                                profilesModel.setId(profileObject.getString("id"));
                                                profilesModel.setMatrimonyID(profileObject.getString("profile_id"));
                                                profilesModel.setName(profileObject.getString("name"));
                                                profilesModel.setAge(profileObject.getString("age"));
                                                profilesModel.setMaritalStatus(profileObject.getString("marital_status"));
                                                profilesModel.setHeight(profileObject.getString("height"));
                                                profilesModel.setWeight(profileObject.getString("weight"));
                                                profilesModel.setEducation(profileObject.getString("education"));
                                                profilesModel.setOccupassion(profileObject.getString("occupation"));
                                                profilesModel.setStar(profileObject.getString("star"));
                                                profilesModel.setCaste(profileObject.getString("caste"));
                                                profilesModel.setCurrentDistrict(profileObject.getString("district"));
                                                profilesModel.setImage(profileObject.getString("image"));
                                                profilesModel.setIsShortlisted(profileObject.getString("shortlist"));
                                                profilesModel.setIsInterestSent(profileObject.getString("interest"));
                                                profilesModel.setShortlistID(profileObject.getString("shortlist_id"));
                                                profilesModel.setInterestID(profileObject.getString("interest_id"));
                                                profilesModel.setIsProfileVerified(profileObject.getString("profile_verification"));

                                                // Reset before each profile so each model gets only
                                                // its own album images.
                                                profileGallery = new ArrayList<>();
                                                if (profileObject.has("album")) {
                                                    // Album errors are caught here so that a bad album
                                                    // does not discard the profile. For example, with
                                                    // three entries where the second lacks "image", the
                                                    // first image is kept, the loop stops, and the album
                                                    // count becomes "1".
                                                    try {

                                                        JSONArray albumArray = profileObject.getJSONArray("album");

                                                        for (int k = 0; k < albumArray.length(); k++) {

                                                            JSONObject albumObject = albumArray.getJSONObject(k);

                                                            GalleryImages galleryImages = new GalleryImages();
                                                            galleryImages.setImage(albumObject.getString("image"));

                                                            profileGallery.add(galleryImages);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // The gallery list travels with the model, so the
                                                // gallery screen receives it as part of the "Imges"
                                                // extra.
                                                profilesModel.setGalleryImages(profileGallery);
                                                // The count is stored as text: no "album" key, or an
                                                // empty array, gives "0"; three images give "3".
                                                profilesModel.setAlbumCount("" + profileGallery.size());

                                                newMatchedProfilesModelList.add(profilesModel);
                                            }

                                            // An empty "Profiles" array hides the count, the "see
                                            // all" link and the list together, so the section
                                            // disappears.
                                            if (newMatchedProfilesModelList.size() > 0) {
                                                tv_new_matches_count.setVisibility(View.VISIBLE);
                                                tv_new_matches_see_all.setVisibility(View.VISIBLE);
                                                recyclerViewNewMatches.setVisibility(View.VISIBLE);
                                                // The adapter constructor reads the payment status
                                                // from preferences. Because the status was committed
                                                // just above, a reply that unlocks membership takes
                                                // effect in this adapter.
                                                NewProfilesAdapter adapter = new NewProfilesAdapter(getContext(),
                                                        newMatchedProfilesModelList);
                                                // LinearLayoutManager defaults to a vertical list.
                                                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                                recyclerViewNewMatches.setLayoutManager(manager);
                                                recyclerViewNewMatches.setAdapter(adapter);
                                            } else {
                                                tv_new_matches_count.setVisibility(View.GONE);
                                                tv_new_matches_see_all.setVisibility(View.GONE);
                                                recyclerViewNewMatches.setVisibility(View.GONE);
                                            }
                                        }

                                    } else {

                                        // Session rejected: every stored key is removed, including
                                        // the login and the customer care number, and the login
                                        // screen replaces the host activity. The loops and the
                                        // checks below still run on this reply afterwards.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intent);
                                        // finish() removes the home activity from the back stack,
                                        // so pressing back on the login screen does not return
                                        // here.
                                        getActivity().finish();

                                    }
                                }
                            }

                            // Same parsing as the "justjoined" loop, but its values go to the
                            // matched-profiles views and are shown through MatchedProfilesAdapter.
                            for (int i = 0; i < matchedArray.length(); i++) {

                                JSONObject jsonObjectNewMatch = matchedArray.getJSONObject(i);
                                if (jsonObjectNewMatch.has("message_code")) {
                                    if (jsonObjectNewMatch.getString("message_code").equals("1")) {

                                        if (jsonObjectNewMatch.has("profilecount")) {
                                            // For example, "profilecount" of "7" gives "7 Matches
                                            // Based on your Preferences".
                                            tv_matched_profiles_count.setText(jsonObjectNewMatch.
                                                    getString("profilecount") + " Matches Based on your Preferences");
                                        }

                                        // This overwrites any status stored by the "justjoined"
                                        // section of the same reply.
                                        if (jsonObjectNewMatch.has("payment_status")) {

                                            String paymentStatus = jsonObjectNewMatch.getString("payment_status");

                                            editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                            editor.putString(StringConstants.prefRemainingContacts,
                                                    jsonObjectNewMatch.getString("Remaining Contects"));
                                            editor.putString(StringConstants.prefRemainingHoroscopes,
                                                    jsonObjectNewMatch.getString("Remaining Horoscope"));
                                            editor.commit();
                                            editor.apply();

                                        }

                                        if (jsonObjectNewMatch.has("Profiles")) {

                                            JSONArray profilesArray = jsonObjectNewMatch.getJSONArray("Profiles");
                                            // A new list for this reply. The matched adapter is
                                            // built from this list further down.
                                            matchedProfilesModelList = new ArrayList<>();
                                            for (int j = 0; j < profilesArray.length(); j++) {

                                                JSONObject profileObject = profilesArray.getJSONObject(j);

                                                // Same required fields as in the first section, so a
                                                // missing key here also stops the remaining sections
                                                // and the step checks.
                                                profilesModel = new ProfilesModel();
                                                profilesModel.setId(profileObject.getString("id"));
                                                profilesModel.setMatrimonyID(profileObject.getString("profile_id"));
                                                profilesModel.setName(profileObject.getString("name"));
                                                profilesModel.setAge(profileObject.getString("age"));
                                                profilesModel.setMaritalStatus(profileObject.getString("marital_status"));
                                                profilesModel.setHeight(profileObject.getString("height"));
                                                profilesModel.setWeight(profileObject.getString("weight"));
                                                profilesModel.setEducation(profileObject.getString("education"));
                                                profilesModel.setOccupassion(profileObject.getString("occupation"));
                                                profilesModel.setStar(profileObject.getString("star"));
                                                profilesModel.setCaste(profileObject.getString("caste"));
                                                profilesModel.setCurrentDistrict(profileObject.getString("district"));
                                                profilesModel.setImage(profileObject.getString("image"));
                                                profilesModel.setIsShortlisted(profileObject.getString("shortlist"));
                                                profilesModel.setIsInterestSent(profileObject.getString("interest"));
                                                profilesModel.setShortlistID(profileObject.getString("shortlist_id"));
                                                profilesModel.setInterestID(profileObject.getString("interest_id"));
                                                profilesModel.setIsProfileVerified(profileObject.getString("profile_verification"));

                                                // A fresh gallery per matched profile, filled only
                                                // from that profile's "album".
                                                profileGallery = new ArrayList<>();
                                                if (profileObject.has("album")) {
                                                    // Album failures only shorten this profile's
                                                    // gallery; the rest of the reply is unaffected.
                                                    try {

                                                        JSONArray albumArray = profileObject.getJSONArray("album");

                                                        for (int k = 0; k < albumArray.length(); k++) {

                                                            JSONObject albumObject = albumArray.getJSONObject(k);

                                                            GalleryImages galleryImages = new GalleryImages();
                                                            galleryImages.setImage(albumObject.getString("image"));

                                                            profileGallery.add(galleryImages);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                profilesModel.setGalleryImages(profileGallery);
                                                profilesModel.setAlbumCount("" + profileGallery.size());

                                                matchedProfilesModelList.add(profilesModel);
                                            }

                                            // Shows or hides the matched section as a unit, based
                                            // only on how many profiles were parsed.
                                            if (matchedProfilesModelList.size() > 0) {
                                                tv_matched_profiles_count.setVisibility(View.VISIBLE);
                                                tv_matched_profiles_see_all.setVisibility(View.VISIBLE);
                                                recyclerViewMatchedProfiles.setVisibility(View.VISIBLE);
                                                MatchedProfilesAdapter adapter = new MatchedProfilesAdapter(getContext(),
                                                        matchedProfilesModelList);
                                                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                                recyclerViewMatchedProfiles.setLayoutManager(manager);
                                                recyclerViewMatchedProfiles.setAdapter(adapter);
                                            } else {
                                                tv_matched_profiles_count.setVisibility(View.GONE);
                                                tv_matched_profiles_see_all.setVisibility(View.GONE);
                                                recyclerViewMatchedProfiles.setVisibility(View.GONE);
                                            }
                                        }

                                    } else {

                                        // Same logout path as in the first section. A reply whose
                                        // first and second sections both carry a non-"1" code
                                        // starts the login screen twice.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();

                                    }
                                }
                            }

                            // Last of the three list sections. Its payment values are the final
                            // ones written to preferences for this reply.
                            for (int i = 0; i < viewedArray.length(); i++) {

                                JSONObject jsonObjectNewMatch = viewedArray.getJSONObject(i);


                                if (jsonObjectNewMatch.has("message_code")) {
                                    if (jsonObjectNewMatch.getString("message_code").equals("1")) {

                                        if (jsonObjectNewMatch.has("profilecount")) {
                                            // For example, "profilecount" of "4" gives "4 Matches
                                            // Looking For You".
                                            tv_viewed_me_count.setText(jsonObjectNewMatch.getString("profilecount") + " Matches Looking For You");
                                        }

                                        // Being the last writer, this block decides the payment
                                        // status that all three adapters later read, provided it
                                        // is present.
                                        if (jsonObjectNewMatch.has("payment_status")) {

                                            String paymentStatus = jsonObjectNewMatch.getString("payment_status");

                                            editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                            editor.putString(StringConstants.prefRemainingContacts,
                                                    jsonObjectNewMatch.getString("Remaining Contects"));
                                            editor.putString(StringConstants.prefRemainingHoroscopes,
                                                    jsonObjectNewMatch.getString("Remaining Horoscope"));
                                            editor.commit();
                                            editor.apply();

                                        }

                                        if (jsonObjectNewMatch.has("Profiles")) {

                                            JSONArray profilesArray = jsonObjectNewMatch.getJSONArray("Profiles");
                                            // A new list for this reply. It backs the "viewed me"
                                            // RecyclerView.
                                            viewedMeProfilesModelList = new ArrayList<>();
                                            for (int j = 0; j < profilesArray.length(); j++) {

                                                JSONObject profileObject = profilesArray.getJSONObject(j);

                                                // Same required fields; a missing key here skips the
                                                // step checks and the photo refresh below.
                                                profilesModel = new ProfilesModel();
                                                profilesModel.setId(profileObject.getString("id"));
                                                profilesModel.setMatrimonyID(profileObject.getString("profile_id"));
                                                profilesModel.setName(profileObject.getString("name"));
                                                profilesModel.setAge(profileObject.getString("age"));
                                                profilesModel.setMaritalStatus(profileObject.getString("marital_status"));
                                                profilesModel.setHeight(profileObject.getString("height"));
                                                profilesModel.setWeight(profileObject.getString("weight"));
                                                profilesModel.setEducation(profileObject.getString("education"));
                                                profilesModel.setOccupassion(profileObject.getString("occupation"));
                                                profilesModel.setStar(profileObject.getString("star"));
                                                profilesModel.setCaste(profileObject.getString("caste"));
                                                profilesModel.setCurrentDistrict(profileObject.getString("district"));
                                                profilesModel.setImage(profileObject.getString("image"));
                                                profilesModel.setIsShortlisted(profileObject.getString("shortlist"));
                                                profilesModel.setIsInterestSent(profileObject.getString("interest"));
                                                profilesModel.setShortlistID(profileObject.getString("shortlist_id"));
                                                profilesModel.setInterestID(profileObject.getString("interest_id"));
                                                profilesModel.setIsProfileVerified(profileObject.getString("profile_verification"));

                                                // A fresh gallery per profile, as in the other two
                                                // sections.
                                                profileGallery = new ArrayList<>();
                                                if (profileObject.has("album")) {
                                                    try {

                                                        JSONArray albumArray = profileObject.getJSONArray("album");

                                                        for (int k = 0; k < albumArray.length(); k++) {

                                                            JSONObject albumObject = albumArray.getJSONObject(k);

                                                            GalleryImages galleryImages = new GalleryImages();
                                                            galleryImages.setImage(albumObject.getString("image"));

                                                            profileGallery.add(galleryImages);
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                profilesModel.setGalleryImages(profileGallery);
                                                profilesModel.setAlbumCount("" + profileGallery.size());

                                                viewedMeProfilesModelList.add(profilesModel);
                                            }

                                            // Visibility follows this section's own profile count,
                                            // independent of the other two sections.
                                            if (viewedMeProfilesModelList.size() > 0) {
                                                tv_viewed_me_count.setVisibility(View.VISIBLE);
                                                tv_viewed_me_see_all.setVisibility(View.VISIBLE);
                                                recyclerViewViewedMe.setVisibility(View.VISIBLE);
                                                // Built last, so it sees the final payment status
                                                // written in this reply.
                                                ViewedMeProfilesAdapter adapter = new ViewedMeProfilesAdapter(getContext(),
                                                        viewedMeProfilesModelList);
                                                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                                recyclerViewViewedMe.setLayoutManager(manager);
                                                recyclerViewViewedMe.setAdapter(adapter);
                                            } else {
                                                tv_viewed_me_count.setVisibility(View.GONE);
                                                tv_viewed_me_see_all.setVisibility(View.GONE);
                                                recyclerViewViewedMe.setVisibility(View.GONE);
                                            }
                                        }

                                    } else {

                                        // Same logout path. Because it is the last list section,
                                        // the step checks below may still start a registration
                                        // screen after it.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();

                                    }
                                }
                            }


                            // Sends the user to the first unfinished registration step; a missing
                            // flag at any level stops the chain without a redirect. For example,
                            // step1 "yes", step2 "yes", step3 "no" opens the astrological screen,
                            // and step1 "no" opens personal information whatever the later flags
                            // say.
                            if (jsonObject.has("step1")) {

                                if (jsonObject.getString("step1").equals("yes")) {

                                    if (jsonObject.has("step2")) {

                                        if (jsonObject.getString("step2").equals("yes")) {

                                            if (jsonObject.has("step3")) {

                                                if (jsonObject.getString("step3").equals("yes")) {

                                                    if (jsonObject.has("step4")) {

                                                        // Unlike the earlier steps, only an exact "no"
                                                        // redirects here. Any other value, or no "step4"
                                                        // key, leaves the user on the home screen.
                                                        if (jsonObject.getString("step4").equals("no")) {

                                                            // Each redirect finishes the host activity, so back
                                                            // does not return to a home screen with unfinished
                                                            // registration.
                                                            Intent registerIntent = new Intent(getContext(),
                                                                    RegistrationFamilyInformationActivity.class);
                                                            startActivity(registerIntent);
                                                            getActivity().finish();
                                                        }
                                                    }

                                                } else {

                                                    // Reached when step1 and step2 are "yes" and step3
                                                    // is anything other than "yes".
                                                    Intent registerIntent = new Intent(getContext(),
                                                            RegistrationAstrologicalInformationActivity.class);
                                                    startActivity(registerIntent);
                                                    getActivity().finish();
                                                }
                                            }

                                        } else {

                                            // Reached when step1 is "yes" and step2 is present but
                                            // not "yes".
                                            Intent registerIntent = new Intent(getContext(),
                                                    RegistrationEmploymentDetailsActivity.class);
                                            startActivity(registerIntent);
                                            getActivity().finish();
                                        }
                                    }

                                } else {

                                    // Reached when step1 is present but not "yes"; the later flags
                                    // are not consulted.
                                    Intent registerIntent = new Intent(getContext(),
                                            RegistrationPersonalInformationActivity.class);
                                    startActivity(registerIntent);
                                    getActivity().finish();
                                }
                            }


                            // Replaces the photo shown from preferences with the one in the reply.
                            // The new URL is not written back to preferences.
                            if (jsonObject.has("profile_photo")) {

                                Glide.with(getContext()).load(jsonObject.getString("profile_photo"))
                                        .thumbnail(Glide.with(getActivity()).load(R.drawable.load))
                                        .fitCenter().crossFade()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(imageView);

                            }

                        } catch (JSONException e) {
                            // A parse failure leaves earlier sections applied and later ones
                            // untouched.
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the dialog closes whether parsing finished
                        // or stopped at a JSONException.
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Closed before a possible retry, because the retry opens its own dialog.
                        pDialog.dismiss();

                        // The retry decision compares the exact text ErrorMessage returns, so
                        // changing that message text would stop retries.
                        String errorLocal = StringConstants.ErrorMessage(error);

                        // The post-increment compares first and then counts. With a limit of 2,
                        // the first timeout compares 0 and retries, the second compares 1 and
                        // retries, the third compares 2 and shows the toast, and the counter ends
                        // at 3.
                        if (errorLocal.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {

                            // The retry builds a new request, dialog and parameter map. It reuses
                            // the same credentials fields.
                            getHomePageDetails();
                        } else {

                            // Non-timeout errors, and the final timeout, end with a short toast;
                            // no list is changed.
                            Toast.makeText(getContext(), errorLocal, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // Volley calls this when it builds the POST body, so the current field values are
            // sent, not values captured when the request was created.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("login_user_id", userid);
                params.put("view_profile_id", profileID);
                params.put("key", "YOUR_API_KEY");
                params.put("pswd", password);

                return params;
            }
        };
        rq.add(strReq);
    }


    /**
     * Confirmation before un-shortlisting. OK passes the same profile id, label and model on to
     * removeShortlist; Cancel only closes the dialog.
     */
    public void showShortlistAlertDialog(String message, String profileId, TextView textView, ProfilesModel profilesModel) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        removeShortlist(profileId, textView, profilesModel);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Marks a profile as shortlisted. A reply of "1" turns the tapped label green, sets its text
     * to "Shortlisted" and sets the model flag to "yes", so the row's next tap calls
     * removeShortlist. Any other reply leaves the row as it was.
     */
    public void shortlistProfile(String profileId, TextView textView, ProfilesModel profilesModel) {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        rq.getCache().clear();

        // Date and time are taken once, when the method is called, in the device's default time
        // zone. The date uses a four-digit year with hyphens, and the time uses a 24-hour clock
        // with seconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String regDate = df.format(new Date());
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
        String regTime = dfTime.format(Calendar.getInstance().getTime());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.shortlistProfileUrl,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status sits inside a nested "response" object. If that object is
                            // missing, the catch runs and the row is not changed.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");

                            if (jsonObject1.has("message_code")) {
                                if (jsonObject1.getString("message_code").equals("1")) {

                                    // Index 0 of getCompoundDrawables is the left drawable;
                                    // setTint exists only from API 21, so older devices change
                                    // only the text colour.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    textView.setTextColor(getResources().getColor(R.color.logoGreen));
                                    textView.setText("Shortlisted");

                                    // Keeping the model in step with the label means a row
                                    // scrolled away and rebound shows the same state, and the
                                    // click listener picks the opposite action next time.
                                    profilesModel.setIsShortlisted("yes");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog closes; the label and the model keep their
                        // old state, so tapping again repeats the same shortlist attempt.
                        StringConstants.ErrorMessage(error);
                        pDialog.dismiss();
                    }
                }) {
            // "partner_id" receives whatever the caller passes; the adapters pass the profile's
            // matrimony id. "viewed_date" and "reg_date" carry the same day.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", regDate);
                params.put("reg_date", regDate);
                params.put("reg_time", regTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        rq.add(strReq);
    }


    /**
     * Asks the user to pick an interest message before sending. The chosen radio button's text
     * becomes the message passed to sendInterest, together with the row's id, label and model.
     */
    public void showInterestMessageDialog(String profileId, TextView textView, ProfilesModel profilesModel) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        final RadioGroup radioGroupInterestMessage;
        // A one-element array, so the anonymous listener can change the choice while the local
        // reference stays final.
        final String[] interestMessage = {""};


        // Views come from the dialog's own layout, so these ids must exist in
        // layout_send_interest_dialog.
        radioGroupInterestMessage = dialog.findViewById(R.id.radio_interest_message);
        final Button buttonCancel = dialog.findViewById(R.id.button_cancel);
        final Button buttonSubmit = dialog.findViewById(R.id.button_submit);

        radioGroupInterestMessage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = group.findViewById(checkedId);
                // The label text itself, trimmed, is what the server receives as the interest.
                interestMessage[0] = radioButton.getText().toString().trim();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the check, so submitting with no choice shows the toast
                // and the user has to reopen the dialog.
                dialog.dismiss();

                // The array starts as empty text, so it stays empty only if no radio button was
                // ever checked.
                if (!interestMessage[0].isEmpty()) {

                    sendInterest(interestMessage[0], profileId, textView, profilesModel);
                } else {

                    Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Cancel discards any choice; nothing is sent and the row is unchanged.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the chosen message for a profile. On "1" the tapped label turns green, reads "Interest
     * Sent", and the model flag becomes "yes", so the next tap calls removeInterest instead of
     * reopening the dialog.
     */
    public void sendInterest(String interestMessage, String profileId, TextView textView, ProfilesModel profilesModel) {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // Same cache reset as the other request methods.
        rq.getCache().clear();

        // The timestamp is fixed when the user submits, not when Volley sends the request.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String regDate = df.format(new Date());
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
        String regTime = dfTime.format(Calendar.getInstance().getTime());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.sendInterestProfile,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            // The payload sits under "response", as in the other action replies.
                            JSONObject jsonObject = jsonObject1.getJSONObject("response");

                            if (jsonObject.has("message_code")) {
                                if (jsonObject.getString("message_code").equals("1")) {

                                    // Tints the left drawable green on API 21 and later, so the
                                    // icon matches the text.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    textView.setTextColor(getResources().getColor(R.color.logoGreen));
                                    textView.setText("Interest Sent");

                                    // Flipping the model flag decides the next tap: a "yes" flag
                                    // makes the row call removeInterest.
                                    profilesModel.setIsInterestSent("yes");
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed send leaves the label at "Send Interest", so the dialog opens
                        // again on the next tap.
                        StringConstants.ErrorMessage(error);
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", regDate);
                params.put("reg_date", regDate);
                params.put("reg_time", regTime);
                params.put("pswd", password);
                // Only this request carries the "interest" field; its other fields match the
                // shortlist requests.
                params.put("interest", interestMessage);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        rq.add(strReq);
    }

    /**
     * Reverses shortlistProfile. On "1" the label goes back to black, reads "Shortlist", and the
     * model flag becomes "no", so the next tap shortlists again.
     */
    public void removeShortlist(String profileId, TextView textView, ProfilesModel profilesModel) {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // Clears cached replies before the removal request.
        rq.getCache().clear();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String regDate = df.format(new Date());
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
        String regTime = dfTime.format(Calendar.getInstance().getTime());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.removeShortlistUrl,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status sits in the nested "response" object; without it the row
                            // stays "Shortlisted".
                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");

                            if (jsonObject1.has("message_code")) {
                                if (jsonObject1.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // Tints the left drawable black on API 21 and later,
                                        // matching the unselected look used when rows are bound.
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    textView.setTextColor(getResources().getColor(R.color.black));
                                    textView.setText("Shortlist");

                                    // Resets the flag, so a rebind shows the plain state and the
                                    // next tap calls shortlistProfile.
                                    profilesModel.setIsShortlisted("no");

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the row still reads "Shortlisted" and the flag stays "yes".
                        StringConstants.ErrorMessage(error);
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", regDate);
                params.put("reg_date", regDate);
                params.put("reg_time", regTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        rq.add(strReq);
    }


    /**
     * Withdraws a sent interest without asking first. On "1" the label reads "Send Interest" in
     * black and the model flag becomes "no", so the next tap opens the message dialog again.
     */
    public void removeInterest(String profileId, TextView textView, ProfilesModel profilesModel) {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        rq.getCache().clear();

        // The same date and time parameters as the other action requests, taken when the method is
        // called.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String regDate = df.format(new Date());
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
        String regTime = dfTime.format(Calendar.getInstance().getTime());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.removeInterestProfile,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // As in the other actions, the status must sit in the nested
                            // "response" object.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");

                            if (jsonObject1.has("message_code")) {
                                if (jsonObject1.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    textView.setTextColor(getResources().getColor(R.color.black));
                                    textView.setText("Send Interest");

                                    // Resets the flag, so the row's click handler picks the send
                                    // path next time.
                                    profilesModel.setIsInterestSent("no");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed removal leaves "Interest Sent" on the row, so tapping again
                        // retries the removal.
                        StringConstants.ErrorMessage(error);
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", regDate);
                params.put("reg_date", regDate);
                params.put("reg_time", regTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        rq.add(strReq);
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        rq.cancelAll(request -> true);
        // stop() ends the queue's worker threads. onCreateView builds a new queue for the next
        // view, so this one is never reused.
        rq.stop();
        super.onDestroyView();
    }

    /**
     * Binds the "justjoined" profiles into rows. Each row shows a summary and a verified badge,
     * colours its shortlist and interest labels from the model flags, and locks the gallery and
     * full profile behind the stored payment status.
     */
    public class NewProfilesAdapter extends RecyclerView.Adapter<NewProfilesAdapter.ViewHolder> {

        Context context;
        /**
         * The list passed in by the reply handler. The adapter only reads it, and rows mirror its
         * order.
         */
        List<ProfilesModel> profilesModelList;
        SharedPreferences preferences;
        String paymentStatus;

        public NewProfilesAdapter(Context context, List<ProfilesModel> profilesModelList) {
            this.context = context;
            this.profilesModelList = profilesModelList;

            // The payment status is read once, when the adapter is built. A later change reaches
            // these rows only when the next reply builds a new adapter. Without a stored value the
            // status is "no", so the paid-only actions stay locked.
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_profiles_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {

            // The final local copy lets each listener below act on this row's model, even after
            // the holder is recycled for another row.
            final ProfilesModel profilesModel = profilesModelList.get(position);

            viewHolder.tv_name.setText(profilesModel.getName());
            // "Yrs" follows the age with no space. For example, age "28", height "5ft 6in", weight
            // "60 kg" gives "28Yrs, 5ft 6in, 60 kg, " followed by caste, marital status, star,
            // education, occupation and district.
            viewHolder.tv_detail.setText(profilesModel.getAge() + "Yrs, " + profilesModel.getHeight() + ", " +
                    profilesModel.getWeight() + ", " + profilesModel.getCaste() + ", " +
                    profilesModel.getMaritalStatus() + ", " + profilesModel.getStar() + ", " +
                    profilesModel.getEducation() + ", " + profilesModel.getOccupassion() + ", " +
                    profilesModel.getCurrentDistrict());
            viewHolder.tv_matri_id.setText(profilesModel.getMatrimonyID());

            // The verified check ignores case, so "YES" also shows the badge. The shortlist and
            // interest checks below need exactly "yes".
            if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                viewHolder.tv_verified.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_verified.setVisibility(View.GONE);
            }

            // Each bind starts a new Glide load into the holder's image view, replacing any image
            // left from the row that used this holder before.
            Glide.with(context).load(profilesModel.getImage())
                    .thumbnail(Glide.with(context).load(R.drawable.load))
                    .fitCenter().crossFade()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageView);

            // Paid members open the full gallery. Others get a preview popup that offers the
            // membership screen.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, GalleryActivity.class);
                        // NEW_TASK lets startActivity work even when the stored context is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The whole model goes under the key "Imges", with the gallery list
                        // included. The receiving screen has to use the same key names.
                        intent.putExtra("Imges", profilesModel);
                        intent.putExtra("Name", profilesModel.getName());
                        intent.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                        context.startActivity(intent);
                    } else {

                        showpopupMessageDialog(profilesModel.getImage());
                    }
                }
            });

            // Both branches set the colour and text, because a recycled holder would otherwise
            // keep the previous row's "Shortlisted" look.
            if (profilesModel.getIsShortlisted().equals("yes")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_shortlist.setText("Shortlisted");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_shortlist.setText("Shortlist");
            }

            // Same explicit two-way binding for the interest label, so recycled holders never show
            // a stale state.
            if (profilesModel.getIsInterestSent().equals("yes")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_send_interest.setText("Interest Sent");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_send_interest.setText("Send Interest");
            }


            // The model flag, not the label text, chooses the action. A tap while a request is
            // pending sends the same action again, because the flag changes only after a "1"
            // reply.
            viewHolder.tv_shortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsShortlisted().equals("yes")) {

                        // Passing the holder's TextView lets the fragment recolour exactly this
                        // row when its reply arrives.
                        shortlistProfile(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    } else {

                        removeShortlist(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    }
                }
            });

            // Sending needs a message, so it goes through the dialog first; removal goes straight
            // to removeInterest.
            viewHolder.tv_send_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsInterestSent().equals("yes")) {

                        showInterestMessageDialog(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);

                    } else {

                        removeInterest(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);
                    }
                }
            });


            // Tapping anywhere else on the row opens the full profile for paid members; others are
            // asked to upgrade.
            viewHolder.layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, FullProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ProfileId", profilesModel.getMatrimonyID());
                        // The current flags go along, so the full profile screen starts with the
                        // same shortlist and interest state as the row.
                        intent.putExtra("IsShortListed", profilesModel.getIsShortlisted());
                        intent.putExtra("IsinterestSent", profilesModel.getIsInterestSent());
                        intent.putExtra("ScreenName", "");
                        context.startActivity(intent);

                    } else {

                        showAlertDialog("Please upgrade your membership");
                    }
                }
            });

        }

        /**
         * Shows the profile's main photo in a dialog, for members without payment. Both cancel
         * controls close it; the view-profile button closes it and opens the membership screen.
         */
        public void showpopupMessageDialog(String image) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back and outside taps are ignored; one of the three buttons must
            // be used.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView imageView = dialog.findViewById(R.id.image_profile);
            TextView textViewCancel = dialog.findViewById(R.id.text_cancel);
            Button buttonCancel = dialog.findViewById(R.id.button_cancel);
            Button buttonViewProfile = dialog.findViewById(R.id.button_view_profile);

            // The popup uses Picasso, while the rows use Glide, so its image is cached separately
            // from the row thumbnail.
            Picasso.get()
                    .load(image)
                    .placeholder(R.drawable.load)
                    .into(imageView);

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();


        }

        /**
         * The count comes from the list given at construction, which the fragment never changes
         * afterwards.
         */
        @Override
        public int getItemCount() {
            return profilesModelList.size();
        }

        /**
         * Holds the row views once per inflated row so binding does not repeat findViewById. The
         * ids must exist in layout_profiles_row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name, tv_detail, tv_matri_id, tv_verified, tv_shortlist, tv_send_interest;
            ImageView imageView;
            LinearLayout layout_container;

            public ViewHolder(View view) {
                super(view);

                tv_name = view.findViewById(R.id.text_name);
                tv_matri_id = view.findViewById(R.id.text_matri_id);
                tv_verified = view.findViewById(R.id.text_verified);
                tv_detail = view.findViewById(R.id.text_details);
                tv_shortlist = view.findViewById(R.id.text_shortlist);
                // The layout id is spelled "text_send_inerest"; this lookup must keep that exact
                // spelling to find the view.
                tv_send_interest = view.findViewById(R.id.text_send_inerest);
                imageView = view.findViewById(R.id.profile_image);
                layout_container = view.findViewById(R.id.layout_container);
            }
        }

        /**
         * The upgrade prompt. OK opens the membership screen, and Cancel only closes the dialog,
         * so the row stays locked.
         */
        public void showAlertDialog(String message) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(context, MembershipActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    /**
     * Binds the "matched" profiles with the same row layout, state colouring, payment gate and
     * click actions as NewProfilesAdapter. Any change made to one adapter has to be repeated here
     * to keep the sections consistent.
     */
    public class MatchedProfilesAdapter extends RecyclerView.Adapter<MatchedProfilesAdapter.ViewHolder> {

        Context context;
        List<ProfilesModel> profilesModelList;
        SharedPreferences preferences;
        String paymentStatus;

        public MatchedProfilesAdapter(Context context, List<ProfilesModel> profilesModelList) {
            this.context = context;
            this.profilesModelList = profilesModelList;

            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            // Snapshot of the payment status when the reply handler created this adapter; rows are
            // not updated if the stored value changes later.
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_profiles_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {

            // Each listener captures this model, so a flag change from a reply shows up on the
            // next tap without rebinding.
            final ProfilesModel profilesModel = profilesModelList.get(position);

            viewHolder.tv_name.setText(profilesModel.getName());
            // Same summary format as the other adapters, with the age immediately followed by
            // "Yrs".
            viewHolder.tv_detail.setText(profilesModel.getAge() + "Yrs, " + profilesModel.getHeight() + ", " +
                    profilesModel.getWeight() + ", " + profilesModel.getCaste() + ", " +
                    profilesModel.getMaritalStatus() + ", " + profilesModel.getStar() + ", " +
                    profilesModel.getEducation() + ", " + profilesModel.getOccupassion() + ", " +
                    profilesModel.getCurrentDistrict());
            viewHolder.tv_matri_id.setText(profilesModel.getMatrimonyID());

            if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                viewHolder.tv_verified.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_verified.setVisibility(View.GONE);
            }

            Glide.with(context).load(profilesModel.getImage())
                    .thumbnail(Glide.with(context).load(R.drawable.load))
                    .fitCenter().crossFade()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageView);

            // The image tap is gated by the status snapshot taken in the constructor.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, GalleryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Imges", profilesModel);
                        intent.putExtra("Name", profilesModel.getName());
                        intent.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                        context.startActivity(intent);
                    } else {

                        showpopupMessageDialog(profilesModel.getImage());
                    }
                }
            });

            // Colours are reset on every bind because holders are recycled between matched
            // profiles.
            if (profilesModel.getIsShortlisted().equals("yes")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_shortlist.setText("Shortlisted");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_shortlist.setText("Shortlist");
            }

            if (profilesModel.getIsInterestSent().equals("yes")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_send_interest.setText("Interest Sent");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_send_interest.setText("Send Interest");
            }


            // The tap toggles between shortlisting and removal, chosen from the model flag that
            // the fragment's reply handlers update.
            viewHolder.tv_shortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsShortlisted().equals("yes")) {

                        shortlistProfile(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    } else {

                        removeShortlist(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    }
                }
            });

            // An unsent interest first goes through the message dialog; a sent one is removed
            // without confirmation.
            viewHolder.tv_send_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsInterestSent().equals("yes")) {

                        showInterestMessageDialog(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);

                    } else {

                        removeInterest(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);
                    }
                }
            });


            // Unpaid users get the upgrade prompt, not the full profile.
            viewHolder.layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, FullProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ProfileId", profilesModel.getMatrimonyID());
                        intent.putExtra("IsShortListed", profilesModel.getIsShortlisted());
                        intent.putExtra("IsinterestSent", profilesModel.getIsInterestSent());
                        intent.putExtra("ScreenName", "");
                        context.startActivity(intent);

                    } else {

                        showAlertDialog("Please upgrade your membership");
                    }
                }
            });

        }

        /**
         * Same locked preview popup as in the other adapters, using this adapter's stored context.
         */
        public void showpopupMessageDialog(String image) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView imageView = dialog.findViewById(R.id.image_profile);
            TextView textViewCancel = dialog.findViewById(R.id.text_cancel);
            Button buttonCancel = dialog.findViewById(R.id.button_cancel);
            Button buttonViewProfile = dialog.findViewById(R.id.button_view_profile);

            Picasso.get()
                    .load(image)
                    .placeholder(R.drawable.load)
                    .into(imageView);

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The only popup control that navigates; it closes the dialog before opening
            // membership, so the popup is not left behind.
            buttonViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();


        }

        @Override
        public int getItemCount() {
            return profilesModelList.size();
        }

        /**
         * The same holder fields and layout ids as the other adapters' holders, since all three
         * inflate layout_profiles_row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name, tv_detail, tv_matri_id, tv_verified, tv_shortlist, tv_send_interest;
            ImageView imageView;
            LinearLayout layout_container;

            public ViewHolder(View view) {
                super(view);

                tv_name = view.findViewById(R.id.text_name);
                tv_matri_id = view.findViewById(R.id.text_matri_id);
                tv_verified = view.findViewById(R.id.text_verified);
                tv_detail = view.findViewById(R.id.text_details);
                tv_shortlist = view.findViewById(R.id.text_shortlist);
                tv_send_interest = view.findViewById(R.id.text_send_inerest);
                imageView = view.findViewById(R.id.profile_image);
                layout_container = view.findViewById(R.id.layout_container);
            }
        }

        /**
         * The same upgrade prompt, shown when an unpaid user taps a matched row.
         */
        public void showAlertDialog(String message) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(context, MembershipActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    /**
     * Binds the "viewdme" profiles with the same rules as the other two adapters. The only
     * difference is the order of setup inside onBindViewHolder, which does not change behaviour,
     * because all label states are set before any tap can occur.
     */
    public class ViewedMeProfilesAdapter extends RecyclerView.Adapter<ViewedMeProfilesAdapter.ViewHolder> {

        Context context;
        List<ProfilesModel> profilesModelList;
        SharedPreferences preferences;
        String paymentStatus;

        public ViewedMeProfilesAdapter(Context context, List<ProfilesModel> profilesModelList) {
            this.context = context;
            this.profilesModelList = profilesModelList;

            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            // Built last in the reply handler, so this snapshot holds the final payment status
            // written for that reply.
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_profiles_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {

            // The final model reference is shared by the image, label and row listeners set
            // further down.
            final ProfilesModel profilesModel = profilesModelList.get(position);

            viewHolder.tv_name.setText(profilesModel.getName());
            // For example, age "31" with the remaining fields gives "31Yrs, " followed by height,
            // weight, caste, marital status, star, education, occupation and district, each
            // separated by a comma and a space.
            viewHolder.tv_detail.setText(profilesModel.getAge() + "Yrs, " + profilesModel.getHeight() + ", " +
                    profilesModel.getWeight() + ", " + profilesModel.getCaste() + ", " +
                    profilesModel.getMaritalStatus() + ", " + profilesModel.getStar() + ", " +
                    profilesModel.getEducation() + ", " + profilesModel.getOccupassion() + ", " +
                    profilesModel.getCurrentDistrict());
            viewHolder.tv_matri_id.setText(profilesModel.getMatrimonyID());

            // The badge needs "yes" in any case; any other value, including empty text, hides it.
            if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                viewHolder.tv_verified.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_verified.setVisibility(View.GONE);
            }

            Glide.with(context).load(profilesModel.getImage())
                    .thumbnail(Glide.with(context).load(R.drawable.load))
                    .fitCenter().crossFade()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imageView);

            // The label state is bound here before the image listener is set; the order does not
            // matter, because listeners fire only on later taps.
            if (profilesModel.getIsShortlisted().equals("yes")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_shortlist.setText("Shortlisted");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_shortlist.setText("Shortlist");
            }

            if (profilesModel.getIsInterestSent().equals("yes")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                viewHolder.tv_send_interest.setText("Interest Sent");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                }
                viewHolder.tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tv_send_interest.setText("Send Interest");
            }

            // Paid members see the gallery with the model under "Imges"; others see the preview
            // popup.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, GalleryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Imges", profilesModel);
                        intent.putExtra("Name", profilesModel.getName());
                        intent.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                        context.startActivity(intent);
                    } else {

                        showpopupMessageDialog(profilesModel.getImage());
                    }
                }
            });

            // The flag read at tap time decides between shortlisting and removal.
            viewHolder.tv_shortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsShortlisted().equals("yes")) {

                        shortlistProfile(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    } else {

                        removeShortlist(profilesModel.getMatrimonyID(), viewHolder.tv_shortlist, profilesModel);
                    }
                }
            });

            // The choice between the message dialog and direct removal follows the model's current
            // interest flag.
            viewHolder.tv_send_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!profilesModel.getIsInterestSent().equals("yes")) {

                        showInterestMessageDialog(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);

                    } else {

                        removeInterest(profilesModel.getMatrimonyID(), viewHolder.tv_send_interest, profilesModel);
                    }
                }
            });


            // The full profile receives the matrimony id and both flags. "ScreenName" is passed as
            // empty text.
            viewHolder.layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (paymentStatus.equals("yes")) {

                        Intent intent = new Intent(context, FullProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ProfileId", profilesModel.getMatrimonyID());
                        intent.putExtra("IsShortListed", profilesModel.getIsShortlisted());
                        intent.putExtra("IsinterestSent", profilesModel.getIsInterestSent());
                        intent.putExtra("ScreenName", "");
                        context.startActivity(intent);

                    } else {

                        showAlertDialog("Please upgrade your membership");
                    }
                }
            });

        }

        /**
         * The preview popup for unpaid users in this section. It is not cancelable, so a button
         * must close it.
         */
        public void showpopupMessageDialog(String image) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView imageView = dialog.findViewById(R.id.image_profile);
            TextView textViewCancel = dialog.findViewById(R.id.text_cancel);
            Button buttonCancel = dialog.findViewById(R.id.button_cancel);
            Button buttonViewProfile = dialog.findViewById(R.id.button_view_profile);

            // Shows the "load" drawable until Picasso has fetched the image.
            Picasso.get()
                    .load(image)
                    .placeholder(R.drawable.load)
                    .into(imageView);

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Sends the user to membership after closing the popup.
            buttonViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();


        }

        @Override
        public int getItemCount() {
            return profilesModelList.size();
        }

        /**
         * The holder finds each row view once; the same ids are used in all three adapters.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_name, tv_detail, tv_matri_id, tv_verified, tv_shortlist, tv_send_interest;
            ImageView imageView;
            LinearLayout layout_container;

            public ViewHolder(View view) {
                super(view);

                tv_name = view.findViewById(R.id.text_name);
                tv_matri_id = view.findViewById(R.id.text_matri_id);
                tv_verified = view.findViewById(R.id.text_verified);
                tv_detail = view.findViewById(R.id.text_details);
                tv_shortlist = view.findViewById(R.id.text_shortlist);
                tv_send_interest = view.findViewById(R.id.text_send_inerest);
                imageView = view.findViewById(R.id.profile_image);
                layout_container = view.findViewById(R.id.layout_container);
            }
        }

        /**
         * The upgrade prompt for this section. OK opens membership with NEW_TASK, the same as the
         * other adapters.
         */
        public void showAlertDialog(String message) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(context, MembershipActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

}
