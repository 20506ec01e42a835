/*
 * Shows a paged list of profiles fetched by POST requests and lets the user shortlist them or send
 * interest from each row. onCreateView builds the list, a fresh Volley queue and a progress
 * dialog, then calls getProfiles for the first page. A scroll listener raises currentPage and
 * calls getProfiles again as the user nears the end. Each page's JSON becomes ProfilesModel
 * objects that are appended to the adapter, which keeps a trailing loader row while more pages
 * remain. Row taps in the nested adapter call the fragment's shortlist and interest methods, which
 * post to the server and, on message code "1", restyle the tapped TextView and flip the model flag
 * so later binds show the same state.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.winmatrimony.BaseViewHolder;
import com.ralneza.winmatrimony.FullProfileActivity;
import com.ralneza.winmatrimony.GalleryActivity;
import com.ralneza.winmatrimony.GalleryImages;
import com.ralneza.winmatrimony.LoginActivity;
import com.ralneza.winmatrimony.MembershipActivity;
import com.ralneza.winmatrimony.PaginationScrollListener1;
import com.ralneza.winmatrimony.R;
import com.ralneza.winmatrimony.StringConstants;
import com.ralneza.winmatrimony.model.ProfilesModel;
import com.squareup.picasso.Picasso;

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

import static com.ralneza.winmatrimony.StringConstants.*;

/**
 * Shared state here is read from several places: the Volley callbacks, the scroll listener and the
 * adapter's click handlers. All of them run on the main thread.
 */
