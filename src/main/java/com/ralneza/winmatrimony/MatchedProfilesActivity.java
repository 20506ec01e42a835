/*
 * Shows the profiles matched to the signed-in user as a list that loads one page at a time from a
 * POST endpoint. onCreate reads the stored credentials, builds the list adapter and asks for the
 * first page. A scroll listener then asks for later pages through getProfiles, which appends rows
 * and keeps a loading row at the end while more pages remain. Each row can shortlist or
 * unshortlist a profile, send or withdraw interest, open the full profile, or open the photo
 * gallery. Row taps call back into the activity's request methods, which update the tapped
 * TextView and the row's model when the server reports success.
 */
package com.ralneza.winmatrimony;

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
import androidx.appcompat.app.AppCompatActivity;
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

/**
 * Pagination state is shared three ways. currentPage, isLoading and isLastPage are changed by the
 * scroll listener and by the getProfiles callbacks. The adapter owns the list that is actually
 * displayed.
 */
public class MatchedProfilesActivity extends AppCompatActivity {


    /**
     * Index of the page last requested. The scroll listener raises it, and a failed request lowers
     * it again so the same page is fetched on the next scroll.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * getProfiles copies currentPage into pageNumber before queueing the request, and getParams
     * reads it when the body is built. pageCount holds the server's "count" value as text.
     */
    String pageNumber = "1",pageCount = "";

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;



    /**
     * Built once in onCreate around the initial profilesModelList. Later pages reach it only
     * through addItems.
     */
    private PostRecyclerAdapter1 adapter;


    /**
     * A single dialog covers the first page and every later page. Each success, error or
     * parse-failure path of getProfiles dismisses it.
     */
    ProgressDialog pDialog;
    LinearLayout layout_no_data;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read from shared preferences with a default of "0". Every request in this class sends userid
     * and password as form fields.
     */
    String userid, profileID,password;

    TextView tv_profiles_count;

    /**
     * The adapter receives this instance at construction. getProfiles later points the field at a
     * fresh list for each page, so after the first response it holds only the latest page, while
     * the adapter's list keeps growing.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    ProfilesModel profilesModel;

    /**
     * Reassigned for every parsed profile. It only carries that profile's album entries to its
     * model.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();

    /**
     * Set once currentPage reaches the server's page count. The scroll listener reads it through
     * isLastPage().
     */
    private boolean isLastPage = false;

    /**
     * True from the time a next page is requested until the response or error handler clears it.
     */
    private boolean isLoading = false;

