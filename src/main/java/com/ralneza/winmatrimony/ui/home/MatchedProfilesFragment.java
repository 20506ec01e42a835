/*
 * Shows the signed-in user a paged list of other members' profiles under one of eight tabs, with
 * the tab value s_type choosing the server endpoint. initViews reads the user's credentials from
 * shared preferences, builds a PostRecyclerAdapter1 and calls getProfiles. Every tab click and
 * every scroll to the bottom calls getProfiles again, and these paths share the fields s_type,
 * currentPage, isLastPage and isLoading. getProfiles posts to the endpoint with Volley, parses the
 * JSON page into ProfilesModel objects and hands them to the adapter, which adds a loading row
 * while more pages remain. Row buttons post shortlist and interest changes through the fragment's
 * own queue and, on success, update both the row and the model.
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
 * Holds view references, credentials and paging state as fields shared by the tab handlers, the
 * scroll listener, the adapter and the Volley callbacks. Volley delivers results on the main
 * thread, so all of these touch the fields from one thread.
 */
public class MatchedProfilesFragment extends Fragment {

    /**
     * Read from preferences in initViews, with "0" when a key is absent. They are sent with every
     * request this fragment makes.
     */
    String userid,profileID;
    TextView tv_matches,tv_new_matches,tv_interest_on_you,tv_viewed_you,tv_shortlisted_you,tv_interest_sent_by_you,
            tv_viewed_by_you,tv_shortlisted_by_you,tv_profiles_count;
    RecyclerView recyclerView;
    SharedPreferences preferences;
    /**
     * getProfiles uses this editor to store payment data, and to wipe every stored preference when
     * the server rejects the login.
     */
    SharedPreferences.Editor editor;
    LinearLayout layout_no_data;

    /**
     * The blocking dialog of the current list load. Each tab click replaces it, and the response,
     * error and parse paths dismiss whichever instance the field holds at that moment.
     */
    ProgressDialog pDialog;
    /**
     * A scratch slot used while parsing. A new ProfilesModel is created for every profile, so the
     * list entries stay distinct objects.
     */
    ProfilesModel profilesModel;
    LinearLayoutManager layoutManager;

    View view;
    String password;

    /**
     * Page number of the latest list request. It is reset to PAGE_START on every tab change,
     * raised by loadMoreItems, and lowered again when an error ends a load.
     */
    int currentPage =PaginationScrollListener1.PAGE_START;
    /**
     * pageNumber is currentPage as text, fixed just before a request for getParams to send.
     * pageCount keeps the raw "count" value of the last successful page.
     */
    String pageNumber="1",pageCount="";
    /**
     * At first this is the same list object the adapter holds. After each response it is rebound
     * to a list holding only that page, and the adapter copies that list in with addItems.
     */
    List<com.ralneza.winmatrimony.model.ProfilesModel> profilesModelList = new ArrayList<>();

    /**
     * Rebuilt for each parsed profile and handed to that profile's model.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();
    RequestQueue queue;
    /**
     * Counts timeout retries of getProfiles. Only a successful response resets it to zero, so once
     * retries are used up, later timeouts go straight to the error toast until a response arrives.
     */
    int timeouts = 0;

    public MatchedProfilesFragment() {
        // Required empty public constructor
    }


