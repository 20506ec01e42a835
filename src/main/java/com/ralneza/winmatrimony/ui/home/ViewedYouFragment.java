/*
 * Shows a paged list of member profiles fetched by POST from the endpoint chosen by s_type, and
 * lets the user shortlist a profile or send interest from each row. onCreateView builds the list,
 * shows a blocking progress dialog and requests page one. A scroll listener then raises
 * currentPage and calls getProfiles again, and each response appends rows to the adapter and adds
 * or removes a trailing loading row. The shortlist and interest methods each post one request. On
 * a success code they recolour the tapped TextView and flip the matching flag on the row's model,
 * so later binds of that row agree. Every request goes through one Volley queue, which
 * onDestroyView cancels and stops.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class ViewedYouFragment extends Fragment {



    TextView tv_profiles_count;

    RecyclerView recyclerView;
    LinearLayout layout_no_data;
    String userid, profileID, password;
    /**
     * Page currently requested. It starts at PaginationScrollListener1.PAGE_START, rises by one
     * per loadMoreItems and falls back by one when a later page fails for good.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * pageNumber is currentPage as text, sent as the pagination parameter. pageCount is the
     * server's page total, taken from the count field.
     */
    String pageNumber = "1", pageCount = "";
    private PostRecyclerAdapter1 adapter;
    ProgressDialog pDialog;
    ProfilesModel profilesModel;
    /**
     * Replaced by a fresh list for each page's batch in getProfiles. The adapter keeps the list it
     * was first given and copies each batch into it.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    List<GalleryImages> profileGallery=new ArrayList<>();
    LinearLayoutManager layoutManager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Both flags are read by the scroll listener. isLastPage turns true once currentPage reaches
     * the server's page count. isLoading is set when a further page is requested and cleared once
     * that page's rows are in or the fetch fails.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * Fixed to viewedYou, so getProfiles always takes the viewedYouUrl branch.
     */
    String s_type = "viewedYou";
    View view;
    RequestQueue requestQueue;
    /**
     * Number of timeout retries for the current fetch. It is reset to zero by any response that
     * reaches onResponse.
     */
    int timeouts = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are reset each time the view is built, so a rebuilt view starts again from an
        // empty list at page one.
        profilesModelList = new ArrayList<>();
        isLastPage = false;

        view=inflater.inflate(R.layout.layout_matched_profiles, container, false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);

        // A missing entry gives "0", and that value is then sent to the server as is.
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");

        editor = preferences.edit();
        layoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives this exact list object, and addItems later appends into it.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList, profileID);
        recyclerView.setAdapter(adapter);
        currentPage = PaginationScrollListener1.PAGE_START;
        // The dialog cannot be cancelled. Only the getProfiles callbacks dismiss it, and a retry
        // after a timeout leaves it showing.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // The queue must exist before getProfiles runs, because every request method here adds to
        // it and clears its cache.
        requestQueue = Volley.newRequestQueue(getContext());
        getProfiles();

        // The overrides report this fragment's flags to the listener. loadMoreItems sets isLoading
        // before asking for the next page number.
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
        return view;
    }

    public void getProfiles() {

        // Clears the queue's cache before each fetch, so no stored response is reused for a page.
        requestQueue.getCache().clear();

        // The page is captured here from currentPage. getParams reads pageNumber when Volley
        // builds the request body.
        pageNumber = String.valueOf(currentPage);

        // Maps s_type to an endpoint path appended to the base URL. Only the branch matching
        // s_type runs.
        String mainUrl = "";
        if (s_type.equals("matches")) {
            mainUrl = StringConstants.mainUrl + StringConstants.matchedProfilesUrl;
        } else if (s_type.equals("new")) {
            mainUrl = StringConstants.mainUrl + StringConstants.newProfilesUrl;
        } else if (s_type.equals("interestOnYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.interestOnYouUrl;
        } else if (s_type.equals("viewedYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.viewedYouUrl;
        } else if (s_type.equals("shortlistedYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.shortlistedYouUrl;
        } else if (s_type.equals("interestSentByYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.interesteSentByYou;
        } else if (s_type.equals("viewedByYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.viewedByYouUrl;
        } else if (s_type.equals("shortlistedByYou")) {
            mainUrl = StringConstants.mainUrl + StringConstants.shortlistedByYouUrl;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any answer from the server, even one that fails to parse, gives later timeouts a
                // full retry budget again.
                timeouts = 0;

                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The payload sits in a "result" object. If it is missing, JSONException goes
                    // to the catch below, which dismisses the dialog and clears isLoading.
                    JSONObject responseObject = jsonObject.getJSONObject("result");
                    if (responseObject.has("message_code")) {
                        // Code "1" means success. Any other code clears all stored preferences,
                        // including user id and password, and sends the user to the login screen.
                        if (responseObject.getString("message_code").equals("1")) {
                            if (responseObject.has("profile_count")) {
                                tv_profiles_count.setText(responseObject.getString("profile_count") + " Profiles Found");
                            } else {
                                tv_profiles_count.setText("");
                            }

                            // count is the total number of pages. It is compared with currentPage
                            // further down to decide whether another page follows.
                            pageCount = responseObject.getString("count");
                            int pageCount1 = Integer.parseInt(pageCount);

                            // Saves the payment status and the remaining contact and horoscope
                            // counts for other screens. The adapter here reads the payment status
                            // only when it is constructed.
                            if (responseObject.has("payment_status")) {
                                String staus = responseObject.getString("payment_status");
                                editor.putString(StringConstants.prefPaymentStatus, staus);
                                editor.putString(StringConstants.prefRemainingContacts, responseObject.getString("Remaining Contects"));
                                editor.putString(StringConstants.prefRemainingHoroscopes, responseObject.getString("Remaining Horoscope"));
                                editor.commit();
                                editor.apply();
                            }
                            if (responseObject.has("profilelist")) {
                                // Builds this page's batch. A missing key in any profile makes
                                // getString throw, and the whole page is dropped through the outer
                                // catch.
                                profilesModelList = new ArrayList<>();
                                JSONArray jsonArray = responseObject.getJSONArray("profilelist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    profilesModel = new ProfilesModel();
                                    profilesModel.setId(object.getString("id"));
                                    profilesModel.setMatrimonyID(object.getString("profile_id"));
                                    profilesModel.setName(object.getString("name"));
                                    profilesModel.setAge(object.getString("age"));
                                    profilesModel.setMaritalStatus(object.getString("marital_status"));
                                    profilesModel.setHeight(object.getString("height"));
                                    profilesModel.setWeight(object.getString("weight"));
                                    profilesModel.setEducation(object.getString("education"));
                                    profilesModel.setOccupassion(object.getString("occupation"));
                                    profilesModel.setStar(object.getString("star"));
                                    profilesModel.setCaste(object.getString("caste"));
                                    profilesModel.setCurrentDistrict(object.getString("district"));
                                    profilesModel.setImage(object.getString("image"));
                                    profilesModel.setIsShortlisted(object.getString("shortlist"));
                                    profilesModel.setIsInterestSent(object.getString("interest"));
                                    profilesModel.setShortlistID(object.getString("shortlist_id"));
                                    profilesModel.setInterestID(object.getString("interest_id"));
                                    profilesModel.setWinSymbol(object.getString("win_symbol"));
                                    profilesModel.setIsProfileVerified(object.getString("profile_verification"));
                                    // Each profile gets its own gallery list. Album errors are
                                    // caught here, so a bad album leaves that profile with an
                                    // empty or partial gallery instead of losing the page.
                                    profileGallery = new ArrayList<>();
                                    if(object.has("album")) {
                                        try {
                                            JSONArray albumArray = object.getJSONArray("album");

                                            for (int k = 0; k < albumArray.length(); k++) {
                                                JSONObject object1 = albumArray.getJSONObject(k);
                                                GalleryImages galleryImages = new GalleryImages();
                                                galleryImages.setImage(object1.getString("image"));
                                                profileGallery.add(galleryImages);
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    profilesModel.setGalleryImages(profileGallery);
                                    // The album count is derived from the parsed images. For
                                    // example, three readable album entries give "3".
                                    profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                    profilesModelList.add(profilesModel);
                                }
                            }
                            // Only a non-empty batch touches the adapter. An empty one swaps the
                            // list for the no-data layout.
                            if (profilesModelList.size() > 0) {
                                layout_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // On later pages the trailing loader row is removed before the new
                                // rows are appended. Otherwise it would end up in the middle of
                                // the list.
                                if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();

                                adapter.addItems(profilesModelList);
                                // Worked case with count 3: page 2 removes the loader, appends its
                                // rows and adds the loader again because 2 < 3. Page 3 appends its
                                // rows and sets isLastPage, so no loader is shown.
                                if (currentPage < pageCount1) {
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
                        }else {
                            // Failure code: wipes the shared preferences, opens LoginActivity and
                            // finishes the host activity. The progress dialog is not dismissed on
                            // this path.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            Intent i = new Intent(getContext(), LoginActivity.class);
                            startActivity(i);
                            getActivity().finish();
                        }
                    } else {
                        // A result without message_code ends the fetch and changes no rows.
                        pDialog.dismiss();
                        isLoading = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    isLoading = false;
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Worked count with a limit of 2: the checks see timeouts 0 and 1, so those two
                // timeouts are retried and the third shows the error. Because the increment still
                // runs on the failing check, the counter ends at 3 and goes back to zero only
                // after a later response.
                String errorMessage = StringConstants.ErrorMessage(error);
                // Retry only when the request timed out, up to maxTimeoutRetries in a row
                if(errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // Re-enters getProfiles with the same currentPage, so the same page is
                    // requested again while the dialog stays up.
                    getProfiles();
                } else {
                    pDialog.dismiss();
                    isLoading = false;
                    // Steps back so the next loadMoreItems, which adds one first, asks for the
                    // failed page again. For example, page 3 failing leaves currentPage at 2 and
                    // the next scroll requests 3. At PAGE_START the page is not lowered.
                    if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // view_profile_id carries the user's own profile id from preferences, and
                // pagination carries the page captured when getProfiles ran.
                Map<String, String> map = new HashMap<String, String>();
                map.put("login_user_id", userid);
                map.put("view_profile_id", profileID);
                map.put("pagination", pageNumber);
                map.put("pswd", password);
                map.put("key", "YOUR_API_KEY");
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Posts a shortlist of partner pid. On code "1" inside a "response" object, it recolours
     * textView green, relabels it and sets the model flag, so a rebind of that row shows the same
     * state. The local dialog shadows the field, so the list's dialog is left alone.
     */
    public void shortlistProfile(String pid, TextView textView, ProfilesModel model) {


        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        requestQueue.getCache().clear();


        // The date and time are taken when the method runs, not when Volley sends the request.
        // They use the device's default zone, with a 24-hour time such as 14:05:09.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String time1 = formatter1.format(cal.getTime());

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    if (responseObject.has("message_code")) {

                        if (responseObject.getString("message_code").equals("1")) {
                            // setTint needs API 21 or later, so older devices change only the text
                            // colour. Index 0 is the left compound drawable, which the row's
                            // TextView must have.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textView.setTextColor(getResources().getColor(R.color.logoGreen));
                            textView.setText("Shortlisted");
                            model.setIsShortlisted("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after every parsed or unparsable response. A non-success code leaves
                // the row unchanged without telling the user.
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userid);
                map.put("partner_id", pid);
                // viewed_date and reg_date both carry the same day string.
                map.put("viewed_date", formatter.format(date));
                map.put("reg_date", formatter.format(date));
                map.put("reg_time", time1);
                map.put("pswd", password);
                map.put("key", "YOUR_API_KEY");
                return map;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Reverses a shortlist. On code "1" it returns textView to black with the label "Shortlist"
     * and sets the model flag to "no". It sends only the two ids and the credentials.
     */
    public void removeShortlist(String pid, TextView textView, ProfilesModel model) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        requestQueue.getCache().clear();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    if (responseObject.has("message_code")) {

                        if (responseObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setText("Shortlist");
                            model.setIsShortlisted("no");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userid);
                map.put("partner_id", pid);
                map.put("pswd", password);
                map.put("key", "YOUR_API_KEY");
                return map;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Asks the user to pick an interest message from a radio group before sendInterest runs.
     * Cancel closes the dialog without a request.
     */
    public void showInterestMessageDialog(String pid, TextView textView, ProfilesModel model) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the listener, an inner class, store the choice. It stays empty
        // until a radio button is checked.
        String[] interestMessage = {""};
        Button btn_cancel = dialog.findViewById(R.id.button_cancel);
        Button btn_sent = dialog.findViewById(R.id.button_submit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // The trimmed label of the checked button is the exact text posted as the
                // interest.
                interestMessage[0] = checkedRadioButton.getText().toString().trim();

            }
        });

        btn_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so tapping submit with no choice only shows
                // a toast and the user must open the dialog again.
                dialog.dismiss();
                if (!interestMessage[0].isEmpty()) {

                    sendInterest(interestMessage[0], pid, textView, model);
                } else {
                    Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts interest in partner pid with the chosen message. On code "1" it turns textView green
     * with "Interest Sent" and sets the model's interest flag to "yes".
     */
    public void sendInterest(String interestMessage, String pid, TextView textView, ProfilesModel model) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        requestQueue.getCache().clear();

        // Same date and time capture as in shortlistProfile, fixed when this method is called.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String time1 = formatter1.format(cal.getTime());

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    if (responseObject.has("message_code")) {

                        if (responseObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textView.setTextColor(getResources().getColor(R.color.logoGreen));
                            textView.setText("Interest Sent");
                            model.setIsInterestSent("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userid);
                map.put("partner_id", pid);
                map.put("interest", interestMessage);
                map.put("viewed_date", formatter.format(date));
                map.put("reg_date", formatter.format(date));
                map.put("reg_time", time1);
                map.put("pswd", password);
                map.put("key", "YOUR_API_KEY");
                return map;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Withdraws interest in partner pid. On code "1" it returns textView to black with "Send
     * Interest" and sets the flag to "no". It sends the same date fields as sendInterest but no
     * message.
     */
    public void removeInterest(String pid, TextView textView, ProfilesModel model) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        requestQueue.getCache().clear();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String time1 = formatter1.format(cal.getTime());

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    if (responseObject.has("message_code")) {

                        if (responseObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setText("Send Interest");
                            model.setIsInterestSent("no");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userid);
                map.put("partner_id", pid);
                map.put("viewed_date", formatter.format(date));
                map.put("reg_date", formatter.format(date));
                map.put("reg_time", time1);
                map.put("pswd", password);
                map.put("key", "YOUR_API_KEY");
                return map;
            }
        };
        requestQueue.add(request);

    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        requestQueue.cancelAll(request -> true);
        // A stopped queue sends nothing more. onCreateView builds a new queue if the view is
        // created again.
        requestQueue.stop();
        super.onDestroyView();
    }


    //Adapter

    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * VIEW_TYPE_LOADING marks the placeholder row at the end of the list. Every other row is
         * VIEW_TYPE_NORMAL.
         */
        private static final int VIEW_TYPE_NORMAL = 1;
        private static final int VIEW_TYPE_LOADING = 0;
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        String profileID;
        String paymentStatus, password;
        String userid;
        SharedPreferences preferences;
        /**
         * The third argument is stored as profileID. User id, password and payment status are read
         * from preferences once, here. Payment status defaults to "no", so without a stored status
         * every tap leads to the upgrade prompts.
         */
        public PostRecyclerAdapter1(Context context, List<ProfilesModel> posts, String databaseHandler) {
            mPostItems = posts;
            this.context = context;
            this.profileID = databaseHandler;

            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);

            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");

        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two types returned by getItemViewType reach this switch.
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

        @Override
        public int getItemViewType(int position) {
            // While the loader is visible it is always the last position. For example, 10 profiles
            // plus the loader give size 11, and position 10 is the loading row.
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
         * Appends the batch and redraws every row, not only the new ones.
         */
        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        /**
         * The loader is a blank ProfilesModel appended to the data list, so it counts in
         * getItemCount and takes the last position.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);

        }

        /**
         * Clears the flag and drops whatever item is last. It must only be called while the loader
         * is that last item, or a real profile is removed.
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
         * The row holder. The generated ViewHolder_ViewBinding fills the annotated fields when
         * ButterKnife.bind runs in the constructor.
         */
        public class ViewHolder extends BaseViewHolder {

            @BindView(R.id.profile_image)
            ImageView profileImage;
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
            @BindView(R.id.text_verified)
            TextView tv_verified;


            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);

            }

            @Override
            protected void clear() {

            }

            @Override
            public void onBind(int position) {
                super.onBind(position);
                // Holders are reused, so every view and listener is set again for the model at
                // this position.
                ProfilesModel model = mPostItems.get(position);
                tv_name.setText(model.getName());
                tv_matri_id.setText(model.getMatrimonyID());
                // Joins the detail fields with commas, with "Yrs" placed straight after the age.
                tv_details.setText(model.getAge() + "Yrs, " + model.getHeight() + ", " + model.getWeight() + ", " + model.getCaste() + ", " + model.getMaritalStatus() + ", " + model.getStar() + ", " + model.getEducation() + ", " + model.getOccupassion() + ", " + model.getCurrentDistrict());
                // fit scales the image to the ImageView's measured size, and the load drawable
                // shows until the image arrives.
                Picasso.get().load(model.getImage()).fit().placeholder(R.drawable.load).into(profileImage);
                // The badge shows only when the flag equals "yes" ignoring case, and is hidden
                // otherwise so a reused row does not keep another profile's badge.
                if(model.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                }else {
                    tv_verified.setVisibility(View.GONE);
                }
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Paying users, whose status must equal "yes" exactly, open the gallery
                        // with the whole model. Everyone else sees the image popup that points to
                        // membership.
                        if (paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from whatever Context
                            // the adapter holds.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Imges", model);
                            intent.putExtra("Name", model.getName());
                            intent.putExtra("MatrimonyID", model.getMatrimonyID());
                            context.startActivity(intent);
                        } else {
                            showpopupMessageDialog(model.getImage());
                        }
                    }
                });

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the row opens the full profile for paying users, passing the
                        // current shortlist and interest flags. Everyone else gets the upgrade
                        // alert.
                        if (paymentStatus.equals("yes")) {
                            Intent i = new Intent(context, FullProfileActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("ProfileId", model.getMatrimonyID());
                            i.putExtra("IsShortListed", model.getIsShortlisted());
                            i.putExtra("IsinterestSent", model.getIsInterestSent());
                            i.putExtra("ScreenName", "");
                            context.startActivity(i);
                        } else {
                            showAlertDialog("Please upgrade your membership");
                        }
                    }
                });


                // Both branches set the colour and the text on every bind. A reused row would
                // otherwise keep the previous profile's shortlist look.
                if (model.getIsShortlisted().equals("yes")) {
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


                // Same full reset for the interest label, driven by the model's interest flag.
                if (model.getIsInterestSent().equals("yes")) {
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

                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read at click time, so the model change made by a successful
                        // response decides what the next tap does.
                        if (!model.getIsShortlisted().equals("yes")) {
                            shortlistProfile(model.getMatrimonyID(), tv_shortlist,model);
                        } else {
                            removeShortlist(model.getMatrimonyID(), tv_shortlist, model);
                        }
                    }
                });


                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending interest goes through the message dialog first. Withdrawing
                        // interest posts at once, with no confirmation.
                        if (!model.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(model.getMatrimonyID(),tv_send_interest, model);
                        } else {
                            removeInterest(model.getMatrimonyID(),tv_send_interest, model);
                        }
                    }
                });
            }
        }

        /**
         * A popup with the profile image. It cannot be dismissed by back or outside taps, only by
         * the cancel text, the cancel button or the view-profile button, which opens the
         * membership screen.
         */
        public void showpopupMessageDialog(String image) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView iv_profile= dialog.findViewById(R.id.image_profile);
            TextView tv_cancel= dialog.findViewById(R.id.text_cancel);
            Button btn_cancel=dialog.findViewById(R.id.button_cancel);
            Button btn_viewprofile=dialog.findViewById(R.id.button_view_profile);
            // Unlike the row image, this load does not call fit, so Picasso sizes the image on its
            // own.
            Picasso.get().load(image).placeholder(R.drawable.load).into(iv_profile);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_viewprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(context, MembershipActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

            dialog.show();
        }

        /**
         * OK opens the membership screen and Cancel just closes the alert.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(context, MembershipActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }



        /**
         * Asks for confirmation and calls removeShortlist for the given row only when the user
         * taps OK.
         */
        public void showShortlistAlertDialog(String message, String pid, TextView textView,ProfilesModel model) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeShortlist(pid, textView,model);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Holder for the trailing loading row. Its clear does nothing and it shows no model data.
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
    }
}
