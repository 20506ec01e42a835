/*
 * Shows a paged list of profiles that match the filters passed in the launching Intent, and lets
 * the user shortlist a profile or send an interest from each row. search() posts the filters, the
 * stored credentials and the current page number, parses the JSON reply into ProfilesModel rows
 * and appends them to the adapter. While more pages remain, the adapter keeps an empty placeholder
 * as its last entry to act as a loading footer. A scroll listener advances currentPage and calls
 * search() again, guarded by the isLoading and isLastPage flags that the reply and error handlers
 * maintain. The row actions post to the server and, on message code "1", restyle the tapped label
 * and flip the flag on that row's model. Every request goes through one Volley queue, which is
 * cancelled and stopped when the activity is destroyed.
 */
package com.ralneza.winmatrimony;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * Holds the search filters, the stored credentials and the paging state that search() and the
 * scroll listener share. The adapter and the row actions are inner members, so they can reach this
 * activity's queue and methods.
 */
public class SearchResultActivity extends AppCompatActivity {

    /**
     * Read from shared preferences in initializeViews, with "0" when a key is missing, and sent
     * with every request. search() sends profileID as view_profile_id.
     */
    String userid, password, profileID;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    RecyclerView recyclerViewProfiles;
    private RecyclerView.Adapter mAdapter;
    RelativeLayout layoutProgress;
    ProgressDialog pDialog;
    TextView tv_no_matches, tv_category, tv_search_parameter, tv_album_count, tv_updated_message;
    LinearLayout layout_total_count;
    private PostRecyclerAdapter1 adapter;
    /**
     * Holds only the rows parsed from the latest reply. search() replaces it with a new list for
     * each page and passes it to adapter.addItems, which appends its entries to the adapter's own
     * list.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    ProfilesModel profilesModel;

    /**
     * fromAge and toAge are replaced from the "FromAge" and "ToAge" extras before the first
     * search. getStringExtra returns null for any extra the caller did not set.
     */
    String fromAge = "", toAge = "", maritalStatus = "";

    /**
     * type, the four s_ filters and reg_code are likewise overwritten from Intent extras in
     * initializeViews, so these defaults are not what gets sent.
     */
    String type = "1", s_marital_status = "", s_star = "", s_education = "", s_caste = "";
    /**
     * Scratch list that is rebuilt for each parsed profile; each model keeps the list object it
     * was given.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();

    /**
     * isLastPage turns true once the requested page reaches the server's page count. isLoading
     * stays true from a scroll-triggered request until its rows are added or it finally fails. The
     * scroll listener reads both through its overrides.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * currentPage is the page to request next. search() copies it into pageNumber, which getParams
     * sends as "pagination". pageCount keeps the raw "count" string, which search() reads as the
     * total number of pages.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    String pageNumber = "1", pageCount = "";
    String reg_code = "";
    RequestQueue queue;
    /**
     * Counts back-to-back timeout retries for the current search. Only a successful reply resets
     * it to zero.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // One queue serves the list and every row action, so onDestroy can cancel all of them at
        // once.
        queue = Volley.newRequestQueue(this);
        initializeViews();
    }

    /**
     * Lets a view's click act as the back key.
     */
    public void onBackclicked(View view) {
        onBackPressed();
    }

    public void initializeViews() {
        recyclerViewProfiles = findViewById(R.id.recyclerProfiles);
        layoutProgress = findViewById(R.id.layoutProgress);
        tv_no_matches = findViewById(R.id.text_no_matches);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());

        tv_category = findViewById(R.id.text_searched_category);
        tv_search_parameter = findViewById(R.id.text_search_parameter);
        layout_total_count = findViewById(R.id.layout_total_count);
        layout_total_count.setVisibility(View.VISIBLE);
        tv_updated_message = findViewById(R.id.text_update_message);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        // The editor is kept so the search reply can store payment data, or wipe everything when
        // the server rejects the session.
        editor = preferences.edit();