    /**
     * Resets the list, the last-page flag and the tab, so a recreated view starts on the matches
     * tab with nothing shown. The queue must exist before initViews, because initViews calls
     * getProfiles, which adds to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        s_type = "matches";
        // Inflate the layout for this fragment
         view = inflater.inflate(R.layout.layout_matched_profiles, container, false);
         queue = Volley.newRequestQueue(getContext());
         initViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stopping the queue ends its dispatching. The next onCreateView builds a fresh queue.
        queue.stop();
        super.onDestroyView();
    }

    /**
     * Wires the screen in a fixed order. Credentials come first because the adapter needs
     * profileID, and the adapter is set before the first load so addItems has somewhere to go. The
     * progress dialog is shown before getProfiles because every response path dismisses it. The
     * listeners are attached last.
     */
    private void initViews() {
        tv_matches =view.findViewById(R.id.text_matches);
        tv_new_matches =view.findViewById(R.id.text_new);
        tv_interest_on_you =view.findViewById(R.id.text_interest_on_you);
        tv_viewed_you =view.findViewById(R.id.text_viewed_you);
        tv_shortlisted_you =view.findViewById(R.id.text_shortlisted_you);
        tv_interest_sent_by_you =view.findViewById(R.id.text_interest_sent_by_you);
        tv_viewed_by_you =view.findViewById(R.id.text_viewed_by_you);
        tv_shortlisted_by_you =view.findViewById(R.id.text_shortlisted_by_you);
        tv_profiles_count =view.findViewById(R.id.text_profiles_count);
        recyclerView =view.findViewById(R.id.recyclerview_profiles);
        layout_no_data =view.findViewById(R.id.layout_no_data);

        // Credentials are read once here. All requests of this view, including those started from
        // rows, send these same values.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        editor = preferences.edit();

        //Set layout manager to position the items
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same list object as profilesModelList, so at this point both
        // names refer to one list.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);

        recyclerView.setAdapter(adapter);

        currentPage = PaginationScrollListener1.PAGE_START;

        // Not cancelable, so the dialog stays until getProfiles dismisses it on success, on a
        // parse failure or when it gives up on an error.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        getProfiles();

        // Every tab handler follows one pattern. It highlights its own tab with the border1
        // drawable and resets the other seven, sets s_type, then drops the old items by building a
        // fresh empty list and adapter. It restarts at PAGE_START with a new dialog and fetches.
        // Clearing isLastPage matters because the scroll listener reads it to decide whether more
        // pages exist.
        tv_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                // getProfiles reads s_type only when it builds the URL, so setting it after the
                // backgrounds, as here, or before them, as in the other handlers, gives the same
                // request.
                s_type = "matches";
                isLastPage = false;
                // A new list rather than clear(), so the new adapter starts empty. The old adapter
                // keeps its own list and is simply dropped.
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();
                getProfiles();
            }
        });

        // Same sequence as the matches tab, selecting the "new" endpoint.
        tv_new_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "new";
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the interestOnYou endpoint.
        tv_interest_on_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "interestOnYou";
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the viewedYou endpoint.
        tv_viewed_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "viewedYou";
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the shortlistedYou endpoint.
        tv_shortlisted_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "shortlistedYou";
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the interestSentByYou endpoint.
        tv_interest_sent_by_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "interestSentByYou";
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the viewedByYou endpoint.
        tv_viewed_by_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "viewedByYou";
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // Same sequence, selecting the shortlistedByYou endpoint.
        tv_shortlisted_by_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_type = "shortlistedByYou";
                tv_shortlisted_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border1));
                tv_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_new_matches.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_on_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_shortlisted_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_interest_sent_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                tv_viewed_by_you.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                isLastPage = false;
                profilesModelList = new ArrayList<>();
                adapter = new PostRecyclerAdapter1(getContext(), profilesModelList,profileID);
                recyclerView.setAdapter(adapter);
                currentPage = PaginationScrollListener1.PAGE_START;
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Getting Profiles..");
                pDialog.setCancelable(false);
                pDialog.setTitle("");
                pDialog.show();

                getProfiles();
            }
        });

        // The listener shares the RecyclerView's layoutManager. Its overrides pass the fragment's
        // isLastPage and isLoading flags to it and start the next page load.
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            //The method is called when the app is at the bottom of the recycler view page, and we need to get more data
            @Override
            protected void loadMoreItems() {
                // isLoading stays true until the response or the error handler clears it, and
                // isLoading() reports it to the listener meanwhile.
                isLoading = true;
                // For example, after page 1 is shown, reaching the bottom raises currentPage to 2,
                // and getProfiles then sends pagination "2".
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
    //region ADAPTER CLASS
    private PostRecyclerAdapter1 adapter;
    /**
     * Shows one row per profile in mPostItems and, while more pages remain, a trailing placeholder
     * entry drawn with the loading layout. It also builds the photo popup and the membership
     * prompts. Shortlist and interest requests go through the enclosing fragment's methods and
     * queue.
     */
    public class PostRecyclerAdapter1 extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * The view type values returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_NORMAL = 1;

        /**
         * True exactly while the last entry of mPostItems is the placeholder added by addLoading.
         */
        private boolean isLoaderVisible = false;
        Context context;
        private List<ProfilesModel> mPostItems;

        /**
         * paymentStatus is read once, at construction, and defaults to "no". A value that
         * getProfiles stores later only reaches adapters built afterwards, that is, after the next
         * tab click.
         */
        String paymentStatus,profileID,userid,password;
        SharedPreferences preferences;

        public PostRecyclerAdapter1(Context context, List<com.ralneza.winmatrimony.model.ProfilesModel> postItems,String profileID) {
            mPostItems = postItems;
            this.context = context;
            this.profileID = profileID;

            // Reads the same preference file as the fragment, so userid and password match the
            // fragment's values.
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
        }

        /**
         * getItemViewType returns only the two constants, so the default branch is not reached
         * from it.
         */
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
         * For example, with 10 profiles plus the placeholder, the size is 11. Position 10 gets
         * VIEW_TYPE_LOADING and every other position is a normal row.
         */
        @Override
        public int getItemViewType(int position) {
            if (isLoaderVisible) {
                return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }

        /**
         * The count includes the placeholder while it is present.
         */
        @Override
        public int getItemCount() {
            return mPostItems == null ? 0 : mPostItems.size();
        }

        /**
         * Appends into the adapter's own list and redraws everything. getProfiles removes the
         * placeholder first, so the new profiles follow the real rows.
         */
        public void addItems(List<ProfilesModel> postItems) {
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        /**
         * The placeholder is an empty ProfilesModel. Its position is routed to ProgressHolder, so
         * ViewHolder.onBind never reads its empty fields.
         */
        public void addLoading() {
            isLoaderVisible = true;
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        /**
         * Clears the flag first, so getItemViewType treats the remaining rows as normal. The last
         * entry is assumed to be the placeholder, and nothing is removed from an empty list.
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

        com.ralneza.winmatrimony.model.ProfilesModel getItem(int position) {
            return mPostItems.get(position);
        }


        /**
         * Row holder whose annotated fields are filled through the ViewHolder_ViewBinding class
         * when ButterKnife.bind runs in the constructor.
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
            @BindView(R.id.text_verified)
            TextView tv_verified;
            @BindView(R.id.layout_container)
            LinearLayout layout_container;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            protected void clear() {
            }

            /**
             * Fills every view from the model at this position and attaches fresh click listeners
             * on each bind. A recycled holder would otherwise keep listeners that point at the
             * model of an earlier position.
             */
            @Override
            public void onBind(int position) {
                super.onBind(position);

                final ProfilesModel profilesModel = mPostItems.get(position);
                tv_name.setText(profilesModel.getName());
                tv_matri_id.setText(profilesModel.getMatrimonyID());
                // Plain concatenation, so a getter returning null prints "null". For example, age
                // "27" and height "170 cm" start the line as "27Yrs, 170 cm, ".
                tv_details.setText(profilesModel.getAge()+"Yrs, "+profilesModel.getHeight()+", "+profilesModel.getWeight()+", "
                        +profilesModel.getCaste()+", "+profilesModel.getMaritalStatus()+", "+profilesModel.getStar()+", "
                        +profilesModel.getEducation()+", "+profilesModel.getOccupassion()+", "+profilesModel.getCurrentDistrict());
                // fit() scales the image to the ImageView's size. The load drawable shows until
                // the download finishes.
                Picasso.get().load(profilesModel.getImage()).fit().placeholder(R.drawable.load).into(profileImage);

                // equalsIgnoreCase shows the badge for any casing of "yes". The else branch is
                // needed because a recycled row may still show the badge.
                if(profilesModel.getIsProfileVerified().equalsIgnoreCase("yes")){
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an exact "yes" opens the gallery. Every other status gets the photo
                        // popup, which offers the membership screen.
                        if(paymentStatus.equals("yes")){
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Passing the whole model as an extra requires ProfilesModel to be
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

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(paymentStatus.equals("yes")){
                            // FullProfileActivity receives the matrimony ID plus the row's current
                            // shortlist and interest flags, so it can start in the same state.
                            Intent intent = new Intent(context, FullProfileActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("ProfileId",profilesModel.getMatrimonyID());
                            intent.putExtra("IsShortListed",profilesModel.getIsShortlisted());
                            intent.putExtra("IsinterestSent",profilesModel.getIsInterestSent());
                            intent.putExtra("ScreenName","");
                            context.startActivity(intent);
                        } else {
                            showAlertDialog("Please upgrade your membership");
                        }
                    }
                });

                // Both branches set the tint, colour and text, because a recycled row may carry
                // the other state.
                if(profilesModel.getIsShortlisted().equals("yes")){
                    // Drawable.setTint exists from API 21. Older devices only get the text colour
                    // change. Index 0 is the drawable on the start side of the TextView.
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

                if(profilesModel.getIsInterestSent().equals("yes")){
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

                // The flag is read at click time. After a request succeeds and flips the model,
                // the next click takes the opposite branch. Removal goes straight to
                // removeShortlist without asking.
                tv_shortlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(profilesModel.getIsShortlisted().equals("yes")){
                            removeShortlist(profilesModel.getMatrimonyID(),tv_shortlist,profilesModel);
                        } else {
                            shortlistProfile(profilesModel.getMatrimonyID(),tv_shortlist,profilesModel);
                        }
                    }
                });

                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending opens the message picker first. Removal sends no message.
                        if(profilesModel.getIsInterestSent().equals("yes")){
                            removeInterest(profilesModel.getMatrimonyID(),tv_send_interest,profilesModel);
                        } else {
                            showInterestMessageDialog(profilesModel.getMatrimonyID(),tv_send_interest,profilesModel);
                        }
                    }
                });

            }
        }

        /**
         * Untitled, non-cancelable dialog showing the tapped photo. Back presses and outside taps
         * do nothing, so only the cancel text, the cancel button or the membership button close
         * it.
         */
        public void showpopupMessageDialog(String image) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);

            final ImageView imageView = dialog.findViewById(R.id.image_profile);
            final TextView cancel = dialog.findViewById(R.id.text_cancel);
            Button button_cancel = dialog.findViewById(R.id.button_cancel);
            Button button_view_profile = dialog.findViewById(R.id.button_view_profile);

            Picasso.get().load(image).placeholder(R.drawable.load).into(imageView);

            cancel.setOnClickListener(new View.OnClickListener() {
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
                    // Dismisses before starting MembershipActivity, so the dialog is not left on
                    // screen behind it.
                    dialog.dismiss();
                    Intent intent = new Intent(PostRecyclerAdapter1.this.context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PostRecyclerAdapter1.this.context.startActivity(intent);
                }
            });

            dialog.show();

        }
        /**
         * OK opens MembershipActivity, and Cancel cancels the dialog. Buttons on an AlertDialog
         * dismiss it themselves, so the OK path needs no dismiss call.
         */
        public void showAlertDialog(String message) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(message);

            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(PostRecyclerAdapter1.this.context, MembershipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PostRecyclerAdapter1.this.context.startActivity(intent);

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });

            AlertDialog alertDialogBuilder = builder.create();
            alertDialogBuilder.show();

        }

        /**
         * Asks for confirmation, then calls removeShortlist with the same id, TextView and model
         * it was given. Cancel leaves the shortlist unchanged.
         */
        public void showShortlistAlertDialog(String message, String id, TextView tv, com.ralneza.winmatrimony.model.ProfilesModel profilesModel) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(message);

            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    removeShortlist(id,tv,profilesModel);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });

            AlertDialog alertDialogBuilder = builder.create();
            alertDialogBuilder.show();

        }

        /**
         * Holder for the placeholder row. It has no bound fields, so ButterKnife.bind sets
         * nothing, and it adds no row-specific binding of its own.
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
    //endregion
    //region GET MATCHED PROFILES

    private boolean isLastPage =false;
    /**
     * Set by loadMoreItems. Cleared when a page is shown, when a response lacks message_code, on a
     * parse failure and on a final error.
     */
    private boolean isLoading = false;

    /**
     * Selects the endpoint in getProfiles. The tab handlers set one of eight values.
     */
    String s_type = "matches";
    /**
     * Posts one page request for the current tab and page, then renders the reply. Success appends
     * the page to the adapter and adds or ends paging. A rejected login clears preferences and
     * sends the user to LoginActivity. A timeout is retried up to maxTimeoutRetries times, and any
     * other error rolls the page back and shows a toast.
     */
    public void getProfiles()
    {
        // Clears the queue's cache before each list request.
        queue.getCache().clear();

        // Fixed now because getParams runs later, when Volley sends the request, and reads this
        // field at that time.
        pageNumber= String.valueOf(currentPage);

        String url = "";
        // Each of the eight s_type values maps to one endpoint path appended to mainUrl.
        if(s_type.equals("matches")){
            url = StringConstants.mainUrl + StringConstants.matchedProfilesUrl;
        } else if(s_type.equals("new")){
            url = StringConstants.mainUrl + StringConstants.newProfilesUrl;
        } else if(s_type.equals("interestOnYou")){
            url = StringConstants.mainUrl + StringConstants.interestOnYouUrl;
        } else if(s_type.equals("viewedYou")){
            url = StringConstants.mainUrl + StringConstants.viewedYouUrl;
        } else if(s_type.equals("shortlistedYou")){
            url = StringConstants.mainUrl + StringConstants.shortlistedYouUrl;
        } else if(s_type.equals("interestSentByYou")){
            url = StringConstants.mainUrl + StringConstants.interesteSentByYou;
        } else if(s_type.equals("viewedByYou")){
            url = StringConstants.mainUrl + StringConstants.viewedByYouUrl;
        } else if(s_type.equals("shortlistedByYou")){
            url = StringConstants.mainUrl + StringConstants.shortlistedByYouUrl;
        }

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response, whatever its content, ends the timeout retry run.
                        timeouts = 0;
                        Log.d("Response", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject result = json.getJSONObject("result");

                            // message_code "1" means the page was served. Any other code is
                            // treated as a rejected login, and a reply without message_code just
                            // ends the load.
                            if(result.has("message_code")){
                                if (result.getString("message_code").equals("1")) {
                                    // profile_count is optional. For example, "42" shows "42
                                    // Profiles Found", and without the key the label is blanked.
                                    if (result.has("profile_count")) {
                                        tv_profiles_count.setText(result.getString("profile_count") + " Profiles Found");
                                    } else {
                                        tv_profiles_count.setText("");
                                    }

                                    // The count must be numeric. It is compared with currentPage
                                    // below to decide whether more pages remain.
                                    pageCount = result.getString("count");
                                    int count = Integer.parseInt(pageCount);

                                    // When payment_status is present, both remaining-counter keys
                                    // must be there too, or getString throws and the catch ends
                                    // the load. The stored status is read by adapters built later.
                                    if (result.has("payment_status")) {
                                        String paymentStatus = result.getString("payment_status");
                                        editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                        editor.putString(StringConstants.prefRemainingContacts, result.getString("Remaining Contects"));
                                        editor.putString(StringConstants.prefRemainingHoroscopes, result.getString("Remaining Horoscope"));
                                        editor.commit();
                                        editor.apply();
                                    }

                                    //region Profile List
                                    if (result.has("profilelist")) {

                                        // Rebinds the field to a list for this page only. The
                                        // adapter's own list changes only when addItems copies
                                        // into it.
                                        profilesModelList = new ArrayList<>();

                                        JSONArray jsonArray = result.getJSONArray("profilelist");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            // Every key is read with getString, so a missing one
                                            // throws JSONException. The catch below then drops the
                                            // whole page, including profiles already parsed.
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

                                            //region GALLERY
                                            profileGallery = new ArrayList<>();
                                            // The album is optional. A parse error inside it is
                                            // caught here, which keeps the profile along with any
                                            // images read before the error.
                                            if (jsonObject.has("album")) {
                                                try {
                                                    JSONArray JArrayPhoto = jsonObject.getJSONArray("album");
                                                    for (int j = 0; j < JArrayPhoto.length(); j++) {
                                                        GalleryImages objItemPhoto = new GalleryImages();
                                                        objItemPhoto.setImage(JArrayPhoto.getJSONObject(j).getString("image"));
                                                        profileGallery.add(objItemPhoto);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            profilesModel.setGalleryImages(profileGallery);
                                            // For example, three album images give "3", and a
                                            // profile without an album gives "0".
                                            profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                            //endregion GALLERY

                                            profilesModelList.add(profilesModel);

                                        }
                                    }
                                    //endregion Profile List

                                    if (profilesModelList.size() > 0) {
                                        // A non-empty page hides the empty-state layout and shows
                                        // the list.
                                        layout_no_data.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        // On later pages the old placeholder row is removed before
                                        // appending, so new profiles follow the real rows. On the
                                        // first page there is no placeholder to remove.
                                        if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();
                                        adapter.addItems(profilesModelList);

                                        // For example, with count "3", pages 1 and 2 get a new
                                        // placeholder, while page 3 sets isLastPage so paging
                                        // stops.
                                        if (currentPage < count) {
                                            adapter.addLoading();
                                        } else {
                                            isLastPage = true;
                                        }
                                        isLoading = false;

                                    } else {
                                        // An empty page hides the list and shows the empty-state
                                        // layout instead.
                                        recyclerView.setVisibility(View.GONE);
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }

                                    pDialog.dismiss();

                                } else {
                                    // Wipes every stored preference, including the credentials,
                                    // then opens LoginActivity. It finishes the host activity, so
                                    // Back does not return to this screen.
                                    editor.clear();
                                    editor.apply();
                                    editor.commit();
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                // A reply without message_code ends the load with nothing added.
                                pDialog.dismiss();
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            // Any missing key or malformed JSON ends here. The dialog closes and
                            // isLoading is cleared so the listener can ask again.
                            e.printStackTrace();
                            pDialog.dismiss();
                            isLoading = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ErrorMessage turns the VolleyError into text. A retry happens only when
                        // that text equals the timeout message exactly.
                        String errorMsg = StringConstants.ErrorMessage(error);
                        // timeouts++ compares first and increments after. For example, with a
                        // limit of 2, the first two timeouts retry (0<2, 1<2) and the third (2<2)
                        // gives up.
                        if (errorMsg.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                            getProfiles();
                        } else {
                            pDialog.dismiss();
                            isLoading = false;
                            // Undoes the page advance so the next scroll asks for the same page
                            // again. currentPage never drops below PAGE_START.
                            if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                // Every tab sends the same five fields. Only the URL and the pagination value
                // differ.
                HashMap<String, String> params = new HashMap<String, String>();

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
    //endregion GET MATCHED PROFILES

    //region SHORTLIST & SEND INTEREST

    public void shortlistProfile(final String partnerProfileID, final TextView tv, final com.ralneza.winmatrimony.model.ProfilesModel profilesModel){

        // Shortlists a partner and turns the row's button green on success. The local dialog
        // shadows the field, so it cannot be dismissed by a list load and does not dismiss one.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Shortlisting pls wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        // Date and time are formatted from the device clock in the default time zone. timeStamp
        // fills both viewed_date and reg_date.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        final String url = StringConstants.mainUrl + StringConstants.shortlistProfileUrl;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try{
                            //getting the whole json object from the response
                            JSONObject obj  = new JSONObject(response);
                            // These endpoints reply under "response" rather than the list's
                            // "result" key.
                            JSONObject response_obj = obj.getJSONObject("response");

                            if(response_obj.has("message_code")){
                                // Only code "1" changes the row. Any other reply leaves it as it
                                // was, and the dialog just closes.
                                if (response_obj.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    tv.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv.setText("Shortlisted");
                                    // Updating the model keeps later binds and the next click
                                    // consistent with the new label.
                                    profilesModel.setIsShortlisted("yes");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed after the try block, so it closes on parse
                        // failures too.
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the dialog and shows a toast. The row and
                        // the model keep their old state.
                        pDialog.dismiss();
                        Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", timeStamp);
                params.put("reg_date", timeStamp);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Mirror of shortlistProfile. On code "1" it restores the black "Shortlist" look and sets the
     * model flag to "no". It sends no dates.
     */
    public void removeShortlist(final String partnerProfileID,final TextView tv,final com.ralneza.winmatrimony.model.ProfilesModel profilesModel){

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        final String url = StringConstants.mainUrl + StringConstants.removeShortlistUrl;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try{
                            //getting the whole json object from the response
                            JSONObject obj  = new JSONObject(response);
                            JSONObject response_obj = obj.getJSONObject("response");

                            if(response_obj.has("message_code")){
                                if (response_obj.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                    tv.setText("Shortlist");
                                    // Flipping the flag makes the next click on this row shortlist
                                    // again.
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
                        pDialog.dismiss();
                        Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);

    }

    /**
     * The profileID parameter shadows the field. Here it holds the partner's matrimony ID, which
     * is passed to sendInterest.
     */
    public void showInterestMessageDialog(final String profileID, final TextView tv,
                                          final com.ralneza.winmatrimony.model.ProfilesModel profilesModel) {

        // Uses the Theme_Dialog style without a title, centred in the window.
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);

        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        final Button button_cancel = dialog.findViewById(R.id.button_cancel);
        Button button_submit = dialog.findViewById(R.id.button_submit);

       // A one-element array, because the anonymous listener can only capture effectively final
       // locals but must store the chosen text.
       final String message[] = {""};

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb= group.findViewById(checkedId);
                // The trimmed label of the selected radio button becomes the interest message sent
                // to the server.
                message[0] = rb.getText().toString().trim();
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so submitting with nothing chosen shows the
                // toast and the user must open the picker again.
                dialog.dismiss();

                if (!message[0].isEmpty()) {
                    sendInterest(message[0],profileID,tv,profilesModel);
                }else {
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
     * Sends the chosen message to the partner. On code "1" it turns the row's button green with
     * "Interest Sent" and marks the model, using the same reply handling as shortlistProfile.
     */
    public void sendInterest(final String message, final String partnerProfileID, final TextView tv,final com.ralneza.winmatrimony.model.ProfilesModel profilesModel){

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Sending interest..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        final String url = StringConstants.mainUrl + StringConstants.sendInterestProfile;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try{
                            //getting the whole json object from the response
                            JSONObject obj  = new JSONObject(response);
                            JSONObject response_obj = obj.getJSONObject("response");

                            if(response_obj.has("message_code")){
                                if (response_obj.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    tv.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv.setText("Interest Sent");
                                    // Marking the model makes the next click on this row call
                                    // removeInterest.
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
                        pDialog.dismiss();
                        Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                // The only field that shortlistProfile does not send. It carries the radio button
                // text chosen in the dialog.
                params.put("interest", message);
                params.put("viewed_date",timeStamp);
                params.put("reg_date",timeStamp);
                params.put("reg_time",time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Withdraws a sent interest. On code "1" it restores the black "Send Interest" look and sets
     * the model flag to "no". It sends the same date and time fields as shortlistProfile.
     */
    public void removeInterest(final String partnerProfileID, final TextView tv, final com.ralneza.winmatrimony.model.ProfilesModel profilesModel){

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        queue.getCache().clear();

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        final String url = StringConstants.mainUrl + StringConstants.removeInterestProfile;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try{
                            //getting the whole json object from the response
                            JSONObject obj  = new JSONObject(response);
                            JSONObject response_obj = obj.getJSONObject("response");

                            if(response_obj.has("message_code")){
                                if (response_obj.getString("message_code").equals("1")) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                    tv.setText("Send Interest");
                                    // Flipping the flag makes the next click open the message
                                    // picker again.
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
                        pDialog.dismiss();
                        Toast.makeText(getContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("user_id", userid);
                params.put("partner_id", partnerProfileID);
                params.put("viewed_date", timeStamp);
                params.put("reg_date", timeStamp);
                params.put("reg_time", time);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);

    }
    //endregion SHORTLIST & SEND INTEREST
}
