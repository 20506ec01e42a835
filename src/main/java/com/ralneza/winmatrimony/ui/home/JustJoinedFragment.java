/*
 * Shows a paged list of newly joined profiles and lets the user shortlist a profile or send and
 * withdraw interest in it from each row. onCreateView reads the user's ids from shared
 * preferences, sets up the adapter and a Volley queue, and asks for page one; the scroll listener
 * bumps currentPage and calls getProfiles again for each further page. getProfiles parses each
 * response into ProfilesModel objects, appends them to the adapter and adds or removes a loading
 * row at the end, using isLoading and isLastPage to gate the next request. The row buttons call
 * the fragment's POST methods, and each method updates its TextView and the row's model only when
 * the server answers with message_code "1". The adapter, an inner class, reads the fragment's
 * queue and methods directly, so it must not outlive the fragment's view.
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

public class JustJoinedFragment extends Fragment {

    /**
     * Created in onCreateView around the first profilesModelList; later pages reach it through
     * addItems, never by swapping its list.
     */
    private PostRecyclerAdapter1 adapter;
    View view;
    RecyclerView recyclerView;
    /**
     * The page being asked for. It rises by one per scroll load and falls back by one when a later
     * page's request fails.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * Raw "count" string from the last successful response, parsed into the page limit that stops
     * pagination.
     */
    String pageCount = "";
    /**
     * Covers only the list load; the shortlist and interest methods show their own local dialogs.
     */
    ProgressDialog pDialog;
    /**
     * After the first response this field points at the newest page's list, not at the adapter's
     * list, which keeps collecting all pages.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    /**
     * Rebuilt for every profile in a response, so each model gets its own album list.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();
    LinearLayout layout_no_data;
    ProfilesModel profilesModel;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read from preferences with "0" when absent, and sent with every request.
     */
    String userid, profileID, password;
    TextView tv_profiles_count;
    /*Pagination Variables*/
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * String form of currentPage, sent as the "pagination" parameter; it is set just before each
     * request is queued.
     */
    String pageNumber="1";
    LinearLayoutManager layoutManager;
    String s_type = "new";/*new // matches // interestOnYou // viewedYou // shortlistedYou // interestSentByYou // viewedByYou // shortlistedByYou*/
    RequestQueue queue;
    /**
     * Counts consecutive connection timeouts of the list request; a successful response resets it
     * to zero.
     */
    int timeouts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list each time the view is created, so a recreated view does not show rows from
        // an earlier one.
        profilesModelList = new ArrayList<>();
        // Lets pagination resume after the view is recreated, even if the last page had been
        // reached before.
        isLastPage = false;
        view = inflater.inflate(R.layout.layout_matched_profiles, container, false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        // These three values feed every request's parameters, so they must be read before
        // getProfiles runs.
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        editor = preferences.edit();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this exact list object; addItems appends to it for every later page.
        adapter = new JustJoinedFragment.PostRecyclerAdapter1(getContext(), profilesModelList, profileID);
        recyclerView.setAdapter(adapter);
        // Restarts paging from the first page whenever the view is recreated.
        currentPage = PaginationScrollListener1.PAGE_START;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        // Shown before the first request; the response and error paths dismiss it, except when an
        // invalid session sends the user to login.
        pDialog.show();
        // One queue per view; onDestroyView cancels and stops it.
        queue = Volley.newRequestQueue(getContext());
        // Asks for the first page straight away; further pages come only from scrolling.
        getProfiles();
        // The overrides expose the fragment's isLastPage and isLoading flags to the listener, and
        // loadMoreItems is how it asks for the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the listener will not ask again until the response or
                // error clears it.
                isLoading = true;
                // The request reads currentPage through pageNumber, so the increment must come
                // before getProfiles.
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

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stopping the queue ends its dispatch threads; onCreateView builds a new queue if the
        // view returns.
        queue.stop();
        super.onDestroyView();
    }

    /**
     * Posts the request for currentPage and handles both outcomes. On success it appends the page
     * and decides whether another page may follow. On a timeout it retries itself; on any other
     * failure it rolls back the page and shows a toast.
     */
    public void getProfiles() {
        // Emptying the queue's cache before each post means no stored response is returned in
        // place of a live one.
        queue.getCache().clear();
        // Captured now because getParams is called later, when Volley sends the request.
        pageNumber=String.valueOf(currentPage);
        // Chooses the endpoint from s_type; with s_type fixed at "new" this always picks the new
        // profiles URL, and an unknown type yields an empty URL.
        String api = s_type.equals("matches") ? StringConstants.mainUrl + StringConstants.matchedProfilesUrl : s_type.equals("new") ? StringConstants.mainUrl + StringConstants.newProfilesUrl :
                s_type.equals("interestOnYou") ? StringConstants.mainUrl + StringConstants.interestOnYouUrl : s_type.equals("viewedYou") ? StringConstants.mainUrl + StringConstants.viewedYouUrl :
                        s_type.equals("shortlistedYou") ? StringConstants.mainUrl + StringConstants.shortlistedYouUrl : s_type.equals("interestSentByYou") ? StringConstants.mainUrl + StringConstants.interesteSentByYou :
                                s_type.equals("viewedByYou") ? StringConstants.mainUrl + StringConstants.viewedByYouUrl : s_type.equals("shortlistedByYou") ? StringConstants.mainUrl + StringConstants.shortlistedByYouUrl : "";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A successful answer ends any run of timeouts, so later pages get the full retry
                // allowance again.
                timeouts = 0;
                Log.d("Response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The list endpoint nests its payload under "result", while the row actions
                    // read "response".
                    JSONObject jsonObject = object.getJSONObject("result");
                    // Without message_code the response is ignored apart from clearing the loading
                    // state.
                    if (jsonObject.has("message_code")) {
                        // "1" means success; any other code is treated as an invalid session, and
                        // the stored preferences are wiped.
                        if (jsonObject.getString("message_code").equals("1")) {
                            if (jsonObject.has("profile_count")) {
                                tv_profiles_count.setText(jsonObject.getString("profile_count") + " Profiles Found");
                            } else {
                                tv_profiles_count.setText("");
                            }
                            pageCount = jsonObject.getString("count");
                            // A non-numeric count throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            int count = Integer.parseInt(pageCount);
                            // Payment fields are written only when payment_status is present, and
                            // the two remaining-count keys must then exist too, or getString
                            // throws.
                            if (jsonObject.has("payment_status")) {
                                String pay_status = jsonObject.getString("payment_status");
                                editor.putString(StringConstants.prefPaymentStatus, pay_status);
                                editor.putString(StringConstants.prefRemainingContacts, jsonObject.getString("Remaining Contects"));
                                editor.putString(StringConstants.prefRemainingHoroscopes, jsonObject.getString("Remaining Horoscope"));
                                // The stored payment status is read by any adapter created after
                                // this point; the current adapter keeps the value it read at
                                // construction.
                                editor.commit();
                                editor.apply();
                            }
                            if (jsonObject.has("profilelist")) {
                                // Holds only this page's profiles, which addItems then appends to
                                // the adapter's list.
                                profilesModelList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("profilelist");
                                // Every listed key must exist on each profile; one missing key
                                // throws and drops the whole page into the JSONException handler.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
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
                                    profileGallery = new ArrayList<>();
                                    // A profile without "album" gets an empty gallery and an album
                                    // count of "0".
                                    if (jsonObject1.has("album")) {
                                        // A malformed album is caught here, so the profile is
                                        // still added with whatever images were read before the
                                        // error.
                                        try {
                                            JSONArray jsonArray1 = jsonObject1.getJSONArray("album");
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                                GalleryImages galleryImages = new GalleryImages();
                                                galleryImages.setImage(jsonObject2.getString("image"));
                                                profileGallery.add(galleryImages);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    profilesModel.setGalleryImages(profileGallery);
                                    // The album count is the number of images parsed, e.g. an
                                    // album of three entries gives "3".
                                    profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                    profilesModelList.add(profilesModel);
                                }
                            }
                            // An empty page shows the no-data layout and leaves isLoading true, so
                            // the scroll listener asks for nothing more.
                            if (profilesModelList.size()>0) {
                                layout_no_data.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // From page two on, a loading row sits at the end and must go
                                // before the new rows are appended after it.
                                if (currentPage != PaginationScrollListener1.PAGE_START)
                                    adapter.removeLoading();
                                adapter.addItems(profilesModelList);
                                // With count "3", pages 1 and 2 add a loading row; on page 3 the
                                // test 3 < 3 fails and isLastPage stops further loads.
                                if (currentPage < count)
                                    adapter.addLoading();
                                else
                                    isLastPage = true;
                                // Cleared only after the loading row is settled, so the listener
                                // sees a consistent list when it checks again.
                                isLoading = false;
                            }else {
                                recyclerView.setVisibility(View.GONE);
                                layout_no_data.setVisibility(View.VISIBLE);
                            }
                            pDialog.dismiss();
                        } else {
                            // Clearing the editor wipes every stored preference, not only the
                            // session keys, before the user is sent to login.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                            startActivity(loginIntent);
                            getActivity().finish();
                        }
                    } else {
                        // A response without message_code changes no rows; clearing isLoading lets
                        // scrolling try the page again.
                        pDialog.dismiss();
                        isLoading = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    isLoading = false;
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The postfix increment compares before counting: if maxTimeoutRetries
                        // were 2, the first two timeouts retry and the third fails, so at most
                        // that many retries run.
                        if (StringConstants.ErrorMessage(error).equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                            getProfiles();
                        } else {
                            pDialog.dismiss();
                            isLoading = false;
                            // Rolling back lets the next scroll ask for the same page again; page
                            // one is never rolled below PAGE_START.
                            if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                            Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_user_id", userid);
                params.put("view_profile_id", profileID);
                params.put("pagination", pageNumber);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts a shortlist request for the partner's matrimony ID. On success it turns the row's
     * label green and marks the model, so the next tap on that row removes the shortlist instead.
     */
    public void shortlistProfile(String partnerProfileID, TextView tv_shrotlist,
                                 ProfilesModel profilesModels) {
        // A local dialog per action, so it does not replace the list-loading dialog in the field.
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        // Date and time are fixed when the call starts and reused by getParams; viewed_date and
        // reg_date share the same value.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String formattedTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        final StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // The row action endpoints nest their payload under "response".
                    JSONObject jsonObject = object.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        if (jsonObject.getString("message_code").equals("1")) {
                            // Tinting the drawable needs API 21; older devices change only the
                            // text colour. Index 0 is the left compound drawable, which the row
                            // layout must supply.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_shrotlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            tv_shrotlist.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv_shrotlist.setText("Shortlisted");
                            // Updating the model keeps the row in step when it is rebound after
                            // scrolling.
                            profilesModels.setIsShortlisted("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed on every parsed or unparsed response; a code other than "1" leaves the
                // row unchanged and shows no message.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", date);
                params.put("reg_date", date);
                params.put("reg_time", formattedTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Reverse of shortlistProfile: on success the label goes back to black "Shortlist" and the
     * model to "no". It sends no dates.
     */
    public void removeShortlist(String partnerProfileID, TextView tv_shrotlist, ProfilesModel profilesModels) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        final StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        if (jsonObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_shrotlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            tv_shrotlist.setTextColor(getResources().getColor(R.color.black));
                            tv_shrotlist.setText("Shortlist");
                            profilesModels.setIsShortlisted("no");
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
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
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
     * Asks the user to pick one of the dialog's preset interest messages, then sends it through
     * sendInterest. The profileID parameter is the partner's matrimony ID and hides the field of
     * the same name.
     */
    public void showInterestMessageDialog(String profileID, TextView tv_interest, ProfilesModel profilesModel) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the listener below write the choice. It stays empty until a
        // radio button is checked.
        final String[] message = {""};
        Button btn_cancel = dialog.findViewById(R.id.button_cancel);
        Button btn_submit = dialog.findViewById(R.id.button_submit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // Uses the checked button's trimmed label as the message text sent to the server.
                message[0] = radioButton.getText().toString().trim();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so an empty choice shows a toast and the
                // user must tap the row again.
                dialog.dismiss();
                if (!message[0].isEmpty()){
                    sendInterest(message[0],profileID,tv_interest, profilesModel);
                }
                else{
                    Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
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
     * Posts the chosen message as the interest. On success the label turns green and the model is
     * marked "yes", so the next tap withdraws the interest.
     */
    public void sendInterest(String message,String partnerProfileID,TextView tv_interest,
                             ProfilesModel profilesModels) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String formattedTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        final StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        if (jsonObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            tv_interest.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv_interest.setText("Interest Sent");
                            profilesModels.setIsInterestSent("yes");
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
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                // The message is the radio button's label as shown, passed unchanged.
                params.put("interest", message);
                params.put("viewed_date", date);
                params.put("reg_date", date);
                params.put("reg_time", formattedTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Withdraws an interest without asking for confirmation. On success the label returns to black
     * "Send Interest" and the model to "no".
     */
    public void removeInterest(String partnerProfileID, TextView tv_interest,
                               ProfilesModel profilesModels) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String formattedTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        final StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("response");
                    if (jsonObject.has("message_code")) {
                        if (jsonObject.getString("message_code").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                            }
                            tv_interest.setTextColor(getResources().getColor(R.color.black));
                            tv_interest.setText("Send Interest");
                            profilesModels.setIsInterestSent("no");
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
                pDialog.dismiss();
                Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", date);
                params.put("reg_date", date);
                params.put("reg_time", formattedTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Shows profile rows plus an optional trailing loading row. isLoaderVisible records whether
     * the last list entry is the empty placeholder model that stands for that row.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * The two values getItemViewType returns and onCreateViewHolder switches on.
         */
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;
        Context context;
        /**
         * The very list passed in at construction; every page and the placeholder are added to it.
         */
        private List<ProfilesModel> mPostItems;
        private boolean isLoaderVisible = false;
        SharedPreferences sharedPreferences;
        String userid, password, paymentStatus, profileID;

        /**
         * paymentStatus is read once here, so a status saved later by getProfiles only takes
         * effect in an adapter created after that.
         */
        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems, String id) {
            this.mPostItems = postItems;
            this.context = context;
            this.profileID = id;
            sharedPreferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = sharedPreferences.getString(StringConstants.prefUserID, "0");
            password = sharedPreferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = sharedPreferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_LOADING:
                    return new ProgressHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_loading, parent, false)
                    );
                case VIEW_TYPE_NORMAL:
                    return new ViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.layout_profiles_row, parent, false)
                    );
                // Not reached, since getItemViewType returns only the two declared types.
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // With 10 profiles and the loader shown the list holds 11 entries, so position 10 gets
            // the loading layout and 0–9 get profile rows.
            if (isLoaderVisible) {
                return (position == mPostItems.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder, which is what makes the loading row appear.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * Appends and redraws everything; the caller must already have removed any loading
         * placeholder, or new rows land after it.
         */
        public void addItems(List<ProfilesModel> arrayList) {
            mPostItems.addAll(arrayList);
            notifyDataSetChanged();
        }

        /**
         * Adds an empty ProfilesModel as the last entry; getItemViewType maps it to the loading
         * row while isLoaderVisible is true.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * Must run before addItems, or the placeholder would stay in the middle of the list as a
         * blank profile row.
         */
        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            // On an empty list nothing is removed; otherwise the last entry goes, on the
            // assumption that it is the placeholder.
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
         * Binds one profile. Its listeners are set again on every bind, because a recycled holder
         * must act on the model now at its position.
         */
        public class ViewHolder extends BaseViewHolder {
            @BindView(R.id.text_shortlist)
            TextView tv_shortlist;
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
                // Captured per bind, so every listener below works on this position's model.
                final ProfilesModel profilesModel = mPostItems.get(position);
                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // Joins the fields with ", " and puts "Yrs" straight after the age, e.g. age "27"
                // and height "5ft 6in" give "27Yrs, 5ft 6in, …".
                tv_details.setText(profilesModel.getAge() + "Yrs, " + profilesModel.getHeight() + ", " +
                        profilesModel.getWeight() + ", " + profilesModel.getCaste() + ", " + profilesModel.getMaritalStatus() + ", " +
                        profilesModel.getStar() + ", " + profilesModel.getEducation() + ", " + profilesModel.getOccupassion() + ", " +
                        profilesModel.getCurrentDistrict());
                // fit() scales the image to the view's size, and the placeholder shows while it
                // loads.
                Picasso.get().load(profilesModel.getImage()).fit().placeholder(R.drawable.load).into(profileImage);
                // Any case of "yes" shows the verified badge. A null value would throw here, so
                // every bound model must carry this field.
                if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the payment status "yes" opens the gallery; any other value shows
                        // the photo popup instead.
                        boolean permission = false;
                        if (paymentStatus.equals("yes")) {
                            permission = true;
                        }
                        if (permission) {
                            Intent intent=new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Passes the whole model as an extra, so ProfilesModel must be
                            // Serializable or Parcelable.
                            intent.putExtra("Imges",profilesModel);
                            intent.putExtra("Name",profilesModel.getName());
                            intent.putExtra("MatrimonyID",profilesModel.getMatrimonyID());
                            context.startActivity(intent);
                        } else {
                            showpopupMessageDialog(profilesModel.getImage());
                        }
                    }
                });
                // Tapping the row body opens the full profile only with the payment status "yes";
                // otherwise it offers the membership screen.
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean permission = false;
                        if (paymentStatus.equals("yes")) {
                            permission = true;
                        }
                        if (permission) {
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
                // Label and tint come from the model on every bind, so recycled rows never keep
                // another profile's state.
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
                // Toggles by the model's current value, which the request methods update only on
                // success.
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!profilesModel.getIsShortlisted().equals("yes")) {
                            shortlistProfile(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);
                        } else {
                            removeShortlist(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);
                        }
                    }
                });
                // Adding an interest goes through the message dialog; withdrawing it calls
                // removeInterest directly.
                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(),tv_send_interest,profilesModel);
                        } else {
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        }
                    }
                });
            }
        }

        /**
         * Holder for the loading row; it has no fields and no per-position binding.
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
         * Shows the profile photo in a popup that cannot be dismissed by tapping outside or
         * pressing back; the cancel text, the cancel button and the view-profile button close it.
         */
        public void showpopupMessageDialog(String url) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView image_profile = dialog.findViewById(R.id.image_profile);
            TextView tv_cancel = dialog.findViewById(R.id.text_cancel);
            Button btn_cancel = dialog.findViewById(R.id.button_cancel);
            Button btn_view_profile = dialog.findViewById(R.id.button_view_profile);
            Picasso.get().load(url).placeholder(R.drawable.load).into(image_profile);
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
            // Despite its id, this button opens the membership screen, not the profile.
            btn_view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(context, MembershipActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            dialog.show();
        }

        /**
         * Offers membership: OK opens the membership screen, and Cancel only closes the dialog.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Confirms before removing a shortlist. OK passes the same arguments to removeShortlist,
         * and Cancel leaves the row unchanged.
         */
        public void showShortlistAlertDialog(String message, String id, TextView tv_shrotlist,
                                             ProfilesModel profilesModels) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeShortlist(id, tv_shrotlist, profilesModels);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