        if (getIntent() != null) {
            fromAge = getIntent().getStringExtra("FromAge");
            toAge = getIntent().getStringExtra("ToAge");
            s_marital_status = getIntent().getStringExtra("MaritalStatus");
            type = getIntent().getStringExtra("Type");

            s_education = getIntent().getStringExtra("Education");
            s_star = getIntent().getStringExtra("Star");
            s_caste = getIntent().getStringExtra("Caste");
            reg_code = getIntent().getStringExtra("RegId");
        }
        // The adapter starts empty and is attached before the first search(), so the first reply
        // always has an adapter to append to.
        recyclerViewProfiles.setLayoutManager(manager);
        adapter = new PostRecyclerAdapter1(SearchResultActivity.this, new ArrayList<>(), profileID);
        recyclerViewProfiles.setAdapter(adapter);

        // This non-cancelable dialog is shown only for the first page. search()'s handlers dismiss
        // it on the first reply or on a final failure. Later pages call dismiss on a dialog that
        // is no longer showing, which does nothing.
        pDialog = new ProgressDialog(SearchResultActivity.this);
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        search();

        // Registered after the first request is queued. loadMoreItems sets isLoading and moves
        // currentPage forward before search() reads it. The two query overrides hand the listener
        // the flags that search()'s handlers maintain.
        recyclerViewProfiles.addOnScrollListener(new PaginationScrollListener1(manager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                search();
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
     * Posts the filters for currentPage and, on a "1" reply, appends that page's rows to the
     * adapter. On failure it retries timeouts a bounded number of times; otherwise it rolls
     * currentPage back and shows the error.
     */
    public void search() {
        // Emptying the shared cache first means no stored response from an earlier request can be
        // returned for this one.
        queue.getCache().clear();
        // Set here and read in getParams when Volley builds the body, so a retry after a timeout
        // sends the same page again.
        pageNumber = String.valueOf(currentPage);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.searchingUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply, even a rejected one, ends a run of timeouts.
                timeouts = 0;
                Log.d("Response", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    // A reply without message_code only dismisses the dialog. A code other than
                    // "1" is treated as a rejected session further down.
                    if (jsonResponse.has("message_code")) {
                        if (jsonResponse.getString("message_code").equals("1")) {

                            if (jsonResponse.has("profilecount")) {
                                // profilecount is optional and is shown as a total, e.g. "42
                                // Profiles Found".
                                tv_updated_message.setText(jsonResponse.getString("profilecount") + " Profiles Found");
                            }

                            // "count" is required. getString throws JSONException when it is
                            // absent, and the rest of this reply is then skipped.
                            pageCount = jsonResponse.getString("count");
                            int totalPages = Integer.parseInt(pageCount);
                            // When payment_status is present, both remaining-count keys must be
                            // present too; otherwise getString throws and no rows from this reply
                            // are added.
                            if (jsonResponse.has("payment_status")) {
                                String payment_status = jsonResponse.getString("payment_status");
                                editor.putString(StringConstants.prefPaymentStatus, payment_status);
                                editor.putString(StringConstants.prefRemainingContacts, jsonResponse.getString("Remaining Contects"));
                                editor.putString(StringConstants.prefRemainingHoroscopes, jsonResponse.getString("Remaining Horoscope"));
                                editor.commit();
                                editor.apply();


                            }

                            if (jsonResponse.has("search_results")) {
                                // Each profile must carry every key read below; one missing key
                                // throws and discards the whole page. Caste is always stored as an
                                // empty string here, whatever the server sends.
                                profilesModelList = new ArrayList<>();
                                JSONArray searchResultData = jsonResponse.getJSONArray("search_results");
                                for (int i = 0; i < searchResultData.length(); i++) {
                                    JSONObject profile = searchResultData.getJSONObject(i);
                                    profilesModel = new ProfilesModel();
                                    profilesModel.setId(profile.getString("id"));
                                    profilesModel.setMatrimonyID(profile.getString("profile_id"));
                                    profilesModel.setName(profile.getString("name"));
                                    profilesModel.setAge(profile.getString("age"));
                                    profilesModel.setMaritalStatus(profile.getString("marital_status"));
                                    profilesModel.setHeight(profile.getString("height"));
                                    profilesModel.setWeight(profile.getString("weight"));
                                    profilesModel.setEducation(profile.getString("education"));
                                    profilesModel.setOccupassion(profile.getString("occupation"));
                                    profilesModel.setStar(profile.getString("star"));
                                    profilesModel.setCaste("");
                                    profilesModel.setCurrentDistrict(profile.getString("district"));
                                    profilesModel.setImage(profile.getString("image"));
                                    profilesModel.setIsShortlisted(profile.getString("shortlist"));
                                    profilesModel.setIsInterestSent(profile.getString("interest"));
                                    profilesModel.setShortlistID(profile.getString("shortlist_id"));
                                    profilesModel.setInterestID(profile.getString("interest_id"));
                                    profilesModel.setWinSymbol(profile.getString("win_symbol"));
                                    profilesModel.setIsProfileVerified(profile.getString("profile_verification"));

                                    profileGallery = new ArrayList<>();
                                    // album is optional. If an entry is malformed, the error is
                                    // logged and the profile keeps the images parsed before it, so
                                    // albumCount matches the list actually attached.
                                    if (profile.has("album")) {
                                        try {
                                            JSONArray jsonArray = profile.getJSONArray("album");
                                            for (int p = 0; p < jsonArray.length(); p++) {
                                                JSONObject imges = jsonArray.getJSONObject(p);
                                                GalleryImages galleryImages = new GalleryImages();
                                                galleryImages.setImage(imges.getString("image"));
                                                profileGallery.add(galleryImages);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    profilesModel.setGalleryImages(profileGallery);
                                    profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                    profilesModelList.add(profilesModel);
                                }
                            }


                            // Example, assuming PAGE_START is 1, count is 3 and each page has 10
                            // rows. Page one adds 10 rows plus a footer (11 items). Page two
                            // removes the footer and adds 10 rows and a new footer (21 items).
                            // Page three removes the footer, adds 10 rows and sets isLastPage,
                            // leaving 30 items.
                            if (profilesModelList.size() > 0) {
                                tv_no_matches.setVisibility(View.GONE);
                                // Only later pages have a footer to remove; after the first page's
                                // reply the adapter holds no placeholder yet.
                                if (currentPage != PaginationScrollListener1.PAGE_START) {
                                    adapter.removeLoading();
                                }
                                // addItems appends at the end, so the old footer must already be
                                // gone or it would end up between two pages of profiles.
                                adapter.addItems(profilesModelList);
                                if (currentPage < totalPages) {
                                    adapter.addLoading();
                                } else {
                                    // Once currentPage reaches the server's page count, isLastPage
                                    // makes the listener stop asking for more.
                                    isLastPage = true;
                                }
                                // isLoading is cleared only after the rows and the footer are in
                                // place, so a scroll in between cannot start a second request.
                                isLoading = false;
                            } else {
                                recyclerViewProfiles.setVisibility(View.GONE);
                                tv_no_matches.setVisibility(View.VISIBLE);
                            }


                        } else {
                            // Any message_code other than "1" wipes every stored preference,
                            // credentials included, and replaces this screen with the login
                            // screen.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent1);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves any rows already added where they are, and clears
                    // isLoading so scrolling can ask again.
                    e.printStackTrace();
                    isLoading = false;
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = StringConstants.ErrorMessage(error);
                // Only the exact timeout text from StringConstants.ErrorMessage leads to a retry.
                // With a limit of 2, counter values 0 and 1 pass the check and resend. The third
                // timeout finds 2 < 2 false, leaves the counter at 3 and falls through to the
                // toast.
                if (message.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // The retry calls search() again, which re-reads the unchanged currentPage and
                    // keeps the progress dialog showing.
                    search();
                } else {
                    pDialog.dismiss();
                    isLoading = false;
                    // Undoes the step taken by loadMoreItems, so the next scroll asks for the same
                    // page again. currentPage never drops below PAGE_START.
                    if (currentPage > PaginationScrollListener1.PAGE_START) {
                        currentPage -= 1;
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("view_profile_id", profileID);
                params.put("pagination", pageNumber);
                params.put("pswd", password);
                params.put("type", type);
                params.put("age_from", fromAge);
                params.put("age_to", toAge);
                params.put("star", s_star);
                params.put("education", s_education);
                params.put("regid", reg_code);
                params.put("marital_status", s_marital_status);
                params.put("caste", s_caste);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stopping after the cancel ends the queue's cache and network dispatcher threads; the
        // activity's own teardown runs last.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Row adapter over one mutable list. While isLoaderVisible is set, the last entry is an empty
     * ProfilesModel that is shown as a loading footer, not as a profile.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        private static final int VIEW_TYPE_NORMAL = 1;
        private static final int VIEW_TYPE_LOADING = 0;
        private boolean isLoaderVisible = false;
        private List<ProfilesModel> mPostItems;
        /**
         * Credentials and payment status are read from preferences once, in the constructor, so
         * values that a later search reply stores are not seen by this adapter. paymentStatus
         * decides whether row taps open the full profile and gallery or ask the user to upgrade.
         */
        String userid, password, profileID, paymentStatus;
        SharedPreferences preferences;

        Context context;

        /**
         * postItems becomes the adapter's own list, and the add and remove methods change it in
         * place.
         */
        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems, String profileID) {
            mPostItems = postItems;
            this.context = context;
            this.profileID = profileID;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");

        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Footer rows inflate item_loading and never read their model.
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
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.onBind(position);
        }


        /**
         * Only the last position can be the footer, and only while isLoaderVisible is set. For
         * example, with 11 items and the flag on, position 10 is the footer and positions 0 to 9
         * are profiles.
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
            // The list is set in the constructor and never reassigned, so the null branch covers
            // only a null list passed in.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        /**
         * The flag is set before the placeholder is added, so getItemViewType already treats the
         * new last entry as the footer when the insert is dispatched.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * On an empty list nothing changes. Otherwise the last entry is removed whenever it is
         * non-null, so this should be called only while a footer is present.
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
         * Empties the list and redraws; isLoaderVisible is left as it was.
         */
        public void clear() {
            mPostItems.clear();
            notifyDataSetChanged();
        }

        ProfilesModel getItem(int position) {
            return mPostItems.get(position);
        }

        /**
         * Shown to members whose payment status is not "yes" when they tap a photo. It displays a
         * larger image with a button that leads to MembershipActivity; both cancel controls only
         * dismiss.
         */
        public void showpopupMessageDialog(String imageurl) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            ImageView popupImage = dialog.findViewById(R.id.image_profile);
            TextView cancelText = dialog.findViewById(R.id.text_cancel);
            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button button_view_profile = dialog.findViewById(R.id.button_view_profile);

            Picasso.get().load(imageurl).placeholder(R.drawable.load).into(popupImage);

            cancelText.setOnClickListener(new View.OnClickListener() {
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

            button_view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, MembershipActivity.class);
                    // context is the activity passed to the constructor; this flag also lets the
                    // start work from a Context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            dialog.show();

        }

        /**
         * Upgrade prompt: "ok" opens MembershipActivity and "Cancel" only closes the dialog.
         */
        public void showAlertDialog(String message) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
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
            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Confirmation wrapper: removeShortlist runs only when the user presses "ok".
         */
        public void showShortlistAlertDialog(String message, String id, TextView textView, ProfilesModel profilesModel) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    removeShortlist(id, textView, profilesModel);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * A single profile row. Its fields are filled by ButterKnife.bind in the constructor,
         * through the matching binding class.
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

            /**
             * Runs on every bind and rebind. Each listener below is replaced with one that
             * captures this position's model, so a recycled view never acts on the previous row's
             * profile.
             */
            @Override
            public void onBind(int position) {
                super.onBind(position);

                ProfilesModel profilesModel = mPostItems.get(position);
                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());

                // Fields are joined in a fixed order with commas. Because search() stores an empty
                // caste, that slot shows as two adjacent commas, e.g. "28Yrs, 5ft, 60, , Single,
                // ...".
                tv_details.setText(profilesModel.getAge() + "Yrs, " +
                        profilesModel.getHeight() + ", " +
                        profilesModel.getWeight() + ", " +
                        profilesModel.getCaste() + ", " +
                        profilesModel.getMaritalStatus() + ", " +
                        profilesModel.getStar() + ", " +
                        profilesModel.getEducation() + ", " +
                        profilesModel.getOccupassion() + ", " +
                        profilesModel.getCurrentDistrict());

                // fit() scales the image to the ImageView's measured bounds, and the load drawable
                // shows until the image arrives.
                Picasso.get().load(profilesModel.getImage()).fit().placeholder(R.drawable.load).into(profileImage);

                // Only this check ignores case; the shortlist and interest flags must be exactly
                // "yes".
                if (profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // paymentStatus is the value read when the adapter was built.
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

                // Both branches set tint, colour and label, so a recycled view never keeps the
                // previous row's look. drawables[0] is the left compound drawable; setTint needs
                // API 21, so older devices get only the text colour.
                if (profilesModel.getIsShortlisted().equals("yes")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable[] drawables = tv_shortlist.getCompoundDrawables();
                        drawables[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_shortlist.setText("Shortlisted");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable[] drawables = tv_shortlist.getCompoundDrawables();
                        drawables[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_shortlist.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shortlist.setText("Shortlist");
                }

                if (profilesModel.getIsInterestSent().equals("yes")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable[] drawables = tv_send_interest.getCompoundDrawables();
                        drawables[0].setTint(context.getResources().getColor(R.color.logoGreen));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.logoGreen));
                    tv_send_interest.setText("Interest Sent");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable[] drawables = tv_send_interest.getCompoundDrawables();
                        drawables[0].setTint(context.getResources().getColor(R.color.black));
                    }
                    tv_send_interest.setTextColor(context.getResources().getColor(R.color.black));
                    tv_send_interest.setText("Send Interest");
                }

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The whole model is sent as an extra, which only compiles if
                            // ProfilesModel is Serializable or Parcelable.
                            intent.putExtra("Imges", profilesModel);
                            intent.putExtra("Name", profilesModel.getName());
                            intent.putExtra("MatrimonyID", profilesModel.getMatrimonyID());
                            context.startActivity(intent);
                        } else {
                            showpopupMessageDialog(profilesModel.getImage());
                        }

                    }
                });

                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a shortlisted row removes it at once, without the confirmation
                        // that showShortlistAlertDialog offers.
                        if (!profilesModel.getIsShortlisted().equals("yes")) {
                            shortlistProfile(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);
                        } else {
                            removeShortlist(profilesModel.getMatrimonyID(), tv_shortlist, profilesModel);
                        }
                    }
                });

                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending first asks for a message in a dialog; withdrawing posts
                        // immediately.
                        if (!profilesModel.getIsInterestSent().equals("yes")) {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        } else {
                            removeInterest(profilesModel.getMatrimonyID(), tv_send_interest, profilesModel);
                        }
                    }
                });

            }

            @Override
            protected void clear() {

            }
        }

        /**
         * Footer holder; ButterKnife.bind has no fields to fill here, and clear() has nothing to
         * reset.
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


    /**
     * Posts the removal for partner_id. On message_code "1" it turns the given label black and
     * sets the model's flag to "no", so the next tap shortlists again. Any other code only
     * dismisses this call's own progress dialog and leaves the row unchanged.
     */
    public void removeShortlist(String partner_id, TextView textview, ProfilesModel profilesModel) {

        // A local dialog separate from the field used by search(), so each call dismisses its own.
        ProgressDialog pDialog = new ProgressDialog(SearchResultActivity.this);
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    if (jsonResponse.has("message_code")) {
                        if (jsonResponse.getString("message_code").equals("1")) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable[] drawables = textview.getCompoundDrawables();
                                drawables[0].setTint(getResources().getColor(R.color.black));
                            }
                            textview.setTextColor(getResources().getColor(R.color.black));
                            textview.setText("Shortlist");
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
                // Network errors are silent apart from closing the dialog; the label and the model
                // keep their previous state.
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partner_id);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Collects the message to send with an interest before calling sendInterest. Nothing is sent
     * if the user cancels or submits without choosing.
     */
    public void showInterestMessageDialog(String partner_id, TextView textview, ProfilesModel profilesModel) {

        Dialog dialog = new Dialog(SearchResultActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        RadioGroup radio_interest_message = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array, so the listener, which may only capture effectively final locals,
        // can store the chosen text.
        final String[] interest_message = {""};
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);

        radio_interest_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id; that button's trimmed label becomes the message.
                RadioButton radioButton = radioGroup.findViewById(i);
                interest_message[0] = radioButton.getText().toString().trim();

            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes on submit either way. If nothing was chosen, the user sees a
                // toast and must start again from the row.
                dialog.dismiss();
                if (!interest_message[0].isEmpty()) {
                    sendInterest(interest_message[0], partner_id, textview, profilesModel);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select your interest ", Toast.LENGTH_SHORT).show();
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
     * Posts the chosen message with the local date and time. On message_code "1" the label turns
     * green and reads "Interest Sent", and the model's flag becomes "yes".
     */
    public void sendInterest(String interest_message, String partner_id, TextView textview, ProfilesModel profilesModel) {

        ProgressDialog pDialog = new ProgressDialog(SearchResultActivity.this);
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();
        // Date and time are formatted once, in the device's default time zone, when the call
        // starts. For example, a call at 14:05:09 sends reg_time "14:05:09", and the same date
        // goes out as both viewed_date and reg_date.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    if (jsonResponse.has("message_code")) {
                        if (jsonResponse.getString("message_code").equals("1")) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable[] drawables = textview.getCompoundDrawables();
                                drawables[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textview.setTextColor(getResources().getColor(R.color.logoGreen));
                            textview.setText("Interest Sent");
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
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partner_id);
                params.put("interest", interest_message);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Withdraws an interest and sends the same date and time fields as sendInterest. On
     * message_code "1" the label goes back to black "Send Interest" and the flag to "no".
     */
    public void removeInterest(String partner_id, TextView textview, ProfilesModel profilesModel) {

        ProgressDialog pDialog = new ProgressDialog(SearchResultActivity.this);
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    if (jsonResponse.has("message_code")) {
                        if (jsonResponse.getString("message_code").equals("1")) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable[] drawables = textview.getCompoundDrawables();
                                drawables[0].setTint(getResources().getColor(R.color.black));
                            }
                            textview.setTextColor(getResources().getColor(R.color.black));
                            textview.setText("Send Interest");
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
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partner_id);

                params.put("key", "YOUR_API_KEY");
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Shortlists partner_id. On message_code "1" the label turns green and reads "Shortlisted",
     * and the model's flag becomes "yes", so the row's next tap removes it.
     */
    public void shortlistProfile(String partner_id, TextView textview, ProfilesModel profilesModel) {

        ProgressDialog pDialog = new ProgressDialog(SearchResultActivity.this);
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonResponse = jsonObject.getJSONObject("response");
                    if (jsonResponse.has("message_code")) {
                        if (jsonResponse.getString("message_code").equals("1")) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable[] drawables = textview.getCompoundDrawables();
                                drawables[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            textview.setTextColor(getResources().getColor(R.color.logoGreen));
                            textview.setText("Shortlisted");
                            profilesModel.setIsShortlisted("yes");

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
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partner_id);
                params.put("viewed_date", currentDate);
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

}
