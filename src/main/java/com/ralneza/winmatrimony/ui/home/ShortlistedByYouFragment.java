/*
 * Shows a paged list of profiles from the endpoint chosen by sType, loaded with Volley POST
 * requests, and lets each row shortlist or unshortlist a profile and send or withdraw an interest.
 * onCreateView reads the stored login, builds the adapter over a list it shares by reference, and
 * calls getProfiles. Each scroll load raises currentPage and calls getProfiles again. Each
 * successful page is appended to the adapter, followed by a placeholder loading row while more
 * pages remain. Row buttons call the fragment's request methods. On success these recolour the
 * button and update the row's model. A stored payment status decides whether the gallery and full
 * profile open.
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

import java.text.DateFormat;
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
 * Shares the request queue, the stored credentials and the paging state between the page loader
 * and the row action methods that the inner adapter calls.
 */
public class ShortlistedByYouFragment extends Fragment {

    LinearLayoutManager layoutManager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    TextView  tv_profiles_count;
    RecyclerView  recyclerView;
    /**
     * userid, profileID and password come from shared preferences, with "0" as the default, and
     * are sent with every request. pageCount holds the server's total page count as text.
     */
    String userid,profileID,pageCount="",password;
    /**
     * The page being requested. It starts at PAGE_START, grows by one per scroll load, and drops
     * back by one when a load finally fails.
     */
    int currentPage=PaginationScrollListener1.PAGE_START;
    /**
     * Text form of currentPage. It is copied at the start of getProfiles and read later by
     * getParams when the request body is built.
     */
    String pageNumber="1";
    ProfilesModel profilesModel;
    /**
     * Reassigned for each response page. The adapter keeps the list it was built with in
     * onCreateView, so later pages reach the adapter only through addItems.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();

    private PostRecyclerAdapter1 adapter;
    ProgressDialog pDialog;
    LinearLayout layout_no_data;
    View view;
    List<GalleryImages> profileGallery = new ArrayList<>();
    /**
     * isLastPage and isLoading are what the scroll listener asks about. isLoading is set by a
     * scroll load and cleared by the success and error handling in getProfiles.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    /**
     * Selects the endpoint in getProfiles. Here it is fixed to the shortlisted-by-you list.
     */
    String sType="shortlistedByYou";
    RequestQueue queue;
    /**
     * Counts consecutive timeouts. All profile requests of this fragment share it, and only a
     * response, whatever it contains, resets it to zero.
     */
    int timeouts = 0;