public class MatchedProfilesListFragment extends Fragment {
    View view;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    private PostRecyclerAdapter1 adapter;
    TextView tv_profiles_count;
    /**
     * currentPage is the page the next getProfiles call requests. The scroll listener raises it
     * before loading, and a final failure lowers it again.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * pageNumber is currentPage as a string for the POST body. pageCount holds the server's
     * "count", the total number of pages, which is compared with currentPage.
     */
    String userid,profileID,password, pageNumber = "1", pageCount="";
    /**
     * The list created in onCreateView is the one handed to the adapter, so it becomes the
     * adapter's backing list. Each response then points this field at a new list holding only that
     * page, and those items are appended to the adapter's list.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    List<GalleryImages> profileGallery = new ArrayList<>();

    ProfilesModel profilesModel;
    LinearLayout layout_no_data;
    ProgressDialog pDialog;

    /**
     * isLastPage and isLoading are read by the scroll listener. While either is true, no further
     * page is requested.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    String s_type = "matches";
    RequestQueue queue;
    /**
     * Counts timeout retries for the current page load. It is reset only when a response arrives.
     */
    int timeouts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are reset so a recreated view starts from an empty list and allows paging again.
        // The earlier list stays with the adapter that was discarded.
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        view = inflater.inflate(R.layout.layout_matched_profiles, container, false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        // The stored ids and password fall back to "0" when absent. They are read once here and
        // sent with every request this fragment makes.
        preferences = getActivity().getSharedPreferences(prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(prefUserID, "0");
        profileID = preferences.getString(prefUserProfileID, "0");
        password = preferences.getString(prefPassword, "0");
        editor = preferences.edit();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives this exact list instance, so later appends through addItems land in
        // it.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
        recyclerView.setAdapter(adapter);
        currentPage = PaginationScrollListener1.PAGE_START;

        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // A new queue is made for each view because onDestroyView stops the previous one.
        queue = Volley.newRequestQueue(getContext());
        // The first page is requested before the scroll listener is attached. From then on, the
        // listener only triggers the pages after it.
        getProfiles();
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request goes out, so further scroll events do not
                // start a second load for the same page while this one is in flight.
                MatchedProfilesListFragment.this.isLoading = true;
                MatchedProfilesListFragment.this.currentPage++;
                getProfiles();

            }

            @Override
            public boolean isLastPage() {
                return MatchedProfilesListFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return MatchedProfilesListFragment.this.isLoading;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stopping the queue ends its dispatcher threads. That is why onCreateView builds a new
        // queue rather than reusing this one.
        queue.stop();
        super.onDestroyView();
    }

    /**
     * Requests the page in currentPage from the endpoint chosen by s_type. The response handler
     * then fills the list, updates paging flags and saves payment details. Callers must set
     * isLoading and currentPage first; the error handler retries timeouts or rolls the page back.
     */
    public void getProfiles() {
        // The cache is cleared so every page request goes to the network instead of replaying a
        // stored answer.
        queue.getCache().clear();
        // getParams reads this field when Volley builds the request body, so the page number sent
        // is whatever this field holds at that moment.
        pageNumber = String.valueOf(currentPage);


        // The endpoint is picked by matching s_type. A value matching none of the branches leaves
        // app_url empty.
        String app_url = "";
        if (s_type.equals("matches")){
            app_url = mainUrl + matchedProfilesUrl;
        }else if(s_type.equals("new")){
            app_url = mainUrl + newProfilesUrl;
        }else if(s_type.equals("interestOnYou")){
            app_url = mainUrl + interestOnYouUrl;
        }else if(s_type.equals("viewedYou")){
            app_url = mainUrl + viewedYouUrl;
        }else if(s_type.equals("shortlistedYou")){
            app_url = mainUrl + shortlistedYouUrl;
        }
        else if(s_type.equals("interestSentByYou")){
            app_url = mainUrl + interesteSentByYou;
        }
        else if(s_type.equals("viewedByYou")){
            app_url = mainUrl + viewedByYouUrl;
        }
        else if(s_type.equals("shortlistedByYou")){
            app_url = mainUrl + shortlistedByYouUrl;
        }
        final StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, app_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any response, even one with a bad body, ends the timeout retry run for this
                // page.
                timeouts = 0;
                Log.d("Response",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The payload must sit under "result". A missing key throws JSONException, and
                    // the catch below dismisses the dialog and clears isLoading.
                    JSONObject result = jsonObject.getJSONObject("result");
                    if(result.has("message_code")) {
                        String result_message_code = result.getString("message_code");
                        // A message_code of "1" means success. Any other code is handled by the
                        // else branch, which clears the session and returns to login.
                        if (result_message_code.equals("1")) {
                            if (result.has("profile_count")) {
                                // With profile_count "42" the header reads "42 Profiles Found".
                                // Without the key, the header is blank.
                                tv_profiles_count.setText(result.getString("profile_count") + " " + "Profiles Found");
                            } else {
                                tv_profiles_count.setText("");
                            }
                            // "count" is required. If it is missing, getString throws
                            // JSONException and the page is abandoned through the catch.
                            pageCount = result.getString("count");
                            int totalPageCount = Integer.parseInt(pageCount);

                            // When payment_status is present, the two remaining-count keys must
                            // also be present, or getString throws and the page is abandoned.
                            if(result.has("payment_status")) {
                                String paymentStatus = result.getString("payment_status");
                                // The adapter reads the payment status only in its constructor. A
                                // value saved here reaches row clicks only after a new adapter is
                                // created.
                                editor.putString(prefPaymentStatus, paymentStatus);
                                editor.putString(prefRemainingContacts, result.getString("Remaining Contects"));
                                editor.putString(prefRemainingHoroscopes, result.getString("Remaining Horoscope"));
                                editor.commit();
                                editor.apply();
                            }

                            // A fresh list per response holds just this page's profiles, so
                            // addItems appends them without duplicating earlier pages.
                            if(result.has("profilelist")) {
                                profilesModelList = new ArrayList<>();
                                JSONArray jsonArray = result.getJSONArray("profilelist");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Every listed key is read with getString, so one missing
                                    // field throws and drops the whole page, not just that
                                    // profile.
                                    profilesModel = new ProfilesModel();
                                    profilesModel.setId(jsonObject1.getString("id"));
                                    profilesModel.setMatrimonyID(jsonObject1.getString("profile_id"));
                                    profilesModel.setName(jsonObject1.getString("name"));
                                    profilesModel.setAge(jsonObject1.getString("age"));
                                    profilesModel.setMaritalStatus(jsonObject1.getString("marital_status"));
                                    profilesModel.setHeight(jsonObject1.getString("height"));
                                    profilesModel.setWeight(jsonObject1.getString("weight"));
                                    profilesModel.setEducation(jsonObject1.getString("education"));
                                    profilesModel.setOccupassion(jsonObject1.getString("occupation"));
                                    profilesModel.setStar(jsonObject1.getString("star"));
                                    profilesModel.setCaste(jsonObject1.getString("caste"));
                                    profilesModel.setCurrentDistrict(jsonObject1.getString("district"));
                                    profilesModel.setImage(jsonObject1.getString("image"));
                                    profilesModel.setIsShortlisted(jsonObject1.getString("shortlist"));
                                    profilesModel.setIsInterestSent(jsonObject1.getString("interest"));
                                    profilesModel.setShortlistID(jsonObject1.getString("shortlist_id"));
                                    profilesModel.setInterestID(jsonObject1.getString("interest_id"));
                                    profilesModel.setWinSymbol(jsonObject1.getString("win_symbol"));
                                    profilesModel.setIsProfileVerified(jsonObject1.getString("profile_verification"));

                                    // album is optional. If an entry fails to parse, the catch
                                    // keeps the images read before it and still adds the profile.
                                    profileGallery = new ArrayList<>();
                                    if (jsonObject1.has("album")) {
                                        try {
                                            JSONArray gallery = jsonObject1.getJSONArray("album");
                                            for (int i1=0; i1 < gallery.length(); i1++)
                                            {
                                                JSONObject imgObject = gallery.getJSONObject(i1);
                                                GalleryImages galleryImages = new GalleryImages();
                                                galleryImages.setImage(imgObject.getString("image"));
                                                profileGallery.add(galleryImages);
                                            }
                                        }catch(JSONException e){
                                            e.printStackTrace();
                                        }
                                    }

                                    profilesModel.setGalleryImages(profileGallery);
                                    // The album count is derived from the parsed images; for
                                    // example, three album entries give "3".
                                    profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));

                                    profilesModelList.add(profilesModel);
                                }

                            }

                            // An empty page hides the list and shows the no-data layout. This
                            // branch leaves isLoading and isLastPage unchanged.
                            if (profilesModelList.size() > 0) {
                                layout_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Pages after the first remove the loader row added with the
                                // previous page before appending, so the loader never sits between
                                // profiles.
                                if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();
                                adapter.addItems(profilesModelList);
                                // With count "3", pages 1 and 2 each end with a loader row. Page 3
                                // sets isLastPage, so the scroll listener stops requesting.
                                if (currentPage < totalPageCount) {
                                    adapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                layout_no_data.setVisibility(View.VISIBLE);
                            }
                            pDialog.dismiss();
                        } else {
                            // Every stored preference, credentials included, is removed before the
                            // login screen opens. finish() keeps the user from returning to this
                            // screen with back.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    } else {
                        // A result with no message_code just stops the spinner and lets scrolling
                        // try another load.
                        pDialog.dismiss();
                        isLoading = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    isLoading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_messge = StringConstants.ErrorMessage(error);
                // Only the timeout message triggers a retry. timeouts++ compares the old count, so
                // with a limit of 2 the first two timeouts retry (0<2, 1<2) and the third (2<2
                // fails) shows the toast.
                if (error_messge.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    getProfiles();
                } else {
                    pDialog.dismiss();
                    isLoading = false;
                    // The page is rolled back so the next scroll asks for the same page again. For
                    // example, a failed page 3 sets currentPage to 2, and the next loadMoreItems
                    // raises it back to 3. Page one is never rolled back below PAGE_START.
                    if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                    Toast.makeText(getContext(), error_messge, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as a form-encoded POST body. The fields sent are the
                // stored user id, profile id, password and the page number.
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("login_user_id", userid);
                parms.put("view_profile_id", profileID);
                parms.put("pagination", pageNumber);
                parms.put("pswd", password);
                parms.put("key", "YOUR_API_KEY");
                return parms;

            }
        };
        queue.add(stringRequest);
    }


    /**
     * Posts a shortlist request for the given profile id, using the device's local date and time.
     * On message code "1" it turns the row's label green, sets it to "Shortlisted" and marks the
     * model "yes", so the next tap on that row takes the remove branch.
     */
    public void shortlistProfile(final String matrimonyID, final TextView textView, final ProfilesModel profilesModel){
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate = sdf_date.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf_time.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + shortlistProfileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The action endpoints wrap their answer under "response", not "result" as the
                    // list endpoint does.
                    JSONObject result = jsonObject.getJSONObject("response");
                    if (result.has("message_code")) {
                        String result_message_code = result.getString("message_code");
                        if (result_message_code.equals("1")) {
                            // Index 0 of getCompoundDrawables is the left drawable, so the row
                            // layout must supply one. setTint needs API 21; on older devices only
                            // the text colour and label change.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textView.setTextColor(getResources().getColor(R.color.logoGreen));
                            textView.setText("Shortlisted");
                            profilesModel.setIsShortlisted("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes whatever the outcome. A code other than "1", or a parse
                // failure, leaves the label and model unchanged without telling the user.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_messge = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), error_messge, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", userid);
                parms.put("partner_id", matrimonyID);
                parms.put("viewed_date", currentdate);
                parms.put("reg_date", currentdate);
                parms.put("reg_time", currentTime);
                parms.put("pswd", password);
                parms.put("key", "YOUR_API_KEY");
                return parms;

            }
        };
        queue.add(stringRequest);

    }

    /**
     * Mirror of shortlistProfile against the remove endpoint. On code "1" it turns the label black
     * with "Shortlist" and marks the model "no", so the next tap shortlists again.
     */
    public void removeShortlist(final String matrimonyID, final TextView textView, final ProfilesModel profilesModel){
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + removeShortlistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("response");
                    if (result.has("message_code")) {
                        String result_message_code = result.getString("message_code");
                        if (result_message_code.equals("1")) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setText("Shortlist");
                            profilesModel.setIsShortlisted("no");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_messge = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), error_messge, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", userid);
                parms.put("partner_id", matrimonyID);
                parms.put("pswd", password);
                parms.put("key", "YOUR_API_KEY");
                return parms;

            }
        };
        queue.add(stringRequest);

    }

    /**
     * Asks the user to pick an interest message before sending. The chosen radio button's trimmed
     * text is passed to sendInterest as the message.
     */
    public void showInterestMessageDialog(final String matrimonyID, final TextView textView, final ProfilesModel profilesModel){
        // A one-element array lets the listener below change the selection while the captured
        // variable stays effectively final.
        final String[] reason = {""};
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        RadioGroup radioGroup_interest_message = dialog.findViewById(R.id.radio_interest_message);
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);
        radioGroup_interest_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                reason[0] = radioButton.getText().toString().trim();
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty reason means no option was picked. The dialog closes either way, and
                // only a picked option triggers the request.
                if (!reason[0].isEmpty()){
                    sendInterest(reason[0],matrimonyID,textView,profilesModel);
                }else{
                    Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
                }


            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Posts the interest message to the partner with the device's local date and time. On code "1"
     * the label turns green with "Interest Sent" and the model is marked "yes", so the next tap on
     * that row withdraws the interest.
     */
    public void sendInterest(final String interesMsg, final String partnerID, final TextView textView, final ProfilesModel profilesModel){
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate = sdf_date.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf_time.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + sendInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("response");
                    if (result.has("message_code")) {
                        String result_message_code = result.getString("message_code");
                        if (result_message_code.equals("1")) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textView.setTextColor(getResources().getColor(R.color.logoGreen));
                            textView.setText("Interest Sent");
                            profilesModel.setIsInterestSent("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_messge = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), error_messge, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", userid);
                parms.put("partner_id", partnerID);
                parms.put("interest", interesMsg);
                parms.put("viewed_date", currentdate);
                parms.put("reg_date", currentdate);
                parms.put("reg_time", currentTime);
                parms.put("pswd", password);
                parms.put("key", "YOUR_API_KEY");
                return parms;

            }
        };
        queue.add(stringRequest);

    }

