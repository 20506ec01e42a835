/*
 * Shows a paged list of new matrimony profiles fetched by POST, and lets the user shortlist each
 * profile or send it an interest. onCreate builds the RecyclerView and adapter, shows a blocking
 * progress dialog and requests the first page; a scroll listener then asks for further pages while
 * the isLoading and isLastPage flags allow it. Each page response is parsed into ProfilesModel
 * objects and appended through the adapter, which keeps a trailing loading placeholder while more
 * pages remain. Row buttons call back into the activity's shortlist and interest methods; these
 * post to the server and, on success, restyle the tapped TextView and update that row's model. All
 * requests share one Volley queue and one timeout-retry counter.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class NewProfilesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView tv_profiles_count;
    LinearLayout layout_no_data;

    LinearLayoutManager layoutManager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressDialog pDialog;

    /**
     * Filled from shared preferences in onCreate, with "0" when a key is absent, and sent with
     * every request.
     */
    String userid, profileID, password;
    /**
     * The page the next getProfiles call asks for: the scroll listener advances it, and a fetch
     * that finally fails steps it back.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * pageNumber is the string form of currentPage, taken at the start of getProfiles and read
     * later by getParams; pageCount keeps the server's raw page count.
     */
    String pageNumber = "1", pageCount = "";

    ProfilesModel profilesModel;
    /**
     * The adapter keeps this first list object. After the first response this field points at a
     * fresh list holding only the latest parsed page, which is then appended into the adapter's
     * list.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    /**
     * Rebuilt for each parsed profile so that every model gets its own gallery list.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();
    private PostRecyclerAdapter1 adapter;
    /**
     * Turns true once the fetched page number reaches the server's page count; after that the
     * listener is told no more pages exist.
     */
    private boolean isLastPage = false;
    /**
     * Set by loadMoreItems and cleared when a page is handled or fails, so the listener can hold
     * off while a page request is out.
     */
    private boolean isLoading = false;
    RequestQueue requestQueue;
    /**
     * Counts timeouts across every request method; successful responses in getProfiles,
     * shortlistProfile and sendInterest reset it to zero.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profiles);


        recyclerView=findViewById(R.id.recyclerProfiles);
        layout_no_data=findViewById(R.id.layout_no_data);
        tv_profiles_count=findViewById(R.id.text_profiles_count);

        // All later requests read user id, profile id and password from this preference file.
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password=preferences.getString(StringConstants.prefPassword, "0");
        editor = preferences.edit();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is handed this very list, so rows appended by addItems land in the list the
        // adapter displays.
        adapter = new PostRecyclerAdapter1(this, profilesModelList,profileID);
        recyclerView.setAdapter(adapter);


        currentPage = PaginationScrollListener1.PAGE_START;
        requestQueue = Volley.newRequestQueue(this);
        // This dialog cannot be cancelled by the user; it stays up until a page response or a
        // final error dismisses it.
        pDialog =new ProgressDialog(this);
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // The first page is requested before the scroll listener is attached, so scrolling can
        // only ask for pages after it.
        getProfiles();
        // loadMoreItems raises the page number and fetches it; the two other overrides pass the
        // activity's flags to the listener.
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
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
    /**
     * Takes a View so it matches a click-handler signature, and simply behaves like the back key.
     */
    public void onBackclicked(View v){
        onBackPressed();
    }
    /**
     * Posts a request for currentPage and returns at once; the listeners below parse the answer,
     * append the page to the adapter and manage the footer, the flags and the dialog.
     */
    public void getProfiles() {
        requestQueue.getCache().clear();
        // The page is fixed here because getParams reads pageNumber only when Volley builds the
        // request body.
        pageNumber = String.valueOf(currentPage);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.newProfilesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response ends a timeout streak, so later timeouts get the full
                        // number of retries again.
                        timeouts = 0;
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject result = object.getJSONObject("result");
                            // Without message_code, the final else only dismisses the dialog and
                            // clears isLoading, and nothing new is shown.
                            if (result.has("message_code")) {
                                String messageCode = result.getString("message_code");
                                // Code "1" means success; any other code wipes the stored
                                // preferences and sends the user to the login screen.
                                if (messageCode.equals("1")) {
                                    if(result.has("profile_count")){
                                        tv_profiles_count.setText(result.getString("profile_count")+" Profiles Found");
                                    }
                                    // A missing count makes getString throw, and the catch below
                                    // then drops the whole page.
                                    pageCount = result.getString("count");
                                    int count = Integer.parseInt(pageCount);
                                    // Once payment_status is present, both remaining-quota keys
                                    // must be present too, or getString throws and the page is
                                    // lost in the catch.
                                    if (result.has("payment_status")) {
                                        String payment_status = result.getString("payment_status");
                                        editor.putString(StringConstants.prefPaymentStatus, payment_status);
                                        editor.putString(StringConstants.prefRemainingContacts,result.getString("Remaining Contects"));
                                        editor.putString(StringConstants.prefRemainingHoroscopes,result.getString("Remaining Horoscope"));
                                        editor.commit();
                                        editor.apply();
                                    }

                                    if (result.has("profilelist")) {
                                        // A fresh list for each page, so addItems below appends
                                        // only this page's rows to the adapter's own list.
                                        profilesModelList = new ArrayList<>();
                                        JSONArray jsonArray = result.getJSONArray("profilelist");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            profilesModel = new ProfilesModel();

                                            profilesModel.setId(jsonObject.getString("id"));
                                            profilesModel.setMatrimonyID(jsonObject.getString("profile_id"));
                                            profilesModel.setName(jsonObject.getString("name"));
                                            profilesModel.setAge(jsonObject.getString("age"));
                                            profilesModel.setMaritalStatus(jsonObject.getString("marital_status"));
                                            profilesModel.setHeight(jsonObject.getString("height"));
                                            profilesModel.setWeight(jsonObject.getString("weight"));
                                            profilesModel.setEducation(jsonObject.getString("education"));
                                            profilesModel.setOccupassion(jsonObject.getString("occupation"));
                                            profilesModel.setStar(jsonObject.getString("star"));
                                            profilesModel.setCaste(jsonObject.getString("caste"));
                                            profilesModel.setCurrentDistrict(jsonObject.getString("district"));
                                            profilesModel.setImage(jsonObject.getString("image"));
                                            profilesModel.setIsShortlisted(jsonObject.getString("shortlist"));
                                            profilesModel.setIsInterestSent(jsonObject.getString("interest"));
                                            profilesModel.setShortlistID(jsonObject.getString("shortlist_id"));
                                            profilesModel.setInterestID(jsonObject.getString("interest_id"));
                                            profilesModel.setWinSymbol(jsonObject.getString("win_symbol"));
                                            profilesModel.setIsProfileVerified(jsonObject.getString("profile_verification"));
                                            profileGallery=new ArrayList<>();
                                            // The album is optional. A malformed entry ends the
                                            // reading of that album but keeps the entries already
                                            // parsed, and the profile itself is still added.
                                            if (jsonObject.has("album")) {
                                                try {
                                                    JSONArray galleryarray = jsonObject.getJSONArray("album");
                                                    for (int j = 0; j < galleryarray.length(); j++) {
                                                        JSONObject galleryObject = galleryarray.getJSONObject(j);
                                                        GalleryImages galleryImage = new GalleryImages();
                                                        galleryImage.setImage(galleryObject.getString("image"));
                                                        profileGallery.add(galleryImage);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            profilesModel.setGalleryImages(profileGallery);
                                            // The count comes from the parsed list: an album with
                                            // three readable entries gives "3".
                                            profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));

                                            profilesModelList.add(profilesModel);


                                        }
                                    }
                                    // If the page has no rows, the list is hidden and the
                                    // empty-state layout is shown instead.
                                    if (profilesModelList.size() > 0) {
                                        layout_no_data.setVisibility(View.GONE);
                                        // From the second page on, the footer added after the
                                        // previous page is removed first, so the new rows follow
                                        // the real rows rather than the old placeholder.
                                        if (currentPage != PaginationScrollListener1.PAGE_START)
                                            adapter.removeLoading();
                                        adapter.addItems(profilesModelList);
                                        // count is the total number of pages. With count 3, pages
                                        // 1 and 2 add a loading footer, and page 3 sets
                                        // isLastPage, which stops further loads.
                                        if (currentPage < count) {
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
                                    // clear drops every key in this preference file, including
                                    // user id and password, before the login screen opens.
                                    editor.clear();
                                    editor.apply();
                                    editor.commit();
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }


                            } else {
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

                // The retry decision matches this exact message text returned by ErrorMessage.
                String errorMessage = StringConstants.ErrorMessage(error);
                // The post-increment compares the old value. If maxTimeoutRetries were 2, timeouts
                // 0 and 1 would retry and the third timeout would fall through to the toast. A
                // non-timeout error short-circuits before timeouts changes.
                if (errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    getProfiles();
                } else {
                    pDialog.dismiss();
                    isLoading = false;
                    // Rolls back the page the listener advanced, so the next load asks for the
                    // same page again; it is never taken below PAGE_START.
                    if (currentPage > PaginationScrollListener1.PAGE_START)
                        currentPage -= 1;
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("login_user_id",userid);
                params.put("view_profile_id",profileID);
                params.put("pagination",pageNumber);
                params.put("key", "YOUR_API_KEY");
                params.put("pswd",password);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Posts a shortlist request for one partner. On code "1" it turns the row's label green and
     * marks the model, so the next tap on that row calls removeShortlist. The local dialog shadows
     * the activity's pDialog and so never touches the page-loading dialog.
     */
    public void shortlistProfile(String profileId, final TextView textShortlist,ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        requestQueue.getCache().clear();
        // Date and time are taken once per call; a retry calls this method again and so sends a
        // fresh timestamp.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        timeouts = 0;

                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object2 = object.getJSONObject("response");
                            if (object2.has("message_code")) {
                                String messageCode = object2.getString("message_code");
                                if (messageCode.equals("1")) {
                                    // setTint needs API 21, so older devices only get the text
                                    // colour change. Index 0 of getCompoundDrawables is the left
                                    // drawable.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textShortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    textShortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                                    textShortlist.setText("Shortlisted");
                                    // Updating the model keeps the new state when the row is
                                    // rebound, because onBind derives the label from it.
                                    profilesModel.setIsShortlisted("yes");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed on every response path. After a parse failure or a code other
                        // than "1" the label stays as it was.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String errorMessage = StringConstants.ErrorMessage(error);
                if (errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // The old dialog is dismissed before the recursive call shows a new one.
                    pDialog.dismiss();
                    shortlistProfile(profileId, textShortlist, profilesModel);
                } else {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                // viewed_date and reg_date both carry today's date.
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Same request shape as shortlistProfile against the remove endpoint. On code "1" the label
     * returns to black "Shortlist" and the model to "no". Errors here are not retried, and
     * responses do not reset timeouts.
     */
    public void removeShortlist(String profileId, final TextView textShortlist,ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        requestQueue.getCache().clear();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object2 = object.getJSONObject("response");
                            if (object2.has("message_code")) {
                                String messageCode = object2.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textShortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    textShortlist.setTextColor(getResources().getColor(R.color.black));
                                    textShortlist.setText("Shortlist");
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

                String errorMessage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Lets the user pick one of the dialog's radio messages, then passes the chosen text to
     * sendInterest along with the row's label and model.
     */
    public void showInterestMessageDialog(String profileId,TextView textSendInterest,ProfilesModel profilesModel){
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        RadioGroup radioGroup=dialog.findViewById(R.id.radio_interest_message);

        // A one-element array, because the anonymous listener cannot assign a captured local; it
        // stays empty until a radio button is checked.
        final String[] interestMessage = {""};
        Button buttonCancel=dialog.findViewById(R.id.button_cancel);
        Button buttonSubmit=dialog.findViewById(R.id.button_submit);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // The trimmed text of the checked button is the message that gets sent.
                interestMessage[0] = radioButton.getText().toString().trim();

            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on submit even when nothing was chosen; in that case the toast
                // asks for a choice and the user must tap the label again.
                dialog.dismiss();
                if (!interestMessage[0].isEmpty())
                    sendInterest(interestMessage[0],profileId,textSendInterest,profilesModel);
                else
                    Toast.makeText(getApplicationContext(),"Please select your interest ",Toast.LENGTH_SHORT).show();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same flow as shortlistProfile, with the chosen message sent as interest. Success turns the
     * label into green "Interest Sent" and sets the model to "yes".
     */
    public void sendInterest(String message,String profileId,TextView textSendInterest,ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        requestQueue.getCache().clear();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        timeouts = 0;
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object2 = object.getJSONObject("response");
                            if (object2.has("message_code")) {
                                String messageCode = object2.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textSendInterest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    textSendInterest.setTextColor(getResources().getColor(R.color.logoGreen));
                                    textSendInterest.setText("Interest Sent");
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

                String errorMessage = StringConstants.ErrorMessage(error);
                if (errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    pDialog.dismiss();
                    // The retry passes the same message, so the user is not asked to choose again.
                    sendInterest(message, profileId, textSendInterest, profilesModel);
                } else {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("interest", message);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Withdraws a sent interest. Success restores the black "Send Interest" label and sets the
     * model to "no", so the next tap opens the message dialog again. Like removeShortlist, it
     * shows errors without retrying.
     */
    public void removeInterest(String profileId, final TextView textSendInterest,ProfilesModel profilesModel) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        requestQueue.getCache().clear();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object2 = object.getJSONObject("response");
                            if (object2.has("message_code")) {
                                String messageCode = object2.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textSendInterest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    textSendInterest.setTextColor(getResources().getColor(R.color.black));
                                    textSendInterest.setText("Send Interest");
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

                String errorMessage = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", profileId);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        requestQueue.cancelAll(request -> true);
        // stop halts the queue's dispatch once everything pending has been cancelled.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Feeds the profile list to the RecyclerView using two view types: profile rows and one
     * trailing loading row. Paging is driven from the activity, which calls addItems, addLoading
     * and removeLoading as each page arrives.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;
        /**
         * When true, the last list entry is a placeholder rather than a real profile.
         */
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        SharedPreferences preferences;
        /**
         * paymentStatus decides whether tapping a photo opens the gallery. It is read once in the
         * constructor, before this screen fetches its first page.
         */
        String profileID,paymentStatus,userid,password;

        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems,String profileID) {
            mPostItems = postItems;
            this.context = context;
            this.profileID = profileID;

            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus=preferences.getString(StringConstants.prefPaymentStatus,"no");
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The default branch never runs, because getItemViewType only returns these two types.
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
            // Example: ten profiles plus the footer make eleven entries, so position 10 gets the
            // loading layout and positions 0 to 9 get profile rows.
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

        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        public void addLoading() {
            isLoaderVisible = true;
            // An empty model stands in for the footer so that getItemCount includes it.
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            // The last entry is removed only when the list is non-empty and that entry is
            // non-null; the placeholder from addLoading meets both conditions.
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
         * Binds one profile row. Its fields are filled by the generated ViewBinding when
         * ButterKnife.bind runs in the constructor.
         */
        public class ViewHolder extends BaseViewHolder {

            @BindView(R.id.profile_image)
            ImageView profileImage;
            @BindView(R.id.text_verified)
            TextView tv_verified;
            @BindView(R.id.text_name)
            TextView tv_name;
            @BindView(R.id.text_details)
            TextView tv_details;
            @BindView(R.id.text_matri_id)
            TextView tv_matri_id;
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

            public void onBind(int position) {
                super.onBind(position);

                ProfilesModel item = mPostItems.get(position);


                tv_name.setText(item.getName());
                String matriID = item.getMatrimonyID();
                tv_matri_id.setText(matriID);
                // Example: age "27", height "170 cm" and weight "60 kg" start the line as "27Yrs,
                // 170 cm, 60 kg, ...". Empty fields still leave their commas.
                tv_details.setText(item.getAge() + "Yrs, " + item.getHeight() + ", " + item.getWeight() + ", " + item.getCaste() + ", " + item.getMaritalStatus() + ", " + item.getStar() + ", " + item.getEducation() + ", " + item.getOccupassion() + ", " + item.getCurrentDistrict());
                // A local drawable shows as a thumbnail until the remote image arrives. The later
                // dontAnimate call turns off the crossFade set just before it, and RESULT caches
                // the resized image on disk.
                Glide.with(context).load(item.getImage()).thumbnail(Glide.with(context).load(R.drawable.load)).fitCenter().crossFade().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(profileImage);

                // Compared ignoring case, unlike the shortlist and interest flags below, which
                // must be exactly "yes".
                if (item.getIsProfileVerified().equalsIgnoreCase("yes"))
                    tv_verified.setVisibility(View.VISIBLE);
                else tv_verified.setVisibility(View.GONE);


                // Listeners are set on every bind and capture this item, so a recycled row acts on
                // the profile it currently shows.
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a stored payment status of "yes" opens the full gallery; any other
                        // value shows a single-photo popup that links to membership.
                        if(paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Imges", item);
                            intent.putExtra("Name", item.getName());
                            intent.putExtra("MatrimonyID", item.getMatrimonyID());
                            context.startActivity(intent);
                        }
                        else showpopupMessageDialog(item.getImage());
                    }
                });
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i=new Intent(context,FullProfileActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("ProfileId",item.getMatrimonyID());
                        i.putExtra("IsShortListed",item.getIsShortlisted());
                        i.putExtra("IsinterestSent",item.getIsInterestSent());
                        i.putExtra("ScreenName","");
                        context.startActivity(i);
                    }
                });

                // Both branches set tint, colour and text, because a recycled row still carries
                // the previous profile's styling.
                if (item.getIsShortlisted().equals("yes")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_shortlist.setText("Shortlisted");
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shortlist.setText("Shortlist");
                }
                if (item.getIsInterestSent().equals("yes")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setText("Interest Sent");
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                    tv_send_interest.setText("Send Interest");
                }
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model's flag, which the request callbacks update on success, decides
                        // whether this tap adds or removes the shortlist.
                        if (!item.getIsShortlisted().equals("yes")) {

                            shortlistProfile(item.getMatrimonyID(), tv_shortlist,item);
                        } else {
                            removeShortlist(item.getMatrimonyID(), tv_shortlist,item);
                        }
                    }
                });
                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending goes through the message dialog first; removal needs no message.
                        if (!item.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(item.getMatrimonyID(), tv_send_interest,item);
                        } else {
                            removeInterest(item.getMatrimonyID(), tv_send_interest,item);
                        }
                    }
                });
            }
        }
        /**
         * Footer holder; it has no view fields to fill.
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
         * Cannot be cancelled by the user, so only the two cancel controls or the membership
         * button close it.
         */
        public void showpopupMessageDialog(String profilePic){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView profileImage = dialog.findViewById(R.id.image_profile);
            TextView textCancel = dialog.findViewById(R.id.text_cancel);
            Button buttonCancel = dialog.findViewById(R.id.button_cancel);
            Button buttonViewProfile = dialog.findViewById(R.id.button_view_profile);

            // Picasso shows the load drawable until the profile picture arrives.
            Picasso.get().load(profilePic).placeholder(R.drawable.load).into(profileImage);

            textCancel.setOnClickListener(new View.OnClickListener() {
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
         * Offers the same membership route as the popup, but as an ok/cancel alert with a message
         * supplied by the caller.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }
}
