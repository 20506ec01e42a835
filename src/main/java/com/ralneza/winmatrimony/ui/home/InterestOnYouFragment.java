/*
 * Shows a paged list of profiles fetched from the server's interest-on-you endpoint, and lets the
 * user shortlist each profile or send it an interest. onCreateView reads the stored credentials,
 * builds the adapter over profilesModelList and asks for page one. A scroll listener then calls
 * getProfiles for each further page; isLoading, isLastPage and currentPage are shared between that
 * listener and the response handlers. Each reply is parsed into ProfilesModel objects and appended
 * to PostRecyclerAdapter1, which keeps a trailing placeholder row while more pages remain. Row
 * taps call back into the fragment's shortlist and interest requests, which update both the row's
 * TextView and its ProfilesModel on success; every request goes through one Volley queue that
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

public class InterestOnYouFragment extends Fragment {
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    View view;
    RecyclerView recyclerView;
    LinearLayout layout_no_data;
    TextView tv_profiles_count;
    /**
     * Raw "count" value from the latest successful reply, parsed into the page total that is
     * compared with currentPage.
     */
    String pageCount = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Page being fetched or last loaded. The scroll listener raises it, and a request that finally
     * fails lowers it again.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * Text form of currentPage. It is refreshed at the start of each getProfiles call and read
     * later, when Volley builds the request body.
     */
    String pageNumber = "1";
    private PostRecyclerAdapter1 adapter;
    /**
     * Starts as the adapter's own list. Each reply then points this field at a fresh list for that
     * page, whose items addItems copies into the adapter's list.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    /**
     * Album of the profile currently being parsed. It is replaced for every profile, so no two
     * ProfilesModel objects share one list.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();
    ProfilesModel profilesModel;
    LinearLayoutManager layoutManager;
    String userid;
    String profileID;
    String password;
    ProgressDialog pDialog;
    /**
     * Becomes true once currentPage reaches the page total. The scroll listener reads it through
     * isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * True from the scroll listener's page request until a handler resets it. The listener reads
     * it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Picks the endpoint in getProfiles. This class only ever holds "interestOnYou" here.
     */
    String s_type = "interestOnYou";
    RequestQueue queue;
    /**
     * Counts timeouts in a row. Any reply from the server resets it to zero.
     */
    int timeouts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fragment object can outlive its view, so the list, the last-page flag and the page
        // number are reset each time a view is made. The adapter is then built over this fresh
        // list.
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        view = inflater.inflate(R.layout.layout_matched_profiles, container, false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        // Each credential falls back to "0" when nothing is stored. All three are sent with every
        // request below.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        editor = preferences.edit();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list object, so it starts out empty.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList, profileID);
        recyclerView.setAdapter(adapter);
        currentPage = PaginationScrollListener1.PAGE_START;
        // This non-cancelable dialog stays up until a reply, a parse failure or a final error
        // dismisses it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // A new queue is made for each view and stopped in onDestroyView. Requests may only be
        // added between those two points.
        queue = Volley.newRequestQueue(getContext());
        // The first page is requested with currentPage at PAGE_START. The scroll listener is
        // attached only afterwards.
        getProfiles();

        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the fetch starts, so the listener's isLoading() reports
                // a page in progress until a response handler clears it.
                isLoading = true;
                // The page number is raised before getProfiles reads it into pageNumber.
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
     * Posts a request for page currentPage and appends the parsed profiles to the adapter. The
     * error handler calls it again to retry timeouts.
     */
    public void getProfiles() {
        // Drops any cached reply, so every page is fetched from the server.
        queue.getCache().clear();
        // Fixed here, so a timeout retry sends the same page number again.
        pageNumber = String.valueOf(currentPage);
        String url = "";

        // Only "interestOnYou" is assigned to s_type in this class, so the branch that appends
        // interestOnYouUrl is taken. A value that matches no branch leaves url empty.
        if (s_type.equals("matches"))
            url = StringConstants.mainUrl + StringConstants.matchedProfilesUrl;
        else if (s_type.equals("new"))
            url = StringConstants.mainUrl + StringConstants.newProfilesUrl;
        else if (s_type.equals("interestOnYou"))
            url = StringConstants.mainUrl + StringConstants.interestOnYouUrl;
        else if (s_type.equals("viewedYou"))
            url = StringConstants.mainUrl + StringConstants.viewedYouUrl;
        else if (s_type.equals("shortlistedYou"))
            url = StringConstants.mainUrl + StringConstants.shortlistedYouUrl;
        else if (s_type.equals("interestSentByYou"))
            url = StringConstants.mainUrl + StringConstants.interesteSentByYou;
        else if (s_type.equals("viewedByYou"))
            url = StringConstants.mainUrl + StringConstants.viewedByYouUrl;
        else if (s_type.equals("shortlistedByYou"))
            url = StringConstants.mainUrl + StringConstants.shortlistedByYouUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply ends the timeout streak, so a later timeout gets the full
                        // number of retries again.
                        timeouts = 0;
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "result" or any required profile key is missing, a JSONException
                            // is thrown and the catch below drops the whole page.
                            JSONObject jsonResult = jsonObject.getJSONObject("result");
                            if (jsonResult.has("message_code")) {
                                // Code "1" means success. Any other code clears all saved
                                // preferences, opens LoginActivity and finishes the host activity.
                                if (jsonResult.getString("message_code").equals("1")) {
                                    if (jsonResult.has("profile_count"))
                                        tv_profiles_count.setText(jsonResult.getString("profile_count") + " Profiles Found");
                                    else
                                        tv_profiles_count.setText("");
                                    // Parsed as the number of pages available, and compared with
                                    // currentPage below to decide whether another page follows.
                                    pageCount = jsonResult.getString("count");
                                    int count = Integer.parseInt(pageCount);
                                    // The payment fields are stored only when the reply carries
                                    // payment_status. The two remaining-count keys are read
                                    // exactly as spelled, spaces included.
                                    if (jsonResult.has("payment_status")) {
                                        String paymentStatus = jsonResult.getString("payment_status");
                                        editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                        editor.putString(StringConstants.prefRemainingContacts, jsonResult.getString("Remaining Contects"));
                                        editor.putString(StringConstants.prefRemainingHoroscopes, jsonResult.getString("Remaining Horoscope"));
                                        editor.commit();
                                        editor.apply();
                                    }
                                    if (jsonResult.has("profilelist")) {
                                        // Each page gets a fresh list, so addItems receives only
                                        // this page's profiles. Earlier pages already live in the
                                        // adapter's list.
                                        profilesModelList = new ArrayList<>();
                                        JSONArray jsonProfilesArray = jsonResult.getJSONArray("profilelist");
                                        for (int i = 0; i < jsonProfilesArray.length(); i++) {
                                            JSONObject jsonProfiles = jsonProfilesArray.getJSONObject(i);
                                            profilesModel = new ProfilesModel();
                                            // Every getString here throws if its key is absent, so
                                            // one incomplete profile fails the whole page.
                                            profilesModel.setId(jsonProfiles.getString("id"));
                                            profilesModel.setMatrimonyID(jsonProfiles.getString("profile_id"));
                                            profilesModel.setName(jsonProfiles.getString("name"));
                                            profilesModel.setAge(jsonProfiles.getString("age"));
                                            profilesModel.setMaritalStatus(jsonProfiles.getString("marital_status"));
                                            profilesModel.setHeight(jsonProfiles.getString("height"));
                                            profilesModel.setWeight(jsonProfiles.getString("weight"));
                                            profilesModel.setEducation(jsonProfiles.getString("education"));
                                            profilesModel.setOccupassion(jsonProfiles.getString("occupation"));
                                            profilesModel.setStar(jsonProfiles.getString("star"));
                                            profilesModel.setCaste(jsonProfiles.getString("caste"));
                                            profilesModel.setCurrentDistrict(jsonProfiles.getString("district"));
                                            profilesModel.setImage(jsonProfiles.getString("image"));
                                            profilesModel.setIsShortlisted(jsonProfiles.getString("shortlist"));
                                            profilesModel.setIsInterestSent(jsonProfiles.getString("interest"));
                                            profilesModel.setShortlistID(jsonProfiles.getString("shortlist_id"));
                                            profilesModel.setInterestID(jsonProfiles.getString("interest_id"));
                                            profilesModel.setWinSymbol(jsonProfiles.getString("win_symbol"));
                                            profilesModel.setIsProfileVerified(jsonProfiles.getString("profile_verification"));

                                            // A new list for each profile keeps albums from being
                                            // shared between models.
                                            profileGallery = new ArrayList<>();
                                            if (jsonProfiles.has("album")) {
                                                // A malformed album keeps the images read before the
                                                // error, and the profile is still added. For
                                                // example, if the second entry lacks "image", the
                                                // gallery holds one image and the album count is
                                                // "1".
                                                try {
                                                    JSONArray jsonImagesArray = jsonProfiles.getJSONArray("album");
                                                    for (int k = 0; k < jsonImagesArray.length(); k++) {
                                                        JSONObject jsonImage = jsonImagesArray.getJSONObject(k);
                                                        GalleryImages objImages = new GalleryImages();
                                                        objImages.setImage(jsonImage.getString("image"));
                                                        profileGallery.add(objImages);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            profilesModel.setGalleryImages(profileGallery);
                                            // Stored as text; for example, three album images give
                                            // "3".
                                            profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                            profilesModelList.add(profilesModel);

                                        }
                                    }
                                    if (profilesModelList.size() > 0) {
                                        layout_no_data.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Pages after the first end with the placeholder that
                                        // addLoading added last time. Removing it before appending
                                        // keeps it from sitting between the old and new profiles.
                                        if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();
                                        adapter.addItems(profilesModelList);
                                        // With count 3, pages 1 and 2 each end with a placeholder
                                        // row. On page 3 the test 3 < 3 fails and isLastPage stops
                                        // further loading.
                                        if (currentPage < count) {
                                            adapter.addLoading();
                                        } else {
                                            isLastPage = true;
                                        }
                                        // Cleared so the scroll listener may ask for the next
                                        // page.
                                        isLoading = false;
                                    } else {
                                        // A page with no profiles swaps the list out for the
                                        // no-data layout.
                                        recyclerView.setVisibility(View.GONE);
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }
                                    pDialog.dismiss();
                                } else {
                                    // Removes every stored preference, credentials and payment
                                    // status included, before going to the login screen.
                                    editor.clear();
                                    editor.apply();
                                    editor.commit();
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                // With no message_code, nothing is shown, and loading is unblocked
                                // so the user can scroll to try again.
                                pDialog.dismiss();
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            // A parse failure drops the whole page but still releases the dialog
                            // and the loading flag.
                            e.printStackTrace();
                            pDialog.dismiss();
                            isLoading = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorMessage turns the VolleyError into user-facing text. That same text is also
                // compared below to spot a timeout.
                String result = StringConstants.ErrorMessage(error);
                // retry only when the request timed out, at most maxTimeoutRetries times in a row
                if (result.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                    getProfiles();
                else {
                    // Reached after a non-timeout error, or once the timeout retries run out.
                    pDialog.dismiss();
                    isLoading = false;
                    // Undoes the increment made by loadMoreItems, so the next scroll asks for the
                    // same page again. Page one is never lowered below PAGE_START.
                    if (currentPage > PaginationScrollListener1.PAGE_START)
                        currentPage -= 1;
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so pagination carries the pageNumber
                // set at the start of this getProfiles call.
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_user_id", userid);
                params.put("view_profile_id", profileID);
                params.put("pagination", pageNumber);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        // Volley sends the request on its own threads and delivers both listeners on the main
        // thread.
        queue.add(stringRequest);
    }


    /**
     * Posts a shortlist request for profileID. On success it marks the row's TextView and sets
     * isShortlisted to "yes", so the next tap on that row routes to removeShortlist.
     */
    public void shortlistProfile(String profileID, TextView mTextView, ProfilesModel profilesModel) {
        // This local dialog hides the field of the same name, so the request never touches the
        // page-loading dialog.
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        // Date and time come from the device clock in its default time zone, as year-month-day and
        // as 24-hour hour:minute:second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String last_logged_date = sdf.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        Calendar calobj = Calendar.getInstance();
        String last_logged_time = sdf_time.format(calobj.getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Replies to these row actions are wrapped in "response", not the
                            // "result" used by the profile list.
                            JSONObject jsonResult1 = jsonObject.getJSONObject("response");
                            if (jsonResult1.has("message_code")) {
                                // A code other than "1" leaves the row unchanged; only the dialog
                                // is dismissed.
                                if (jsonResult1.getString("message_code").equals("1")) {

                                    // Index 0 is the left compound drawable. setTint needs API 21,
                                    // so older devices get only the text colour change.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        mTextView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    mTextView.setTextColor(getResources().getColor(R.color.logoGreen));
                                    mTextView.setText("Shortlisted");

                                    // Updating the model makes a later rebind of this row, after
                                    // scrolling, show the same shortlisted state.
                                    profilesModel.setIsShortlisted("yes");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed after both success and a parse failure.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Row actions are not retried on timeout; the user only sees the error text.
                String result = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                // Receives the matrimony ID that the row's click handler passes in.
                params.put("partner_id", profileID);
                // The same day is sent as both viewed_date and reg_date.
                params.put("viewed_date", last_logged_date);
                params.put("reg_date", last_logged_date);
                params.put("reg_time", last_logged_time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts a request to remove profileID from the shortlist. Unlike shortlistProfile it sends no
     * date or time fields. On success it restores the "Shortlist" look.
     */
    public void removeShortlist(String profileID, TextView mTextView, ProfilesModel profilesModel) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonResult1 = jsonObject.getJSONObject("response");
                            if (jsonResult1.has("message_code")) {
                                if (jsonResult1.getString("message_code").equals("1")) {


                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        mTextView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));

                                    mTextView.setTextColor(getResources().getColor(R.color.black));
                                    mTextView.setText("Shortlist");

                                    // "no" makes the next tap on this row call shortlistProfile
                                    // again.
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
                String result = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileID);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Lists profile rows, plus at most one trailing placeholder row while isLoaderVisible is true.
     * The placeholder is an empty ProfilesModel kept in mPostItems, so item counts include it.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;
        /**
         * True between addLoading and removeLoading; getItemViewType uses it to render the last
         * position as the loading row.
         */
        private boolean isLoaderVisible = false;
        /**
         * The same list object the fragment passed in. addItems, addLoading, removeLoading and
         * clear all change it in place.
         */
        private List<ProfilesModel> mPostItems;
        Context context;
        SharedPreferences preferences;
        String profileID;
        String userid;
        String password;
        /**
         * Read once, when the adapter is built, with "no" as the default. It decides whether a tap
         * opens the gallery or the full profile. Values getProfiles stores later are not re-read
         * by this adapter.
         */
        String paymentStatus;

        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems, String prof_id) {
            mPostItems = postItems;
            this.context = context;
            profileID = prof_id;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // getItemViewType returns only these two types, so the default branch is never
            // reached.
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
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            // Each holder type fills its own views from the position.
            holder.onBind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 10 profiles plus the placeholder the size is 11, so position 10 is
            // the loading row while isLoaderVisible is true.
            return (isLoaderVisible && position == mPostItems.size() - 1) ?
                    VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * Appends in place and redraws the whole list.
         */
        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        /**
         * Adds an empty model as the placeholder at the end and notifies only that one insertion.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * The position test guards an empty list. Whatever item sits last is removed, and callers
         * rely on it being the placeholder.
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
                // Looks up the views through the generated binding class for this holder.
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onBind(int position) {
                super.onBind(position);
                // Placeholder positions are given a ProgressHolder, so the model here is a real
                // profile.
                final ProfilesModel profilesModel = mPostItems.get(position);
                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // The parts are joined with ", ", and "Yrs" follows the age with no space; for
                // example, age "27" gives "27Yrs, ".
                tv_details.setText(profilesModel.getAge()
                        + "Yrs, " + profilesModel.getHeight() + ", "
                        + profilesModel.getWeight() + ", " + profilesModel.getCaste()
                        + ", " + profilesModel.getMaritalStatus()
                        + ", " + profilesModel.getStar()
                        + ", " + profilesModel.getEducation()
                        + ", " + profilesModel.getOccupassion()
                        + ", " + profilesModel.getCurrentDistrict());
                // fit() scales the image to the view's measured size, and the placeholder drawable
                // shows while it loads.
                Picasso.get().load(profilesModel.getImage())
                        .fit()
                        .placeholder(R.drawable.load)
                        .into(profileImage);
                // The match ignores case, so both "YES" and "yes" show the badge.
                if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }
                // Listeners are set anew on every bind, replacing the ones from the row's previous
                // profile, and each captures this position's model.
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying members open the album. Everyone else sees the main image
                        // enlarged, with an offer to upgrade.
                        if (paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The whole model is put into the intent, so ProfilesModel must be
                            // Serializable or Parcelable.
                            intent.putExtra("Imges", profilesModel);
                            intent.putExtra("Name",  profilesModel.getName());
                            intent.putExtra("MatrimonyID",  profilesModel.getMatrimonyID());
                            context.startActivity(intent);
                        } else {
                            showpopupMessageDialog(profilesModel.getImage());
                        }
                    }
                });

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-paying members get the upgrade prompt instead of the full profile.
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

                // Both branches set the tint, the colour and the text, because a recycled row may
                // still show another profile's state.
                if (profilesModel.getIsShortlisted().equals("yes")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));

                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_shortlist.setText("Shortlisted");

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        tv_shortlist.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));

                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shortlist.setText("Shortlist");
                }
                if (profilesModel.getIsInterestSent().equals("yes")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setText("Interest Sent");
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        tv_send_interest.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.black));
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                    tv_send_interest.setText("Send Interest");
                }

                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice reads the model at tap time, so state changed by the
                        // fragment's requests is respected.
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
                        // An unsent interest first opens the message picker. A sent interest is
                        // removed straight away, with no confirmation.
                        if (!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        } else {
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest,profilesModel);
                        }
                    }
                });

            }

            @Override
            protected void clear() {
            }
        }

        /**
         * Holder for the placeholder row; its layout has no bound fields.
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
         * The dialog is not cancelable, so Back and outside touches do not close it. It closes
         * through the cancel text, the cancel button, or the upgrade button.
         */
        public void showpopupMessageDialog(String profileImage) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView image_profile = dialog.findViewById(R.id.image_profile);
            TextView tv_cancel = dialog.findViewById(R.id.text_cancel);
            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button button_upgrade = dialog.findViewById(R.id.button_view_profile);

            Picasso.get().load(profileImage)
                    .placeholder(R.drawable.load)
                    .into(image_profile);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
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
            button_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before MembershipActivity opens.
                    dialog.dismiss();
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();
        }

        /**
         * OK opens MembershipActivity, while Cancel only closes the dialog.
         */
        public void showAlertDialog(String message) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // Setting Dialog Message
            alertDialogBuilder.setMessage(message);
            // Setting OK Button
            alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


            // Setting Cancel Button
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // SHOW ALERT
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Asks for confirmation before removal. OK calls the fragment's removeShortlist with the
         * same id, view and model.
         */
        public void showShortlistAlertDialog(String message, String id, TextView tv, ProfilesModel profilesModel) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // Setting Dialog Message
            alertDialogBuilder.setMessage(message);
            // Setting OK Button
            alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeShortlist(id, tv, profilesModel);
                }
            });


            // Setting Cancel Button
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // SHOW ALERT
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    /**
     * Lets the user pick an interest message from a radio group. sendInterest is called only once
     * a choice has been made.
     */
    public void showInterestMessageDialog(String profileID, TextView textView, ProfilesModel profilesModel) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the anonymous listener change the value the submit handler
        // reads.
        final String[] interestMessage = {""};
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = radioGroup.findViewById(i);
                // Stores the checked button's label, trimmed; for example, " Hello " becomes
                // "Hello".
                interestMessage[0] = rb.getText().toString().trim();
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so submitting without a choice shows only
                // the toast, and the user must tap again to reopen the picker.
                dialog.dismiss();

                if (!interestMessage[0].isEmpty()) {
                    sendInterest(interestMessage[0], profileID, textView, profilesModel);
                } else {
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
     * Posts the chosen message as "interest". On success it marks the view as "Interest Sent" and
     * sets isInterestSent to "yes".
     */
    public void sendInterest(String inst_msg, String profileID, TextView textView, ProfilesModel profilesModel) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String last_logged_date = sdf.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        Calendar calobj = Calendar.getInstance();
        String last_logged_time = sdf_time.format(calobj.getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonResult1 = jsonObject.getJSONObject("response");
                            if (jsonResult1.has("message_code")) {
                                if (jsonResult1.getString("message_code").equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    textView.setTextColor(getResources().getColor(R.color.logoGreen));
                                    textView.setText("Interest Sent");
                                    // Updating the model makes the next tap call removeInterest
                                    // and keeps a rebind of this row consistent.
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
                String result = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileID);
                params.put("interest", inst_msg);
                params.put("viewed_date", last_logged_date);
                params.put("reg_date", last_logged_date);
                params.put("reg_time", last_logged_time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts a request to withdraw the interest. On success it restores "Send Interest" and sets
     * isInterestSent to "no".
     */
    public void removeInterest(String profileID, TextView textView, ProfilesModel profilesModel) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String last_logged_date = sdf.format(new Date());
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss");
        Calendar calobj = Calendar.getInstance();
        String last_logged_time = sdf_time.format(calobj.getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonResult1 = jsonObject.getJSONObject("response");
                            if (jsonResult1.has("message_code")) {
                                if (jsonResult1.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        textView.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));

                                    textView.setTextColor(getResources().getColor(R.color.black));

                                    textView.setText("Send Interest");

                                    // "no" makes the next tap open the message picker again.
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
                String result = StringConstants.ErrorMessage(error);
                pDialog.dismiss();
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", profileID);
                params.put("viewed_date", last_logged_date);
                params.put("reg_date", last_logged_date);
                params.put("reg_time", last_logged_time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stops the queue's dispatcher threads. onCreateView builds a new queue for the next view.
        queue.stop();
        super.onDestroyView();
    }
}