    RequestQueue mRequestQueue;
    /**
     * Counts consecutive timeouts of the page request. Only a successful response resets it to 0.
     */
    int timeouts = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matched_profiles);

        recyclerView = findViewById(R.id.recyclerProfiles);
        layout_no_data = findViewById(R.id.layout_no_data);
        tv_profiles_count = findViewById(R.id.text_profiles_count);

        // Every request here needs userid, profileID and password. The editor is kept so
        // getProfiles can store payment data or clear everything on logout.
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference,Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID,"0");
        profileID = preferences.getString(StringConstants.prefUserProfileID,"0");
        password = preferences.getString(StringConstants.prefPassword,"0");
        editor = preferences.edit();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads its own copy of the credentials and payment status from the same
        // preferences in its constructor.
        adapter = new PostRecyclerAdapter1(this, profilesModelList ,profileID);
        recyclerView.setAdapter(adapter);
        // Pagination

        currentPage = PaginationScrollListener1.PAGE_START;

        // getting profiles from api

        mRequestQueue = Volley.newRequestQueue(this);
        // Not cancelable, so the user waits for the first page. It is dismissed inside the
        // getProfiles callbacks, not here.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();


        // Requests the first page. Its response decides whether the loading row is appended and
        // whether isLastPage becomes true.
        getProfiles();


        // Gives the scroll listener the two flags below and a loadMoreItems that fetches the next
        // page.
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marking the load and advancing the page happen before the request. A failure
                // undoes the page increase in onErrorResponse.
                isLoading = true;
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

    }


    // Get matched profiles, one page at a time

    public void getProfiles() {
        // Clears Volley's cache so a repeated request always goes to the network.
        mRequestQueue.getCache().clear();
        // This must happen before the request is queued, because getParams reads pageNumber when
        // Volley builds the body.
        pageNumber = String.valueOf(currentPage);


        // The response must be a JSON object holding a "result" object. A missing or malformed
        // "result" goes to the JSONException handler below.
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.matchedProfilesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response ends a run of timeouts, so later timeouts get the full
                        // number of retries again.
                        timeouts = 0;
                        // response
                        Log.d("Response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            if (resultObject.has("message_code")) {
                                String msgCode = resultObject.getString("message_code");
                                // "1" is treated as success. Any other message_code value logs the
                                // user out in the else branch below.
                                if (msgCode.equals("1")) {

                                    if (resultObject.has("profile_count")) {
                                        tv_profiles_count.setText(resultObject.getString("profile_count") + " Profiles Found");
                                    }

                                    // "count" is the total number of pages. It is compared with
                                    // currentPage after the rows are added.
                                    pageCount = resultObject.getString("count");

                                    int totalPages = Integer.parseInt(pageCount);

                                    // When present, the payment status and the remaining contact
                                    // and horoscope counts are saved to preferences for other
                                    // screens. The adapter of this screen read the payment status
                                    // earlier, when it was constructed.
                                    if (resultObject.has("payment_status")) {
                                        String paymentStatus = resultObject.getString("payment_status");

                                            editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                            editor.putString(StringConstants.prefRemainingContacts, resultObject.getString("Remaining Contects"));
                                            editor.putString(StringConstants.prefRemainingHoroscopes, resultObject.getString("Remaining Horoscope"));
                                            editor.commit();
                                            editor.apply();


                                    }


                                    if (resultObject.has("profilelist")) {
                                        // A fresh list holds only this page's profiles. It is
                                        // appended to the adapter's list further down.
                                        profilesModelList = new ArrayList<ProfilesModel>();
                                        JSONArray jsonArray = resultObject.getJSONArray("profilelist");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject profileObject = jsonArray.getJSONObject(i);
                                            profilesModel = new ProfilesModel();
                                            // Each key is read with getString, so one profile
                                            // missing any key throws and sends the whole page to
                                            // the JSONException handler.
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
                                            profilesModel.setWinSymbol(profileObject.getString("win_symbol"));
                                            profilesModel.setIsProfileVerified(profileObject.getString("profile_verification"));

                                            profileGallery = new ArrayList<>();
                                            if (profileObject.has("album")) {
                                                // A bad album entry only ends the album loop. The
                                                // profile keeps the images parsed before it, and the
                                                // page goes on.
                                                try {
                                                    JSONArray galleryArray = profileObject.getJSONArray("album");
                                                    for (int j = 0; j < galleryArray.length(); j++) {

                                                        GalleryImages galleryImages = new GalleryImages();

                                                        String imageLink = "";
                                                        JSONObject galleyObject = galleryArray.getJSONObject(j);
                                                        imageLink = galleyObject.getString("image");
                                                        galleryImages.setImage(imageLink);
                                                        profileGallery.add(galleryImages);
                                                    }

                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }

                                            }

                                            profilesModel.setGalleryImages(profileGallery);

                                            // The album count is stored as text. A profile with no
                                            // "album" key gets "0".
                                            profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));

                                            profilesModelList.add(profilesModel);
                                        }

                                    }

                                    // This tests only the page just parsed. An empty page hides
                                    // the list and shows the no-data layout.
                                    if (profilesModelList.size() > 0) {
                                        layout_no_data.setVisibility(View.GONE);

                                        // Pages after the first still have the loading row that
                                        // addLoading appended last time. It has to be removed
                                        // before the new rows go in, or it would stay in the
                                        // middle of the list.
                                        if (currentPage != PaginationScrollListener1.PAGE_START) {
                                            adapter.removeLoading();
                                        }

                                        // Appends this page to the adapter's own list and
                                        // refreshes the whole list.
                                        adapter.addItems(profilesModelList);

                                        // For example, with "count" 3: pages 1 and 2 add a loading
                                        // row, and page 3 sets isLastPage, after which no loading
                                        // row is shown.
                                        if (currentPage < totalPages) {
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

                                    // A non-"1" code wipes all stored preferences, including the
                                    // credentials, and replaces this screen with the login screen.
                                    editor.clear();
                                    editor.apply();
                                    editor.commit();

                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A result without message_code only ends the loading state. The
                                // list stays as it was.
                                pDialog.dismiss();
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            // Parse failures end the loading state the same way, so the next
                            // scroll can try again.
                            e.printStackTrace();
                            pDialog.dismiss();
                            isLoading = false;
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns the Volley error into the message that is shown. The text is also compared
                // to detect a timeout.
                String errorMessage = StringConstants.ErrorMessage(error);
                // The post-increment retries while the count before the increment is below the
                // limit. With a limit of 2, the first two timeouts retry and the third shows the
                // toast. Non-timeout errors never retry.
                if(errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                {
                    getProfiles();
                }
                else
                {
                    pDialog.dismiss();
                    isLoading = false;
                    // Undoing the increase made in loadMoreItems means the next scroll asks for
                    // the same page again. The first page is never lowered below PAGE_START.
                    if (currentPage > PaginationScrollListener1.PAGE_START) {
                        currentPage -= 1;
                    }
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the page request. getParams reads pageNumber at send time, so a
                // retry sends the same page number again.
                Map<String, String> params = new HashMap<String, String>();

                params.put("login_user_id", userid);  // your userid
                params.put("view_profile_id", profileID);
                params.put("pagination", pageNumber);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        mRequestQueue.add(strRequest);
    }


    /**
     * Takes the clicked View so it can be used as a click handler. It behaves like the back
     * button.
     */
    public void onBackclicked(View view) {
        onBackPressed();
    }

    /**
     * Called when the row's shortlist text is tapped and the model is not yet shortlisted. On
     * success it turns the TextView green and marks the model, so the next tap goes to
     * removeShortlist instead.
     */
    public void shortlistProfile(final String partener_profile_ID, final TextView tv_shortlist, final ProfilesModel profilesModel) {
        // This local dialog hides the page dialog field, so shortlisting never dismisses the
        // page-loading dialog.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        mRequestQueue.getCache().clear();

        // The date and time use the device's default time zone. The same date is sent as both
        // viewed_date and reg_date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String strDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String time = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest strRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.shortlistProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("Response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint wraps its answer in "response", not in "result" as the
                            // page request does.
                            JSONObject resultObject = jsonObject.getJSONObject("response");
                            if (resultObject.has("message_code")) {
                                String msgCode = resultObject.getString("message_code");
                                if (msgCode.equals("1")) {
                                    // Element 0 is the left compound drawable. setTint needs API
                                    // 21, so older devices only get the text color change.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv_shortlist.setText("Shortlisted");
                                    // The model is updated as well, so rebinding this row after
                                    // recycling shows the same state.
                                    profilesModel.setIsShortlisted("yes");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on every parsed or unparsed response. The TextView changes only
                        // when message_code is "1".
                        pDialog.dismiss();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error message is computed but not shown. Only the dialog is dismissed, and
                // the row keeps its old state.
                StringConstants.ErrorMessage(error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);  // your userid
                params.put("partner_id", partener_profile_ID);
                params.put("viewed_date", strDate);
                params.put("reg_date", strDate);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        mRequestQueue.add(strRequest);
    }

    /**
     * Counterpart of shortlistProfile. It sends the same fields to the remove-shortlist endpoint
     * and, on success, resets the text to black "Shortlist" with the model flag "no".
     */
    public void removeShortlist(final String partener_profile_ID, final TextView tv_shortlist, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        mRequestQueue.getCache().clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String strDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String time = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest strRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.removeShortlistUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("Response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject resultObject = jsonObject.getJSONObject("response");
                            if (resultObject.has("message_code")) {
                                String msgCode = resultObject.getString("message_code");
                                if (msgCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.black));
                                    tv_shortlist.setText("Shortlist");
                                    // Setting the flag to "no" sends the next tap back to
                                    // shortlistProfile.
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
                StringConstants.ErrorMessage(error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);  // your userid
                params.put("partner_id", partener_profile_ID);
                params.put("viewed_date", strDate);
                params.put("reg_date", strDate);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        mRequestQueue.add(strRequest);
    }


    /**
     * Shows a dialog where the user picks an interest message with a radio button. Submit passes
     * the chosen text to sendInterest.
     */
    public void showInterestMessageDialog(final String partener_profile_ID, final TextView tv_send_interest, final ProfilesModel profilesModel) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);
        RadioGroup rg = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array, because the listener below is an anonymous class and can't assign a
        // local variable. It stays "" until a radio button is checked.
        final String[] nameString = {""};

        Button btn_cancel = dialog.findViewById(R.id.button_cancel);
        Button btn_submit = dialog.findViewById(R.id.button_submit);


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Stores the checked button's label with surrounding spaces trimmed.
                RadioButton rb = group.findViewById(checkedId);

                nameString[0] = rb.getText().toString().trim();

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes on submit even when nothing was picked. In that case only a
                // toast appears and no request is sent.
                dialog.dismiss();
                if (!nameString[0].isEmpty()) {
                    sendInterest(nameString[0], partener_profile_ID,tv_send_interest, profilesModel);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Like shortlistProfile, but it also sends the chosen message as "interest". On success it
     * marks the text "Interest Sent" and sets the model flag to "yes".
     */
    public void sendInterest(final String interestMessage, final String partener_profile_ID, final TextView tv_send_interest, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        mRequestQueue.getCache().clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String strDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String time = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest strRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.sendInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("Response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject resultObject = jsonObject.getJSONObject("response");
                            if (resultObject.has("message_code")) {
                                String msgCode = resultObject.getString("message_code");

                                // Any code other than "1" leaves the row unchanged. The dialog is
                                // still dismissed below.
                                if (msgCode.equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_send_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    tv_send_interest.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv_send_interest.setText("Interest Sent");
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
                StringConstants.ErrorMessage(error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);  // your userid
                params.put("partner_id", partener_profile_ID);
                params.put("viewed_date", strDate);
                params.put("reg_date", strDate);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("interest", interestMessage);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        mRequestQueue.add(strRequest);
    }

    /**
     * Withdraws an interest the model marks as sent. It sends the same fields as sendInterest
     * without the message and, on success, resets the row to black "Send Interest".
     */
    public void removeInterest(final String partener_profile_ID, final TextView tv_send_interest, final ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        mRequestQueue.getCache().clear();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String strDate = dateFormat.format(date);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String time = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest strRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.removeInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("Response", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject resultObject = jsonObject.getJSONObject("response");
                            if (resultObject.has("message_code")) {
                                String msgCode = resultObject.getString("message_code");
                                if (msgCode.equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_send_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv_send_interest.setTextColor(getResources().getColor(R.color.black));
                                    tv_send_interest.setText("Send Interest");
                                    // The "no" flag makes the next tap open the message dialog
                                    // again instead of calling this method.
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
                StringConstants.ErrorMessage(error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);  // your userid
                params.put("partner_id", partener_profile_ID);
                params.put("viewed_date", strDate);
                params.put("reg_date", strDate);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        mRequestQueue.add(strRequest);
    }


    @Override
    protected void onDestroy() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        mRequestQueue.cancelAll(request -> true);
        // Stops the queue's worker threads after the pending requests are cancelled. The queue
        // isn't used again once this activity is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Shows profile rows plus an optional loading row at the end. The loading row is a blank
     * ProfilesModel kept in the same list, and isLoaderVisible marks when the last position is
     * that row.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * These values are returned by getItemViewType and handled by onCreateViewHolder.
         */
        private static final int VIEW_TYPE_NORMAL = 1;
        private static final int VIEW_TYPE_LOADING = 0;
        /**
         * True between addLoading and removeLoading. Only then is the last position shown as the
         * loading row.
         */
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        String profileID, userid,paymentStatus,password;
        SharedPreferences preferences;

        /**
         * The list passed in becomes the list shown, and later calls change it in place.
         * Credentials and payment status are read from preferences only once, here.
         */
        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems, String profileID) {
            mPostItems = postItems;
            this.context = context;
            this.profileID = profileID;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference,Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID,"0");
            password = preferences.getString(StringConstants.prefPassword,"0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus,"no");

        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // getItemViewType returns only the two types handled here, so the null default is
            // never reached from this adapter.
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    return new PostRecyclerAdapter1.ViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profiles_row, parent, false));
                case VIEW_TYPE_LOADING:
                    return new PostRecyclerAdapter1.ProgressHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Each holder fills itself in its own onBind.
            holder.onBind(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoaderVisible) {
                // For example, with 10 profiles plus the loading row, the size is 11 and position
                // 10 uses the loading layout.
                return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * Appends to the shared list and redraws every row, not only the new ones.
         */
        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }


        /**
         * The blank model takes up the last position so that getItemCount covers the loading row.
         * Only the new position is announced to the RecyclerView.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * Drops the last entry, which has to be the blank model added by addLoading. The position
         * check keeps an empty list from failing.
         */
        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            if (position >= 0 && getItem(position) != null) {
                mPostItems.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * Empties the shared list and redraws, leaving no rows and no loading row.
         */
        public void clear() {
            mPostItems.clear();
            notifyDataSetChanged();
        }

        ProfilesModel getItem(int position) {
            return mPostItems.get(position);
        }

        /**
         * Holds the views of one profile row. On each bind it fills them from the model at its
         * position and sets new click listeners that close over that model.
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
                // Fills the annotated fields from the row's views through the binding class for
                // this holder.
                ButterKnife.bind(this, itemView);

            }


            @Override
            public void onBind(int position) {
                super.onBind(position);

                // The model stays final so every listener below acts on the profile that was
                // bound, even after later binds.
                final ProfilesModel profilesModel = mPostItems.get(position);


                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());

                // Joins the fields with ", " and adds "Yrs" right after the age. With age "28" the
                // text starts "28Yrs, " and ends with the district.
                tv_details.setText(
                        profilesModel.getAge()
                                + "Yrs, "
                                + profilesModel.getHeight() + ", "
                                + profilesModel.getWeight() + ", "
                                + profilesModel.getCaste() + ", "
                                + profilesModel.getMaritalStatus() + ", "
                                + profilesModel.getStar() + ", "
                                + profilesModel.getEducation() + ", "
                                + profilesModel.getOccupassion() + ", "
                                + profilesModel.getCurrentDistrict()

                );


                // fit() scales the image to the ImageView's size. The placeholder shows while the
                // image loads.
                Picasso.get()
                        .load(profilesModel.getImage())
                        .fit()
                        .placeholder(R.drawable.load)
                        .into(profileImage);

                // The check ignores case, so "Yes" and "YES" also show the verified label.
                if(profilesModel.getIsProfileVerified().equalsIgnoreCase("yes"))
                {
                    tv_verified.setVisibility(View.VISIBLE);
                }
                else
                {
                    tv_verified.setVisibility(View.GONE);
                }


                // Paid users open the gallery with the whole model as an extra. Other users get
                // the single-image popup, which offers a way to the membership screen.
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (paymentStatus.equals("yes")) {


                            Intent intent = new Intent(context, GalleryActivity.class);
                            // NEW_TASK lets the start succeed even when the stored context is not
                            // an Activity.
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

                // Passes the current shortlist and interest flags so the full profile screen can
                // show the same state.
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, FullProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("ProfileId",profilesModel.getMatrimonyID());
                        intent.putExtra("IsShortListed",profilesModel.getIsShortlisted());
                        intent.putExtra("IsinterestSent",profilesModel.getIsInterestSent());
                        intent.putExtra("ScreenName","");
                        context.startActivity(intent);
                    }
                });

                // A recycled holder keeps the colors of its previous row, so both branches set the
                // text, the color and the tint every time.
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

                // The action is chosen from the model's flag at tap time. A successful request
                // flips that flag, so the text alternates between adding and removing.
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!profilesModel.getIsShortlisted().equals("yes")) {
                            shortlistProfile(profilesModel.getMatrimonyID(), tv_shortlist,profilesModel);
                        } else {
                            removeShortlist(profilesModel.getMatrimonyID(), tv_shortlist,profilesModel);
                        }

                    }
                });

                // Sending goes through the message dialog first, while withdrawing sends its
                // request right away.
                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(), tv_send_interest,profilesModel);
                        } else {
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest,profilesModel);
                        }

                    }
                });

            }

            /**
             * Nothing is held that needs clearing when the holder is reused.
             */
            @Override
            protected void clear() {

            }
        }

        /**
         * Holder for the loading row. Its layout has no fields to fill, so the bind call here
         * finds nothing to bind.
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
         * Shows one profile image to a user whose payment status is not "yes". The two cancel
         * controls only close the popup, and the view-profile button opens the membership screen.
         */
        public void showpopupMessageDialog(String image) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The popup can't be closed with back or by tapping outside, so one of its three
            // controls has to be used.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView imageView = dialog.findViewById(R.id.image_profile);
            TextView tv_cancel = dialog.findViewById(R.id.text_cancel);
            Button btn_cancel = dialog.findViewById(R.id.button_cancel);
            Button btn_view_profile = dialog.findViewById(R.id.button_view_profile);

            // Unlike the row image this one has no fit(), so the image keeps its own size within
            // the view's layout rules.
            Picasso.get()
                    .load(image)
                    .placeholder(R.drawable.load)
                    .into(imageView);


            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes before the membership screen starts, so it isn't left open
                    // behind it.
                    dialog.dismiss();

                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });


            dialog.show();
        }

        /**
         * Shows a message with two choices. "ok" opens the membership screen and "Cancel" only
         * closes the dialog.
         */
        public void showAlertDialog(String msg) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // cancel() closes the dialog without starting anything.
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

}