    public ShortlistedByYouFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment can outlive its view, so each new view starts from an empty list, from
        // PAGE_START, and in the not-last-page state.
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.layout_matched_profiles, container, false);

        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        // The adapter constructor reads the same preferences again for its own copy of the user
        // id, password and payment status.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword,"0");
        editor = preferences.edit();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps this list by reference. Profile rows and the loading placeholder all
        // live in this one list object.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
        recyclerView.setAdapter(adapter);

        currentPage = PaginationScrollListener1.PAGE_START;
        // This non-cancelable dialog covers the first load. The response and error handling in
        // getProfiles dismisses it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // A new queue is built for each view because onDestroyView stops the previous one.
        queue = Volley.newRequestQueue(getContext());
        getProfiles();

        // Paging is driven by this listener. It asks isLastPage and isLoading below, and
        // loadMoreItems requests the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request goes out, so isLoading reports true while the page is
                // still loading.
                isLoading = true;
                currentPage++;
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
     * Posts one page request to sType's endpoint. On success it fills the adapter, the count text
     * and the stored payment data. The timeout handler calls this same method again to retry.
     */
    public void getProfiles(){

        // Drops any responses cached by the queue so every page is fetched again.
        queue.getCache().clear();

        // getParams reads this snapshot, not currentPage, when the request body is built.
        pageNumber = String.valueOf(currentPage);

        // Stays empty if sType matches none of the names below.
        String url="";
        if (sType.equals("matches"))
            url = StringConstants.mainUrl + StringConstants.matchedProfilesUrl;
        else
        if (sType.equals("new"))
            url = StringConstants.mainUrl + StringConstants.newProfilesUrl;
        else
        if (sType.equals("interestOnYou"))
            url = StringConstants.mainUrl + StringConstants.interestOnYouUrl;
        else
        if (sType.equals("viewedYou"))
            url = StringConstants.mainUrl + StringConstants.viewedYouUrl;
        else
        if (sType.equals("shortlistedYou"))
            url = StringConstants.mainUrl + StringConstants.shortlistedYouUrl;
        else
        if (sType.equals("interestSentByYou"))
            url = StringConstants.mainUrl + StringConstants.interesteSentByYou;
        else
        if (sType.equals("viewedByYou"))
            url = StringConstants.mainUrl + StringConstants.viewedByYouUrl;
        else
        if (sType.equals("shortlistedByYou"))
            url = StringConstants.mainUrl + StringConstants.shortlistedByYouUrl;

        // Volley delivers both callbacks on the main thread, so they can change views and fields
        // directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,

                response -> {
                    // Any response ends the run of timeouts, so the next timeout gets the full
                    // number of retries again.
                    timeouts = 0;
                    Log.d("Response",response);

                    try {
                        JSONObject jObjMain = new JSONObject(response);
                        // Profile-list responses put their payload under "result", while the
                        // action endpoints further down use "response".
                        JSONObject jsonObject =jObjMain.getJSONObject("result");

                        if(jsonObject.has("message_code")){

                            // Code "1" means success. Any other code clears the stored login and
                            // sends the user to the login screen.
                            if(jsonObject.getString("message_code").equals("1")) {

                                if (jsonObject.has("profile_count")) {

                                    // For example, a profile_count of "12" shows "12 Profiles
                                    // Found". Without the key the text is blanked.
                                    tv_profiles_count.setText(jsonObject.getString("profile_count") + " Profiles Found");
                                }
                                else
                                {
                                    tv_profiles_count.setText("");
                                }

                                // "count" is the total number of pages. It is compared with
                                // currentPage below to decide whether another page follows.
                                pageCount = jsonObject.getString("count");

                                int total_pages = Integer.parseInt(pageCount);

                                // Payment data is stored only when present. The adapter read the
                                // payment status in its constructor, so a change saved here
                                // affects adapters created later, not the rows already on screen.
                                if(jsonObject.has("payment_status")){

                                    String payment_status = jsonObject.getString("payment_status");

                                    editor.putString(StringConstants.prefPaymentStatus,payment_status);
                                    editor.putString(StringConstants.prefRemainingContacts, jsonObject.getString("Remaining Contects"));
                                    editor.putString(StringConstants.prefRemainingHoroscopes, jsonObject.getString("Remaining Horoscope"));

                                    editor.commit();
                                    editor.apply();
                                }

                                if (jsonObject.has("profilelist")) {

                                    // This new list holds only this response's rows until they are
                                    // appended to the adapter.
                                    profilesModelList = new ArrayList<>();

                                    JSONArray jsonArray = jsonObject.getJSONArray("profilelist");

                                    // Every key is read with getString, so one missing key throws
                                    // and sends the whole page to the JSONException catch below.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                        profilesModel = new ProfilesModel();
                                        profilesModel.setId(jsonObject2.getString("id"));
                                        profilesModel.setMatrimonyID(jsonObject2.getString("profile_id"));
                                        profilesModel.setName(jsonObject2.getString("name"));
                                        profilesModel.setAge(jsonObject2.getString("age"));
                                        profilesModel.setMaritalStatus(jsonObject2.getString("marital_status"));
                                        profilesModel.setHeight(jsonObject2.getString("height"));
                                        profilesModel.setWeight(jsonObject2.getString("weight"));
                                        profilesModel.setEducation(jsonObject2.getString("education"));
                                        profilesModel.setOccupassion(jsonObject2.getString("occupation"));
                                        profilesModel.setStar(jsonObject2.getString("star"));
                                        profilesModel.setCaste(jsonObject2.getString("caste"));

                                        profilesModel.setCurrentDistrict(jsonObject2.getString("district"));
                                        profilesModel.setImage(jsonObject2.getString("image"));
                                        profilesModel.setIsShortlisted(jsonObject2.getString("shortlist"));
                                        profilesModel.setIsInterestSent(jsonObject2.getString("interest"));
                                        profilesModel.setShortlistID(jsonObject2.getString("shortlist_id"));
                                        profilesModel.setInterestID(jsonObject2.getString("interest_id"));
                                        profilesModel.setWinSymbol(jsonObject2.getString("win_symbol"));
                                        profilesModel.setIsProfileVerified(jsonObject2.getString("profile_verification"));

                                        // Each profile gets its own album list. A malformed album
                                        // is logged, and the profile keeps the images parsed
                                        // before the error.
                                        profileGallery = new ArrayList<>();
                                        if (jsonObject2.has("album")) {

                                            try {

                                                JSONArray jsonArray2 = jsonObject2.getJSONArray("album");

                                                for (int j = 0; j < jsonArray2.length(); j++) {

                                                    JSONObject jsObj = jsonArray2.getJSONObject(j);
                                                    GalleryImages profileGalleryModel = new GalleryImages();
                                                    profileGalleryModel.setImage(jsObj.getString("image"));
                                                    profileGallery.add(profileGalleryModel);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        profilesModel.setGalleryImages(profileGallery);
                                        // The album count comes from the parsed images: three
                                        // album entries give "3".
                                        profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                        profilesModelList.add(profilesModel);
                                    }
                                }

                                if (profilesModelList.size() > 0) {
                                    layout_no_data.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // From the second page on, the placeholder added by the
                                    // previous response is still the last item. It must be removed
                                    // before new rows are appended, or it would end up between
                                    // profiles.
                                    if(currentPage !=PaginationScrollListener1.PAGE_START)
                                        adapter.removeLoading();

                                    adapter.addItems(profilesModelList);

                                    // Example with total_pages 3: after pages 1 and 2 a
                                    // placeholder is added. After page 3, 3 < 3 is false, so
                                    // isLastPage stops further scroll loads.
                                    if (currentPage < total_pages)
                                        adapter.addLoading();
                                    else
                                        isLastPage = true;

                                    isLoading = false;

                                }else
                                {
                                    // A page with no rows hides the list and shows the no-data
                                    // layout.
                                    recyclerView.setVisibility(View.GONE);
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }

                                // The dialog closes after a successful page whether or not it
                                // contained rows.
                                pDialog.dismiss();

                            }else
                            {
                                // Wipes all stored preferences, including the credentials, then
                                // opens the login screen and finishes the host activity.
                                editor.clear();
                                editor.apply();
                                editor.commit();
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            // If message_code is missing, only the dialog and the loading flag are
                            // reset, and the list stays as it was.
                            pDialog.dismiss();
                            isLoading = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                        isLoading = false;
                    }
                },
                error -> {
                    // The timeout case is recognised by comparing this text.
                    String ErrorMessage = StringConstants.ErrorMessage(error);

                    // retry only on timeouts, at most maxTimeoutRetries in a row
                    if(ErrorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries){


                        // The post-increment compares the old count. With a limit of 2, the first
                        // and second timeouts retry (0 < 2, 1 < 2). The third gives up (2 < 2) and
                        // leaves the count at 3.
                        getProfiles();

                    }
                    else
                    {
                        pDialog.dismiss();
                        isLoading = false;
                        // Stepping back lets the next scroll load ask for the failed page again
                        // instead of skipping it.
                        if (currentPage > PaginationScrollListener1.PAGE_START)
                            currentPage -= 1;
                        Toast.makeText(getContext(), ErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("login_user_id", userid);
                // view_profile_id carries the stored profile id, not a row's id. pagination is the
                // page snapshot taken above.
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
     * Posts a shortlist request for one row. On code "1" it turns the row's button green, relabels
     * it and marks the model, so a later bind shows the same state.
     */
    public void shortlistProfile(final String ProfileMatrimonyId,final TextView tv_shortlist, ProfilesModel model){

        // This local dialog hides the field, so the request dismisses its own dialog and leaves
        // the page-load dialog alone.
        ProgressDialog pDialog;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        // SimpleDateFormat uses the device's default time zone and locale. viewed_date and
        // reg_date get the same day string.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = dateFormat.format(new Date());

        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        final String curentTime = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl,

                response -> {
                    Log.d("Response",response);

                    try {
                        JSONObject jObjMain = new JSONObject(response);
                        // Success is read from message_code inside "response". Any other code, or
                        // a parse error, leaves the button unchanged and only closes the dialog.
                        JSONObject jsonObject = jObjMain.getJSONObject("response");

                        if(jsonObject.has("message_code")){

                            if(jsonObject.getString("message_code").equals("1")) {
                                // Index 0 of getCompoundDrawables is the left drawable. setTint
                                // needs API 21, so older devices get only the text colour change.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));

                                tv_shortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                                tv_shortlist.setText("Shortlisted");
                                // Rows are rebound from the model, and the click listener checks
                                // it to choose between shortlisting and removing next time.
                                model.setIsShortlisted("yes");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userid);
                params.put("partner_id", ProfileMatrimonyId);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", curentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts a shortlist removal. On code "1" it restores the black "Shortlist" look and marks the
     * model "no".
     */
    public void removeShortlist(final String ProfileMatrimonyId,final TextView tv_shortlist, ProfilesModel model){

        ProgressDialog pDialog;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl,

                response -> {
                    Log.d("Response",response);

                    try {
                        JSONObject jObjMain = new JSONObject(response);
                        JSONObject jsonObject = jObjMain.getJSONObject("response");

                        if(jsonObject.has("message_code")){

                            if(jsonObject.getString("message_code").equals("1")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));

                                tv_shortlist.setTextColor(getResources().getColor(R.color.black));
                                tv_shortlist.setText("Shortlist");
                                model.setIsShortlisted("no");

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userid);
                params.put("partner_id", ProfileMatrimonyId);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Adapter over the fragment's profile list, plus an optional trailing placeholder item that is
     * shown as a loading row.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;

        /**
         * True while the last item of mPostItems is the placeholder added by addLoading.
         */
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        Context context;
        String profile_id,user_id,payment_status,password;
        SharedPreferences preferences;

        /**
         * Reads the payment status once, with "no" as the default. That value gates gallery and
         * full-profile access for every row this adapter binds.
         */
        public PostRecyclerAdapter1(Context context,List<ProfilesModel> postItems, String profileID) {
            mPostItems = postItems;
            this.context=context;
            this.profile_id=profileID;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            user_id = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword,"0");
            payment_status = preferences.getString(StringConstants.prefPaymentStatus,"no");
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_LOADING:
                    return new ProgressHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_loading, parent, false));


                case VIEW_TYPE_NORMAL:
                    return new ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_profiles_row, parent, false));

                default:
                    // getItemViewType returns only the two types above, so the adapter itself
                    // never reaches this branch.
                    return null;
            }

        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // The holder's onBind does the row work. For ViewHolder it reads mPostItems at this
            // position.
            holder.onBind(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 10 profiles and the placeholder added, the size is 11, so position 10
            // is the loading row and positions 0 to 9 are profiles.
            return (isLoaderVisible && position == mPostItems.size() - 1) ?
                    VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder row while it is present.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        public void addItems(List<ProfilesModel> postItems) {
            // Appends after the existing rows. notifyDataSetChanged rebinds every row, not only
            // the new range.
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        public void addLoading() {
            isLoaderVisible = true;
            // An empty ProfilesModel serves as the placeholder and is added at the end of the
            // list.
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        public void removeLoading() {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            // The placeholder is a non-null object, so the check passes and it is removed. On an
            // empty list nothing happens.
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
         * Profile row holder. ButterKnife fills the annotated fields through the generated binding
         * when the holder is built.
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

            protected void clear() {

            }

            public void onBind(int position) {
                super.onBind(position);
                // Every view and listener is set on each bind because holders are reused for other
                // positions. The listeners capture this position's model.
                final ProfilesModel profilesModel = mPostItems.get(position);

                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // Example: an age of "25" gives text starting "25Yrs, ", followed by the remaining
                // fields joined by ", ".
                tv_details.setText(profilesModel.getAge()+"Yrs, "+profilesModel.getHeight()+", "+profilesModel.getWeight()+", "+profilesModel.getCaste()+", "+profilesModel.getMaritalStatus()+", "+profilesModel.getStar()+", "+profilesModel.getEducation()+", "+profilesModel.getOccupassion()+", "+profilesModel.getCurrentDistrict());

                // fit() scales the downloaded image to the ImageView's measured size, and the
                // placeholder shows until it loads.
                Picasso.get()
                        .load(profilesModel.getImage())
                        .fit()
                        .placeholder(R.drawable.load)
                        .into(profileImage);

                // Only "yes", in any letter case, shows the verified badge. Any other value hides
                // it, which also clears a badge left by a reused holder.
                if(profilesModel.getIsProfileVerified().equalsIgnoreCase("yes"))
                {
                    tv_verified.setVisibility(View.VISIBLE);
                }
                else
                {
                    tv_verified.setVisibility(View.GONE);
                }

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Paid members open the gallery with the whole model as an extra. Others
                        // see a popup of the main photo with a link to membership.
                        if(payment_status.equals("yes")) {
                            Intent i = new Intent(context, GalleryActivity.class);
                            // NEW_TASK lets startActivity work from a context that is not an
                            // Activity.
                            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("Imges", profilesModel);
                            i.putExtra("Name", profilesModel.getName());
                            i.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                            context.startActivity(i);
                        }
                        else
                        {
                            showpopupMessageDialog(profilesModel.getImage());
                        }
                    }
                });


                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same payment gate applies to the full profile. The current shortlist
                        // and interest flags are passed so that screen starts in step with the
                        // row.
                        if(payment_status.equals("yes")) {
                            Intent i = new Intent(context, FullProfileActivity.class);
                            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("ProfileId", profilesModel.getMatrimonyID());
                            i.putExtra("IsShortListed", profilesModel.getIsShortlisted());
                            i.putExtra("IsinterestSent", profilesModel.getIsInterestSent());
                            i.putExtra("ScreenName", "");
                            context.startActivity(i);
                        }
                        else
                        {
                            showAlertDialog("Please upgrade your membership");
                        }
                    }
                });

                // Both branches set colour, tint and text, so a recycled holder never keeps the
                // previous row's look.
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

                        // The model's flag, not the label, decides which request is sent. This is
                        // why the response handlers update the model.
                        if (!profilesModel.getIsShortlisted().equals("yes")) {
                            shortlistProfile(profilesModel.getMatrimonyID(),tv_shortlist,profilesModel);

                        } else {

                            removeShortlist(profilesModel.getMatrimonyID(),tv_shortlist,profilesModel);
                        }
                    }
                });

                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sending an interest first asks for a message in a dialog, while
                        // withdrawing one is posted at once.
                        if(!profilesModel.getIsInterestSent().equals("yes"))
                        {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(),tv_send_interest,profilesModel);
                        }
                        else
                        {
                            removeInterest(profilesModel.getMatrimonyID(),tv_send_interest,profilesModel);
                        }
                    }
                });
            }
        }

        /**
         * Loading-row holder. It has no bound fields and no per-item state.
         */
        public class ProgressHolder extends BaseViewHolder {

            ProgressHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }

            @Override
            protected void clear() {

            }
        }

        /**
         * Opens a title-less, non-cancelable dialog with the profile photo. Both cancel controls
         * only close it, and the view button closes it and opens membership.
         */
        public void showpopupMessageDialog(String imageURL){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView imageProfile = dialog.findViewById(R.id.image_profile);
            TextView text_Cancel = dialog.findViewById(R.id.text_cancel);
            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button button_View_Profile = dialog.findViewById(R.id.button_view_profile);

            Picasso.get()
                    .load(imageURL)
                    .placeholder(R.drawable.load)
                    .into(imageProfile);

            text_Cancel.setOnClickListener(new View.OnClickListener() {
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
            button_View_Profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    Intent intent = new Intent(context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            dialog.show();
        }

        /**
         * Upgrade prompt: "ok" opens membership and "Cancel" closes the dialog.
         */
        public void showAlertDialog(String alertString){

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context);

            builder.setMessage(alertString);

            builder.setPositiveButton("ok", (dialog, id) -> {
                Intent intent = new Intent(context, MembershipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });

            builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
            builder.create().show();
        }

        /**
         * Confirmation before removing a shortlist. "ok" runs removeShortlist with the given row's
         * view and model.
         */
        public void showShortlistAlertDialog(String alertString,String profileId,TextView tv_shortlist,ProfilesModel profilesModel){

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context);

            builder.setMessage(alertString);

            builder.setPositiveButton("ok", (dialog, id) -> {

                removeShortlist(profileId,tv_shortlist,profilesModel);
            });

            builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
            builder.create().show();
        }
    }

    /**
     * Shows a radio list of interest messages. Submit closes the dialog, then either sends the
     * selected text or shows a toast if nothing was picked.
     */
    public void showInterestMessageDialog(final String profileMatriID, final TextView tv_interest,ProfilesModel model){

        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        final RadioGroup radio_interest_message = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the change listener update a value that the submit listener
        // reads.
        final String[] interestMessage = {""};
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);

        radio_interest_message.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            // Stores the checked button's trimmed label, and that exact text becomes the interest
            // parameter.
            interestMessage[0] = rb.getText().toString().trim();
        });

        button_submit.setOnClickListener(view -> {

            dialog.dismiss();

            if (!interestMessage[0].isEmpty()) {
                sendInterest(interestMessage[0], profileMatriID,tv_interest,model);
            } else {
                Toast.makeText(getContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
            }
        });
        button_cancel.setOnClickListener(view -> {

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Posts the interest with the chosen message and today's date and time. On code "1" the button
     * turns green as "Interest Sent" and the model is marked "yes".
     */
    public void sendInterest(final String interest, final String partnerId,final TextView tv_interest,final ProfilesModel model){

        ProgressDialog pDialog;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = dateFormat.format(new Date());

        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        final String curentTime = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile,

                response -> {
                    Log.d("Response",response);

                    try {
                        JSONObject jObjMain = new JSONObject(response);
                        JSONObject jsonObject = jObjMain.getJSONObject("response");

                        if(jsonObject.has("message_code")){

                            if(jsonObject.getString("message_code").equals("1")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    tv_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                tv_interest.setTextColor(getResources().getColor(R.color.logoGreen));
                                tv_interest.setText("Interest Sent");

                                 model.setIsInterestSent("yes");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();

                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userid);
                params.put("partner_id", partnerId);
                params.put("interest", interest);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", curentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Withdraws an interest and sends the same date and time fields as sendInterest. On code "1"
     * the button returns to black "Send Interest" and the model to "no".
     */
    public void removeInterest(final String partnerId,final TextView tv_interest,final ProfilesModel model){

        ProgressDialog pDialog;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = dateFormat.format(new Date());

        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        final String curentTime = timeFormat.format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile,

                response -> {
                    Log.d("Response",response);

                    try {
                        JSONObject jObjMain = new JSONObject(response);
                        JSONObject jsonObject = jObjMain.getJSONObject("response");

                        if(jsonObject.has("message_code")){

                            if(jsonObject.getString("message_code").equals("1")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    tv_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                tv_interest.setTextColor(getResources().getColor(R.color.black));
                                tv_interest.setText("Send Interest");
                                model.setIsInterestSent("no");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();

                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userid);
                params.put("partner_id", partnerId);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", curentTime);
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
        // stop halts the queue's dispatchers. onCreateView builds a new queue when the view is
        // created again.
        queue.stop();
        super.onDestroyView();
    }
}