    /**
     * Withdraws interest from the partner; the body also carries the current date and time. On
     * code "1" the label returns to black "Send Interest" and the model is marked "no".
     */
    public void removeInterest(final String partnerID, final TextView textView, final ProfilesModel profilesModel){
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate = sdf_date.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf_time.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + removeInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("response");
                    if (result.has("message_code")) {
                        String result_message_code = result.getString("message_code");
                        if (result_message_code.equals("1")) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setText("Send Interest");
                            profilesModel.setIsInterestSent("no");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_messge = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), error_messge, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", userid);
                parms.put("partner_id", partnerID);
                parms.put("viewed_date", currentdate);
                parms.put("reg_date", currentdate);
                parms.put("reg_time", currentTime);
                parms.put("pswd", password);
                parms.put("key", "YOUR_API_KEY");
                return parms;

            }
        };
        queue.add(stringRequest);

    }


    /**
     * Backs the profile list with the list handed in by the fragment. While more pages remain, the
     * last entry is an empty ProfilesModel that is shown as a loading row.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * View type codes returned by getItemViewType; onCreateViewHolder maps each one to its
         * layout.
         */
        private static final int VIEW_TYPE_NORMAL = 1;
        private static final int VIEW_TYPE_LOADING = 0;

        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        String profileID,userid, password, paymentStatus;

        SharedPreferences preferences;

        /**
         * Credentials and payment status are read once here. paymentStatus falls back to "no", so
         * gallery and full-profile taps show upgrade prompts until an adapter built after "yes" is
         * stored.
         */
        public PostRecyclerAdapter1(Context context, List<ProfilesModel> posts, String profileID) {
            this.mPostItems = posts;
            this.context = context;
            this.profileID = profileID;
            preferences = context.getSharedPreferences(prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(prefUserID, "0");
            password = preferences.getString(prefPassword, "0");
            paymentStatus = preferences.getString(prefPaymentStatus, "no");
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profiles_row, parent, false));

                case VIEW_TYPE_LOADING:
                    return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));

                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.onBind(position);
        }

        /**
         * Only the last position can be the loader, and only while the flag is set. With 10
         * profiles plus a loader the size is 11, so position 10 is the loading type.
         */
        @Override
        public int getItemViewType(int position) {
            if (isLoaderVisible) {
                return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * Appends the items and redraws the whole list, so callers must remove any loader row
         * first to keep it last.
         */
        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        /**
         * Appends an empty model as the loader row and notifies only that insertion.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * The last entry is removed on the assumption that it is the loader added by addLoading.
         * The position check covers an empty list, where the position would be -1.
         */
        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            if (position >= 0 && getItem(position) != null) {
                mPostItems.remove(position);
                notifyItemRemoved(position);
            }
        }

        public void clear() {
            mPostItems.clear();
            notifyDataSetChanged();
        }

        ProfilesModel getItem(int position) {
            return mPostItems.get(position);
        }


        /**
         * Fields are filled by ButterKnife through the generated binding in the constructor.
         */
        public class ViewHolder extends BaseViewHolder {
            @BindView(R.id.profile_image)
            ImageView profileImage;
            @BindView(R.id.text_verified)
            TextView tv_verified;
            @BindView(R.id.text_name)
            TextView tv_name;
            @BindView(R.id.text_matri_id)
            TextView tv_matri_id;
            @BindView(R.id.text_details)
            TextView tv_details;
            @BindView(R.id.text_full_profile)
            TextView tv_view_profile;
            @BindView(R.id.text_shortlist)
            TextView tv_shortlist;
            @BindView(R.id.text_send_inerest)
            TextView tv_send_interest;
            @BindView(R.id.layout_container)
            LinearLayout layout_container;


            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            protected void clear() {

            }

            @Override
            public void onBind(int position) {
                super.onBind(position);

                // Loader rows never reach this method, because their type creates a ProgressHolder
                // instead. That keeps the empty placeholder model from being read.
                final ProfilesModel profilesModel = mPostItems.get(position);

                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // Joins the model's fields with commas, for example "25Yrs, ..." for age "25". A
                // null field shows up as the text "null".
                tv_details.setText(profilesModel.getAge() + "Yrs" + ", " + profilesModel.getHeight() + ", " + profilesModel.getWeight()
                        + ", " + profilesModel.getCaste() + ", " + profilesModel.getMaritalStatus() + ", " + profilesModel.getStar()
                        + ", " + profilesModel.getEducation() + ", " + profilesModel.getOccupassion() + ", " + profilesModel.getCurrentDistrict());

                String imgUrl = profilesModel.getImage();
                // fit() resizes the image to the ImageView's size, and the placeholder shows until
                // the download finishes.
                Picasso.get().load(imgUrl).fit().placeholder(R.drawable.load).into(profileImage);
                // The comparison ignores case, so "YES" also marks the profile as verified.
                if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paid users open the gallery with the whole model as an extra. Other
                        // users get the popup with only the main image and a membership button.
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

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paid users open the full profile with the current shortlist and interest
                        // flags. Others get an upgrade prompt that leads to the membership screen.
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

                // Both branches set the tint, colour and label on every bind because holders are
                // recycled. Without the else branch, a reused row would keep another profile's
                // green state.
                if (profilesModel.getIsShortlisted().equals("yes")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_shortlist.setText("Shortlisted");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shortlist.setText("Shortlist");
                }

                if (profilesModel.getIsInterestSent().equals("yes")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setText("Interest Sent");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                    tv_send_interest.setText("Send Interest");
                }

                // The flag is read at tap time, not bind time, so the toggle follows the model as
                // updated by the last successful request.
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!profilesModel.getIsShortlisted().equals("yes")) {

                            shortlistProfile(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);

                        } else {
                            removeShortlist(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);
                        }
                    }
                });

                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending goes through the message dialog first, while withdrawing posts
                        // straight away.
                        if (!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        } else {
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        }
                    }
                });
            }
        }


        /**
         * Holder for the loader row; it has no fields to bind.
         */
        public class ProgressHolder extends BaseViewHolder {

            ProgressHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            protected void clear() {

            }
        }

        /**
         * The argument is the image URL to show. The dialog cannot be cancelled by back or an
         * outside touch, so only its two cancel controls and the membership button close it.
         */
        public void showpopupMessageDialog(final String message) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView imageProfile = dialog.findViewById(R.id.image_profile);
            TextView text_cancel = dialog.findViewById(R.id.text_cancel);
            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button button_view_profile = dialog.findViewById(R.id.button_view_profile);
            String imgUrl = message;
            Picasso.get().load(imgUrl).placeholder(R.drawable.load).into(imageProfile);
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            button_view_profile.setOnClickListener(new View.OnClickListener() {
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
         * "ok" opens the membership screen and "Cancel" just closes the prompt.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }

        public void showShortlistAlertDialog(String message, final String matrimonyID, final TextView textView, final ProfilesModel profilesModel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    removeShortlist(matrimonyID, textView, profilesModel);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }
}
