/*
 * Shows a paged list of profiles that have shortlisted the signed-in user, fetched with Volley
 * POST requests, and lets the user toggle shortlist and interest on each row. onCreateView reads
 * the stored credentials, builds the adapter, shows a blocking progress dialog and asks
 * getProfiles for the first page. The scroll listener then asks for the next page while isLoading
 * and isLastPage allow it. Each response's rows are appended to the adapter, which ends the list
 * with an empty placeholder row while more pages remain. Row taps call back into the fragment's
 * shortlist and interest requests, which change the label and the model's flag only on
 * message_code "1".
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

public class ShortlistedYouFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    TextView tv_profiles_count;
    LinearLayout layout_no_data;
    String userid,profileID,password;
    /**
     * Page number of the request in flight or last made. It starts at PAGE_START, is raised by
     * loadMoreItems and lowered again when a page request finally fails.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * String copy of currentPage taken at the start of getProfiles; getParams reads it when Volley
     * builds the request body.
     */
    String pageNumber = "1";
    /**
     * Total page count as sent by the server in "count"; compared with currentPage to decide
     * whether another page exists.
     */
    String pageCount = "";
    PostRecyclerAdapter1 adapter;
    ProfilesModel profilesModel;
    /**
     * Reassigned in onCreateView and then handed to the adapter as its backing list; getProfiles
     * later points this field at a fresh list holding only the latest page, whose rows are copied
     * into the adapter's list.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    List<GalleryImages> profileGallery = new ArrayList<>();
    /**
     * Both flags are read by the scroll listener: isLoading blocks a second load until a response
     * arrives, and isLastPage stops loading once the final page is in.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    LinearLayoutManager layoutManager;
    ProgressDialog pDialog;
    /**
     * Selects the endpoint in getProfiles. Nothing in this class reassigns it, so only the
     * shortlistedYou branch is taken.
     */
    String s_type = "shortlistedYou";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    RequestQueue queue;
    /**
     * Consecutive timeout retries for the current page request; any response resets it to 0.
     */
    int timeouts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new list and a cleared last-page flag mean each newly created view starts with no rows
        // and with paging enabled.
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        view = inflater.inflate(R.layout.layout_matched_profiles,container,false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);

        // User id, profile id and password are read once here, each defaulting to "0" when absent,
        // and are sent with every request this fragment makes.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference,Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID,"0");
        profileID = preferences.getString(StringConstants.prefUserProfileID,"0");
        password = preferences.getString(StringConstants.prefPassword, "0");

        editor = preferences.edit();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the very list created above, so rows added through addItems land in
        // this instance.
        adapter=new PostRecyclerAdapter1(getContext(),profilesModelList, profileID);
        recyclerView.setAdapter(adapter);
        currentPage = PaginationScrollListener1.PAGE_START;
        // Non-cancelable dialog for the first load; the response and error handlers in getProfiles
        // dismiss it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // The queue must exist before getProfiles runs, because getProfiles clears its cache
        // first.
        queue = Volley.newRequestQueue(getContext());
        getProfiles();

        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {

                // Set before the request goes out so that further scrolling cannot start a second
                // load of the same page.
                isLoading = true;
                // After page 1 has arrived, the next load asks for page 2; the error handler
                // undoes this increment if the request fails.
                currentPage += 1;
                getProfiles();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        return view;
    }


    /**
     * Posts a page request for the current s_type and currentPage. On success it appends the
     * parsed profiles to the adapter and updates the paging flags. A non-success message_code logs
     * the user out. Timeouts retry the same page up to the configured limit.
     */
    public void getProfiles(){
        // The queue's response cache is cleared so that a stored answer from an earlier call is
        // not reused for this page.
        queue.getCache().clear();
        // Captured now, so a retry or a late getParams call sends the page that was current when
        // this request was made.
        pageNumber = String.valueOf(currentPage);
        String webUrl = "";
        if(s_type.equals("matches")){
            webUrl = StringConstants.mainUrl+StringConstants.matchedProfilesUrl;
        }
        else if(s_type.equals("new")){
            webUrl = StringConstants.mainUrl+StringConstants.newProfilesUrl;
        }
        else if(s_type.equals("interestOnYou")){
            webUrl = StringConstants.mainUrl+StringConstants.interestOnYouUrl;
        }
        else if(s_type.equals("viewedYou")){
            webUrl = StringConstants.mainUrl+StringConstants.viewedYouUrl;
        }
        else if(s_type.equals("shortlistedYou")){
            webUrl = StringConstants.mainUrl+StringConstants.shortlistedYouUrl;
        }
        else if(s_type.equals("interestSentByYou")){
            webUrl = StringConstants.mainUrl+StringConstants.interesteSentByYou;
        }
        else if(s_type.equals("viewedByYou")){
            webUrl = StringConstants.mainUrl+StringConstants.viewedByYouUrl;
        }
        else if(s_type.equals("shortlistedByYou")){
            webUrl = StringConstants.mainUrl+StringConstants.shortlistedByYouUrl;
        }
        StringRequest request = new StringRequest(Request.Method.POST, webUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                timeouts = 0;
                Log.d("Response",response);
                // Any JSONException below, including a missing key in a profile, ends the whole
                // page in the catch at the end, which dismisses the dialog and allows loading
                // again.
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // The list endpoint puts its payload under "result"; the shortlist and
                    // interest endpoints below use "response" instead.
                    JSONObject jsonObject = jsonObject1.getJSONObject("result");
                    if(jsonObject.has("message_code")){
                        String messageCode = jsonObject.getString("message_code");
                        // Code "1" is the success path. Any other code present takes the else
                        // branch, which clears the stored preferences and opens the login screen.
                        if (messageCode.equals("1")){
                            if(jsonObject.has("profile_count")){
                                tv_profiles_count.setText(jsonObject.getString("profile_count")+" Profiles Found");
                            }
                            else{
                                tv_profiles_count.setText("");
                            }
                            // pCount is the total number of pages. It is compared with currentPage
                            // below to choose between adding a placeholder row and marking the
                            // last page.
                            pageCount = jsonObject.getString("count");
                            int pCount = Integer.parseInt(pageCount);

                            // Payment status and the remaining contact and horoscope counts are
                            // stored for other screens. The adapter read prefPaymentStatus when it
                            // was built, so a value stored here reaches only adapters created
                            // later.
                            if(jsonObject.has("payment_status")){
                                String paymentStatus = jsonObject.getString("payment_status");
                                editor.putString(StringConstants.prefPaymentStatus,paymentStatus);
                                editor.putString(StringConstants.prefRemainingContacts,jsonObject.getString("Remaining Contects"));
                                editor.putString(StringConstants.prefRemainingHoroscopes,jsonObject.getString("Remaining Horoscope"));
                                editor.commit();
                                editor.apply();
                            }

                            if(jsonObject.has("profilelist")){
                                // Holds only this response's rows; they are appended to the
                                // adapter's own list by addItems below.
                                profilesModelList = new ArrayList<>();
                                JSONArray profileArray = jsonObject.getJSONArray("profilelist");
                                for(int i=0;i<profileArray.length();i++){
                                    JSONObject profileJson = profileArray.getJSONObject(i);

                                    profilesModel = new ProfilesModel();

                                    // getString throws when a key is absent, so every profile must
                                    // carry all of these fields or the page is dropped.
                                    profilesModel.setId(profileJson.getString("id"));
                                    profilesModel.setMatrimonyID(profileJson.getString("profile_id"));
                                    profilesModel.setName(profileJson.getString("name"));
                                    profilesModel.setAge(profileJson.getString("age"));
                                    profilesModel.setMaritalStatus(profileJson.getString("marital_status"));
                                    profilesModel.setHeight(profileJson.getString("height"));
                                    profilesModel.setWeight(profileJson.getString("weight"));
                                    profilesModel.setEducation(profileJson.getString("education"));
                                    profilesModel.setOccupassion(profileJson.getString("occupation"));
                                    profilesModel.setStar(profileJson.getString("star"));
                                    profilesModel.setCaste(profileJson.getString("caste"));
                                    profilesModel.setCurrentDistrict(profileJson.getString("district"));
                                    profilesModel.setImage(profileJson.getString("image"));
                                    profilesModel.setIsShortlisted(profileJson.getString("shortlist"));
                                    profilesModel.setIsInterestSent(profileJson.getString("interest"));
                                    profilesModel.setShortlistID(profileJson.getString("shortlist_id"));
                                    profilesModel.setInterestID(profileJson.getString("interest_id"));
                                    profilesModel.setWinSymbol(profileJson.getString("win_symbol"));
                                    profilesModel.setIsProfileVerified(profileJson.getString("profile_verification"));

                                    // The album is parsed inside its own try. A malformed album
                                    // keeps the images read so far, and the profile is still
                                    // added.
                                    profileGallery = new ArrayList<>();
                                    if(profileJson.has("album")) {
                                        try {
                                            JSONArray albumArray = profileJson.getJSONArray("album");
                                            for (int j = 0; j < albumArray.length(); j++) {
                                                JSONObject albumProfile = albumArray.getJSONObject(j);
                                                GalleryImages galleryImages = new GalleryImages();
                                                galleryImages.setImage(albumProfile.getString("image"));
                                                profileGallery.add(galleryImages);
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    profilesModel.setGalleryImages(profileGallery);
                                    // Stored as text, so a profile with three album images gets
                                    // "3".
                                    profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                    profilesModelList.add(profilesModel);
                                }
                            }
                            if (profilesModelList.size() > 0) {
                                layout_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // From page 2 on, the placeholder row left by the previous page is
                                // removed first, so the new rows follow the real rows rather than
                                // the placeholder.
                                if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();
                                adapter.addItems(profilesModelList);

                                // With count "3", pages 1 and 2 end with a placeholder row, and
                                // page 3 sets isLastPage, which stops the scroll listener from
                                // loading further.
                                if (currentPage < pCount) adapter.addLoading();
                                else isLastPage = true;
                                // Clearing the flag lets the scroll listener request the next
                                // page.
                                isLoading = false;
                            }
                            else{
                                // A page with no rows hides the list and shows the no-data layout.
                                // The progress dialog is dismissed after both branches.
                                recyclerView.setVisibility(View.GONE);
                                layout_no_data.setVisibility(View.VISIBLE);
                            }   pDialog.dismiss();
                        }

                        else {
                            // A non-success code wipes every stored preference, including the
                            // credentials, then starts LoginActivity and finishes the host
                            // activity.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        // A response without message_code adds no rows, but still closes the
                        // dialog and re-enables loading.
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
                // ErrorMessage turns the VolleyError into display text; only the exact timeout
                // text leads to a retry.
                String errorMessage = StringConstants.ErrorMessage(error);
                // Post-increment compares the count before adding one. With a limit of 2, the
                // first two timeouts retry and the third falls through to the toast. The counter
                // is reset only when a response arrives.
                if(errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries){
                    // The retry calls getProfiles again with currentPage unchanged, so the same
                    // page is requested.
                    getProfiles();
                }
                else{
                    pDialog.dismiss();
                    isLoading = false;
                    // Undoes the increment made by loadMoreItems, so the next scroll asks for the
                    // failed page again; page one is never lowered.
                    if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so it sends the fields as they are at
                // that moment; pageNumber was fixed at the start of getProfiles.
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_user_id",userid);
                params.put("view_profile_id",profileID);
                params.put("pagination", pageNumber);
                params.put("pswd",password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Posts a shortlist request for the partner id. On code "1" it turns the row's label green,
     * sets the text to "Shortlisted" and sets the model flag to "yes", so the next tap calls
     * removeShortlist and a rebind shows the same state.
     */
    public void shortlistProfile(final String partnerProfileID, final TextView tv, final ProfilesModel profilesModel) {
        // Each call gets its own dialog; this local shadows the field, so overlapping requests
        // dismiss only their own dialog.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        // Date and time come from the device clock when the method runs, formatted as
        // year-month-day and 24-hour time; the same date fills both viewed_date and reg_date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date time = Calendar.getInstance().getTime();
        String currentTime = timeFormat.format(time);

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // The answer is read from "response". Codes other than "1" leave the row
                    // unchanged without any message.
                    JSONObject jsonObject = jsonObject1.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        String messageCode = jsonObject.getString("message_code");
                        if (messageCode.equals("1")) {
                            // setTint exists only from API 21, so older devices get only the text
                            // colour.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Index 0 is the drawable on the left of the label; the row layout
                                // must supply one, because getCompoundDrawables holds null where
                                // no drawable is set.
                                tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            tv.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv.setText("Shortlisted");
                            profilesModel.setIsShortlisted("yes");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any parsed or unparsable response, so the dialog closes even when the
                // server refused the change.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMesssage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), errorMesssage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Posts a shortlist removal for the partner id. On code "1" it restores the black "Shortlist"
     * label and sets the model flag to "no". Unlike shortlistProfile, it sends no date or time
     * fields.
     */
    public void removeShortlist(final String partnerProfileID, final TextView tv, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        String messageCode = jsonObject.getString("message_code");
                        if (messageCode.equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            tv.setTextColor(getResources().getColor(R.color.black));
                            tv.setText("Shortlist");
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
                String errorMesssage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), errorMesssage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Shows a dialog of preset interest messages as radio buttons. Submit passes the chosen text
     * to sendInterest. Submitting with nothing chosen only shows a toast.
     */
    public void showInterestMessageDialog(String profileID, final TextView tv_sendInterest, final ProfilesModel profilesModel){
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the anonymous listener store the choice in a variable the
        // submit handler can also read.
        final String[] interestMessage = {""};
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; its trimmed label becomes the message
                // sent.
                RadioButton radioButton = radioGroup.findViewById(i);
                interestMessage[0] = radioButton.getText().toString().trim();
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so a submit without a choice closes it, and
                // the user has to tap the label again.
                dialog.dismiss();
                if(!interestMessage[0].isEmpty()){
                    sendInterest(interestMessage[0],profileID,tv_sendInterest,profilesModel);
                }
                else{
                    Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts an interest with the chosen message for the partner id. On code "1" it turns the label
     * green with "Interest Sent" and sets the model flag to "yes", so the next tap calls
     * removeInterest directly.
     */
    public void sendInterest(final String interestMessage, final String partnerProfileID, final TextView tv, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        // Date and time are fixed when the method runs, not when Volley sends the request.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date time = Calendar.getInstance().getTime();
        String currentTime = timeFormat.format(time);

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        String messageCode = jsonObject.getString("message_code");
                        if (messageCode.equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            tv.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv.setText("Interest Sent");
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
                String errorMesssage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), errorMesssage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("interest", interestMessage);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Posts an interest removal for the partner id with the current date and time. On code "1" it
     * restores the black "Send Interest" label and sets the model flag to "no".
     */
    public void removeInterest(final String partnerProfileID, final TextView tv, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date time = Calendar.getInstance().getTime();
        String currentTime = timeFormat.format(time);

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        String messageCode = jsonObject.getString("message_code");
                        if (messageCode.equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            tv.setTextColor(getResources().getColor(R.color.black));
                            tv.setText("Send Interest");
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
                String errorMesssage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), errorMesssage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Adapter over the profile rows. While isLoaderVisible is set, the last element of the list is
     * an empty placeholder shown as a loading row. It is an inner class, so its rows call the
     * fragment's request methods directly.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;
        /**
         * True between addLoading and removeLoading; getItemViewType uses it to treat the last
         * position as the loading row.
         */
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        String profileID;
        SharedPreferences preferences;
        /**
         * paymentStatus is read once when the adapter is built, defaulting to "no"; "yes" unlocks
         * the gallery and the full profile.
         */
        String userid,password,paymentStatus;

        public PostRecyclerAdapter1(Context context, List<ProfilesModel> mPostItems, String profileID) {
            this.mPostItems = mPostItems;
            this.context = context;
            this.profileID = profileID;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference,Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID,"0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The default branch is not reached, because getItemViewType returns only these two
            // types.
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    return new ViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profiles_row, parent, false));
                case VIEW_TYPE_LOADING:
                    return new ProgressHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // With 10 profiles and a placeholder, the size is 11 and position 10 is the loading
            // row; without the flag, every position is a normal row.
            return (isLoaderVisible && position == mPostItems.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * notifyDataSetChanged rebinds every visible row, not only the appended ones.
         */
        public void addItems(List<ProfilesModel> list) {
            mPostItems.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * The placeholder is a blank ProfilesModel stored in the same list, so getItemCount
         * includes it.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * Removes the last element, which the caller expects to be the placeholder; on an empty
         * list nothing is removed.
         */
        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            // getItem returns the stored object, and the placeholder is a real instance, so the
            // null check passes for it.
            if (position >= 0
                    && getItem(position) != null) {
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
         * Row for one profile. Its fields are filled through the ButterKnife binding, and onBind
         * sets text, image, labels and click handlers from the model at that position.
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
                // Fills the annotated fields from itemView; a missing id throws here when the row
                // is created.
                ButterKnife.bind(this, itemView);
            }

            @Override
            protected void clear() {

            }
            /**
             * Handlers are set again on every bind, because holders are recycled and each handler
             * has to capture the model of the current row.
             */
            public void onBind(int position) {
                super.onBind(position);
                final ProfilesModel profilesModel = mPostItems.get(position);
                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // Fields are joined with commas after the age, so an age of "28" starts the line
                // with "28Yrs, ".
                tv_details.setText(profilesModel.getAge()+"Yrs, "+profilesModel.getHeight()+", "+profilesModel.getWeight()+", "+profilesModel.getCaste()+", "+profilesModel.getMaritalStatus()+
                        ", "+profilesModel.getStar()+", "+profilesModel.getEducation()+", "+profilesModel.getOccupassion()+", "+profilesModel.getCurrentDistrict());
                // fit scales the image to the view's size, and the placeholder drawable shows
                // until loading finishes.
                Picasso.get().load(profilesModel.getImage()).fit().placeholder(R.drawable.load).into(profileImage);
                // Compared ignoring case, so "YES" also shows the verified badge.
                if(profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")){
                    tv_verified.setVisibility(View.VISIBLE);
                }
                else{
                    tv_verified.setVisibility(View.GONE);
                }

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Paying users open the gallery with the whole model under the "Imges"
                        // extra. Others get a popup with the main image and an upgrade button.
                        if(paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            // The adapter's context may not be an activity, so the new-task flag
                            // is set before each startActivity call.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Imges", profilesModel);
                            intent.putExtra("Name", profilesModel.getName());
                            intent.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                            context.startActivity(intent);
                        }
                        else{
                           showpopupMessageDialog(profilesModel.getImage());
                        }
                    }
                });
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Paying users open the full profile with the current shortlist and
                        // interest flags. Others are asked to upgrade.
                        if(paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, FullProfileActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("ProfileId", profilesModel.getMatrimonyID());
                            intent.putExtra("IsShortListed", profilesModel.getIsShortlisted());
                            intent.putExtra("IsinterestSent", profilesModel.getIsInterestSent());
                            intent.putExtra("ScreenName", "");
                            context.startActivity(intent);
                        }
                        else{
                            showAlertDialog("Please upgrade your membership");
                        }
                    }
                });

                // Both branches set tint, colour and text, so a recycled holder never keeps the
                // previous row's style.
                if(profilesModel.getIsShortlisted().equals("yes")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_shortlist.setText("Shortlisted");
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shortlist.setText("Shortlist");
                }
                if(profilesModel.getIsInterestSent().equals("yes")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setText("Interest Sent");
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                    tv_send_interest.setText("Send Interest");
                }
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The model flag chooses add or remove, and the fragment's request
                        // callbacks keep it in step with the label after each successful call.
                        if(!profilesModel.getIsShortlisted().equals("yes")) {
                            shortlistProfile(profilesModel.getMatrimonyID(), tv_shortlist,profilesModel);
                        }
                        else{
                            removeShortlist(profilesModel.getMatrimonyID(),tv_shortlist,profilesModel);
                        }
                    }
                });
                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending goes through the message dialog first; removing posts the
                        // request at once, without confirmation.
                        if(!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        }
                        else{
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        }
                    }
                });
            }

        }
        /**
         * Row for the loading placeholder; it has no bound fields, and its clear does nothing.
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
         * Non-cancelable popup showing the given image. The cancel text and cancel button both
         * close it; the upgrade button closes it and opens MembershipActivity.
         */
        public void showpopupMessageDialog(String image) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView imageView = dialog.findViewById(R.id.image_profile);
            TextView tv_cancel = dialog.findViewById(R.id.text_cancel);

            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button buttonUpgrade = dialog.findViewById(R.id.button_view_profile);

            Picasso.get().load(image).placeholder(R.drawable.load).into(imageView);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(context,MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
            dialog.show();
        }
        /**
         * Dialog with the given message; "ok" opens MembershipActivity and "Cancel" just closes
         * the dialog.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context,MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();

        }
        /**
         * Confirmation dialog whose "ok" calls removeShortlist with the given id, label and model;
         * "Cancel" just closes it.
         */
        public void showShortlistAlertDialog(String message,String id,TextView tv,ProfilesModel profilesModel) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeShortlist(id,tv,profilesModel);
                    return;
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.create().show();

        }
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stops the queue's dispatch threads. onCreateView creates a new queue, so a recreated
        // view never uses the stopped one.
        queue.stop();
        super.onDestroyView();
    }
}
