/*
 * Shows the profiles the signed-in user has viewed, fetched page by page by POST from the server
 * and drawn in a RecyclerView. onCreateView reads the stored user id, profile id and password,
 * builds the adapter over an empty list, shows a blocking progress dialog and calls getProfiles
 * for the first page. A scroll listener then raises currentPage and calls getProfiles again, with
 * isLoading and isLastPage as its guards, and each answer appends a page and adds or drops a
 * trailing loading row. Row buttons call the fragment's shortlist and interest methods, which post
 * to the server and on success update both the button and the row's ProfilesModel. All requests
 * share one Volley queue that onDestroyView cancels and stops.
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

public class ViewedByYouFragment extends Fragment {
    LinearLayoutManager layoutManager;
    ProgressDialog pDialog;
    /**
     * Page to fetch next; getProfiles copies it into pageNumber for the request, and a failed
     * request rolls it back by one.
     */
    int currentPage = PaginationScrollListener1.PAGE_START;
    /**
     * pageNumber is the string form of currentPage sent as the pagination parameter; pageCount
     * keeps the server's last "count" value.
     */
    String pageNumber = "1", pageCount = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    TextView tv_profiles_count;
    RecyclerView recyclerView;
    ProfilesModel profilesModel;
    /**
     * Replaced by a fresh list on each successful response, while the adapter keeps the list it
     * was given at construction.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    private PostRecyclerAdapter1 adapter;
    String userid;
    String profileID;
    String password;
    /**
     * Rebuilt for every profile in a response, so each ProfilesModel gets its own album list.
     */
    List<GalleryImages> profileGallery = new ArrayList<>();
    LinearLayout layout_no_data;
    /**
     * Set once a response shows currentPage has reached the server's count; the scroll listener
     * reads it through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * True from loadMoreItems until a response or final error clears it, so the listener does not
     * request a second page while one is in flight.
     */
    private boolean isLoading = false;
    View view;
    /**
     * getProfiles picks its endpoint by comparing against this value; it starts as viewedByYou.
     */
    String s_type = "viewedByYou";
    /**
     * Created in onCreateView and stopped in onDestroyView, so each view instance has its own
     * queue.
     */
    RequestQueue volleyQueue;
    /**
     * Consecutive connection timeouts for getProfiles; any response from the server resets it to
     * zero.
     */
    int timeouts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting the list and last-page flag means a recreated view starts again from an empty
        // list instead of appending to rows from an earlier view.
        profilesModelList = new ArrayList<>();
        isLastPage = false;
        view = inflater.inflate(R.layout.layout_matched_profiles, container, false);
        tv_profiles_count = view.findViewById(R.id.text_profiles_count);
        recyclerView = view.findViewById(R.id.recyclerview_profiles);
        layout_no_data = view.findViewById(R.id.layout_no_data);

        // Each stored credential falls back to "0" when nothing has been saved under its key.
        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        editor = preferences.edit();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this list instance and appends to it; later reassignment of
        // profilesModelList does not change what the adapter holds.
        adapter = new PostRecyclerAdapter1(getContext(), profilesModelList, profileID);
        recyclerView.setAdapter(adapter);
        currentPage = PaginationScrollListener1.PAGE_START;
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Getting Profiles..");
        // The dialog cannot be dismissed by the user; it closes only from getProfiles' response
        // and error handlers.
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // The queue must exist before getProfiles runs, since that method clears its cache and
        // adds the request to it.
        volleyQueue = Volley.newRequestQueue(getContext());
        getProfiles();
        recyclerView.addOnScrollListener(new PaginationScrollListener1(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoading before the request makes isLoading() report true until the
                // response handler resets it.
                isLoading = true;
                // Advances the page before the request is built; the error handler steps it back
                // if the fetch finally fails.
                currentPage = currentPage + 1;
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
        // Clears cached responses so each page is fetched fresh from the server.
        volleyQueue.getCache().clear();
        // Taken here, before the request is queued, so the parameters carry the page this call was
        // made for.
        pageNumber = String.valueOf(currentPage);
        String url = "";
        // Chooses the endpoint from s_type; a value matching none of the branches leaves the url
        // empty.
        if (s_type.equals("matches")) {
            url = StringConstants.mainUrl + StringConstants.matchedProfilesUrl;
        } else if (s_type.equals("new")) {
            url = StringConstants.mainUrl + StringConstants.newProfilesUrl;
        } else if (s_type.equals("interestOnYou")) {
            url = StringConstants.mainUrl + StringConstants.interestOnYouUrl;
        } else if (s_type.equals("viewedYou")) {
            url = StringConstants.mainUrl + StringConstants.viewedYouUrl;
        } else if (s_type.equals("shortlistedYou")) {
            url = StringConstants.mainUrl + StringConstants.shortlistedYouUrl;
        } else if (s_type.equals("interestSentByYou")) {
            url = StringConstants.mainUrl + StringConstants.interesteSentByYou;
        } else if (s_type.equals("viewedByYou")) {
            url = StringConstants.mainUrl + StringConstants.viewedByYouUrl;
        } else if (s_type.equals("shortlistedByYou")) {
            url = StringConstants.mainUrl + StringConstants.shortlistedByYouUrl;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        timeouts = 0;
                        Log.d("Response", Response);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            // getProfiles reads its payload from a "result" object, while the
                            // shortlist and interest requests read "response".
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            if (resultObj.has("message_code")) {
                                // Code "1" means success; any other code is handled below as a
                                // failed login, and a missing code only closes the dialog.
                                if (resultObj.getString("message_code").equals("1")) {
                                    if (resultObj.has("profile_count")) {
                                        tv_profiles_count.setText(resultObj.getString("profile_count") + " Profiles Found");
                                    } else {
                                        tv_profiles_count.setText("");
                                    }
                                    // The count is compared with currentPage as a page total; a
                                    // non-numeric value makes parseInt throw
                                    // NumberFormatException, which the JSONException handler does
                                    // not catch.
                                    pageCount = resultObj.getString("count");
                                    int intPageCount = Integer.parseInt(pageCount);
                                    // Payment status and remaining counts are stored only when
                                    // payment_status is present; the adapter read paymentStatus
                                    // when it was built, so a new value reaches it only through a
                                    // new adapter.
                                    if (resultObj.has("payment_status")) {
                                        String paymentStatus = resultObj.getString("payment_status");
                                        editor.putString(StringConstants.prefPaymentStatus, paymentStatus);
                                        editor.putString(StringConstants.prefRemainingContacts, resultObj.getString("Remaining Contects"));
                                        editor.putString(StringConstants.prefRemainingHoroscopes, resultObj.getString("Remaining Horoscope"));
                                        editor.commit();
                                        editor.apply();
                                    }

                                    if (resultObj.has("profilelist")) {
                                        // A fresh list holds only this page's profiles, so
                                        // addItems below appends them to the adapter's own list
                                        // without repeating earlier pages.
                                        profilesModelList = new ArrayList<>();
                                        JSONArray jsonArray = resultObj.getJSONArray("profilelist");
                                        // Every field is read with getString, so one profile
                                        // missing any key throws JSONException and the whole page
                                        // is dropped in the outer handler.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject dataObject = jsonArray.getJSONObject(i);
                                            profilesModel = new ProfilesModel();
                                            profilesModel.setId(dataObject.getString("id"));
                                            profilesModel.setMatrimonyID(dataObject.getString("profile_id"));
                                            profilesModel.setName(dataObject.getString("name"));
                                            profilesModel.setAge(dataObject.getString("age"));
                                            profilesModel.setMaritalStatus(dataObject.getString("marital_status"));
                                            profilesModel.setHeight(dataObject.getString("height"));
                                            profilesModel.setWeight(dataObject.getString("weight"));
                                            profilesModel.setEducation(dataObject.getString("education"));
                                            profilesModel.setOccupassion(dataObject.getString("occupation"));
                                            profilesModel.setStar(dataObject.getString("star"));
                                            profilesModel.setCaste(dataObject.getString("caste"));
                                            profilesModel.setCurrentDistrict(dataObject.getString("district"));
                                            profilesModel.setImage(dataObject.getString("image"));
                                            profilesModel.setIsShortlisted(dataObject.getString("shortlist"));
                                            profilesModel.setIsInterestSent(dataObject.getString("interest"));
                                            profilesModel.setShortlistID(dataObject.getString("shortlist_id"));
                                            profilesModel.setInterestID(dataObject.getString("interest_id"));
                                            profilesModel.setWinSymbol(dataObject.getString("win_symbol"));
                                            profilesModel.setIsProfileVerified(dataObject.getString("profile_verification"));
                                            profileGallery = new ArrayList<>();
                                            // The album is optional, and an error inside it only
                                            // logs, keeping whatever images were read before the
                                            // failure.
                                            if (dataObject.has("album")) {
                                                try {
                                                    JSONArray albumArray = dataObject.getJSONArray("album");
                                                    for (int j = 0; j < albumArray.length(); j++) {
                                                        GalleryImages model = new GalleryImages();
                                                        JSONObject albumObject = albumArray.getJSONObject(j);
                                                        model.setImage(albumObject.getString("image"));
                                                        profileGallery.add(model);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            profilesModel.setGalleryImages(profileGallery);
                                            // Album count is the size as a string, for example
                                            // three images give "3".
                                            profilesModel.setAlbumCount(String.valueOf(profileGallery.size()));
                                            profilesModelList.add(profilesModel);
                                        }
                                    }

                                    // An empty page, whatever its number, hides the list and shows
                                    // the no-data layout.
                                    if (profilesModelList.size() > 0) {
                                        layout_no_data.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Pages after the first remove the loading row added after
                                        // the previous page before appending, so it does not stay
                                        // in the middle of the list.
                                        if (currentPage != PaginationScrollListener1.PAGE_START) adapter.removeLoading();
                                        adapter.addItems(profilesModelList);
                                        // With a count of 3, pages 1 and 2 end with a loading row
                                        // and page 3 sets isLastPage so the listener stops asking.
                                        if (currentPage < intPageCount) {
                                            adapter.addLoading();
                                        } else {
                                            isLastPage = true;
                                        }
                                        // Only cleared on a non-empty page; an empty page leaves
                                        // isLoading as it was.
                                        isLoading = false;
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }
                                    pDialog.dismiss();
                                } else {
                                    // Any code other than "1" wipes every stored preference,
                                    // including the saved credentials, opens the login screen and
                                    // finishes the host activity.
                                    editor.clear();
                                    editor.apply();
                                    editor.commit();
                                    Intent logoutIntent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(logoutIntent);
                                    getActivity().finish();
                                }
                            } else {
                                // No message_code at all: the dialog closes and another load is
                                // allowed, but the page number stays advanced.
                                pDialog.dismiss();
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            // A malformed reply is logged, the dialog closes and loading may be
                            // tried again.
                            e.printStackTrace();
                            pDialog.dismiss();
                            isLoading = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errroMsg = StringConstants.ErrorMessage(error);
                // Retry the request after a connection timeout, up to maxTimeoutRetries in a row
                if (errroMsg.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // timeouts++ compares before it increments: with a limit of 2, the first two
                    // timeouts retry and the third gives up; the retry rebuilds the request for
                    // the same currentPage.
                    getProfiles();
                } else {
                    pDialog.dismiss();
                    isLoading = false;
                    // Steps back the page raised by loadMoreItems, so the next scroll asks for the
                    // same page again; the first page is never rolled below its start.
                    if (currentPage > PaginationScrollListener1.PAGE_START) currentPage -= 1;
                    Toast.makeText(getContext(), errroMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, sending the stored user id,
                // profile id, page number and password as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("login_user_id", userid);
                params.put("view_profile_id", profileID);
                params.put("pagination", pageNumber);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        volleyQueue.add(stringRequest);
    }

    /**
     * Adapter over a mutable list of ProfilesModel in which, while isLoaderVisible is set, the
     * last entry is a blank model that stands for a loading row. Its row buttons call the
     * enclosing fragment's network methods.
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
        /**
         * paymentStatus is read once here with a default of "no", and gates the gallery and
         * full-profile screens.
         */
        String userid, profileID, password, paymentStatus;
        SharedPreferences preferences;

        public PostRecyclerAdapter1(Context context, List<ProfilesModel> postItems, String profileID) {
            mPostItems = postItems;
            this.context = context;
            this.profileID = profileID;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            userid = preferences.getString(StringConstants.prefUserID, "0");
            password = preferences.getString(StringConstants.prefPassword, "0");
            paymentStatus = preferences.getString(StringConstants.prefPaymentStatus, "no");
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

        @Override
        public int getItemViewType(int position) {
            if (isLoaderVisible) {
                // With five entries and the loader visible, position 4 is the loading row and
                // positions 0 to 3 are profiles.
                return (position == mPostItems.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            // The blank loading entry is counted too, since it sits in the same list.
            return mPostItems == null ? 0 : mPostItems.size();
        }

        public void addItems(List<ProfilesModel> postItems) {
            // Appends and redraws every row rather than notifying only the inserted range.
            mPostItems.addAll(postItems);
            notifyDataSetChanged();
        }

        public void addLoading() {
            isLoaderVisible = true;
            // A blank ProfilesModel fills the loading slot so positions and counts stay aligned
            // with the list.
            mPostItems.add(new ProfilesModel());
            notifyItemInserted(mPostItems.size() - 1);
        }

        public void removeLoading() {
            // The flag is cleared first, and the last entry is removed only when the list is not
            // empty and that entry is non-null.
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
         * Row holder for one profile; its fields are filled by the generated binding and its
         * listeners are replaced on every bind.
         */
        public class ViewHolder extends BaseViewHolder {
            @BindView(R.id.layout_container)
            LinearLayout layout_container;
            @BindView(R.id.text_verified)
            TextView tv_verified;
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

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields through the generated ViewBinding class, which throws
                // if any id is missing from the row layout.
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onBind(int position) {
                super.onBind(position);
                // The row reads its model from the adapter's list by position, so the list must
                // not be changed without notifying the adapter.
                ProfilesModel postItem = mPostItems.get(position);
                tv_name.setText(postItem.getName());
                tv_matri_id.setText(postItem.getMatrimonyID());
                // The summary joins the fields with comma and space, with "Yrs" glued to the age,
                // so an age of 25 starts the line as "25Yrs, ".
                tv_details.setText(postItem.getAge() + "Yrs" + ", " + postItem.getHeight() + ", " + postItem.getWeight() + ", " + postItem.getCaste() + ", " + postItem.getMaritalStatus() + ", " + postItem.getStar() + ", " + postItem.getEducation() + ", " + postItem.getOccupassion() + ", " + postItem.getCurrentDistrict());
                // fit() scales the image to the view's size, and the load drawable shows until the
                // download finishes.
                Picasso.get().load(postItem.getImage()).fit().placeholder(R.drawable.load).into(profileImage);
                // Only a value equal to "yes" ignoring case shows the verified label; any other
                // value hides it.
                if (postItem.getIsProfileVerified().equalsIgnoreCase("yes")) {
                    tv_verified.setVisibility(View.VISIBLE);
                } else {
                    tv_verified.setVisibility(View.GONE);
                }

                // Listeners are set again on each bind because holders are recycled, which
                // replaces the ones bound to an earlier row.
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paymentStatus.equals("yes")) {
                            Intent intent = new Intent(context, GalleryActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from any Context, not
                            // only an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The whole model goes to the gallery under the key "Imges", as it
                            // stands, along with the name and id.
                            intent.putExtra("Imges", postItem);
                            intent.putExtra("Name", postItem.getName());
                            intent.putExtra("MatrimonyID", postItem.getMatrimonyID());
                            context.startActivity(intent);
                        } else {
                            // Unpaid users see only the main image in a popup that offers the
                            // membership screen.
                            showpopupMessageDialog(postItem.getImage());
                        }
                    }
                });

                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (paymentStatus.equals("yes")) {
                            Intent profileIntent = new Intent(context, FullProfileActivity.class);
                            profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            profileIntent.putExtra("ProfileId", postItem.getMatrimonyID());
                            profileIntent.putExtra("IsShortListed", postItem.getIsShortlisted());
                            profileIntent.putExtra("IsinterestSent", postItem.getIsInterestSent());
                            profileIntent.putExtra("ScreenName", "");
                            context.startActivity(profileIntent);
                        } else {
                            // Unpaid users are offered the membership screen instead of the full
                            // profile.
                            showAlertDialog("Please upgrade your membership");
                        }
                    }
                });

                // Colour and text are set in both branches because a recycled holder still carries
                // the styling of the row it showed before.
                if (postItem.getIsShortlisted().equals("yes")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Tints the first, left-side compound drawable; setTint is only available
                        // from Lollipop, so older devices get the colour change on the text alone.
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

                if (postItem.getIsInterestSent().equals("yes")) {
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
                        // The state is read at click time, so it reflects changes the network
                        // callbacks have made to postItem since the row was bound.
                        if (postItem.getIsShortlisted().equals("yes")) {
                            removeShortlist(postItem.getMatrimonyID(), tv_shortlist, postItem);
                        } else {
                            shortlistProfile(postItem.getMatrimonyID(), tv_shortlist, postItem);
                        }
                    }
                });

                tv_send_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (postItem.getIsInterestSent().equals("yes")) {
                            removeInterest(postItem.getMatrimonyID(), tv_send_interest, postItem);
                        } else {
                            // Sending an interest first needs a message chosen in the dialog;
                            // removing one goes straight to the server.
                            showInterestMessageDialog(postItem.getMatrimonyID(), tv_send_interest, postItem);
                        }
                    }
                });
            }

            @Override
            protected void clear() {

            }
        }

        /**
         * Holder for the loading row; it has no bound fields and its clear does nothing.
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
         * Popup for users without payment: it shows the given image, and its view-profile button
         * closes the popup and opens the membership screen.
         */
        public void showpopupMessageDialog(String image) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The popup does not close on outside touch or back; only its cancel text, cancel
            // button or view-profile button close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_image_popup);
            ImageView profileImage = dialog.findViewById(R.id.image_profile);
            TextView tv_cancel = dialog.findViewById(R.id.text_cancel);
            Button btn_cancel = dialog.findViewById(R.id.button_cancel);
            Button btn_viewProfile = dialog.findViewById(R.id.button_view_profile);
            Picasso.get().load(image).placeholder(R.drawable.load).into(profileImage);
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
            btn_viewProfile.setOnClickListener(new View.OnClickListener() {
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
         * Ok opens the membership screen; Cancel only closes the dialog.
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
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Asks for confirmation before removeShortlist runs; Cancel leaves the shortlist
         * unchanged.
         */
        public void showShortlistAlertDialog(String message, String partnerID, TextView tv_shortlist, ProfilesModel postItem) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    removeShortlist(partnerID, tv_shortlist, postItem);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Posts a shortlist for partnerID and, only when message_code is "1", marks the button and
     * postItem as shortlisted. Other codes and parse errors only close the progress dialog, and
     * network errors show a toast.
     */
    public void shortlistProfile(final String partnerID, final TextView tv_shortlist, final ProfilesModel postItem) {
        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Shortlisting pls wait..");
        pdialog.setCancelable(false);
        pdialog.setTitle("");
        pdialog.show();
        volleyQueue.getCache().clear();
        // Date and time use the device's local clock, formatted as yyyy-MM-dd and HH:mm:ss.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String todayTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.shortlistProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.d("Response", Response);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            // These endpoints wrap their payload in "response", not the "result"
                            // that getProfiles reads.
                            JSONObject resultObj = jsonObject.getJSONObject("response");
                            if (resultObj.has("message_code")) {
                                String messageCode = resultObj.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                                    }
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv_shortlist.setText("Shortlisted");
                                    // Keeps the model in step with the button, so the next click
                                    // removes rather than adds and a rebind shows the new state.
                                    postItem.setIsShortlisted("yes");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog after success, other codes and parse errors alike.
                        pdialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errroMsg = StringConstants.ErrorMessage(error);
                pdialog.dismiss();
                Toast.makeText(getContext(), errroMsg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partnerID);
                // viewed_date and reg_date are both sent as today's date.
                params.put("viewed_date", todayDate);
                params.put("reg_date", todayDate);
                params.put("reg_time", todayTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        volleyQueue.add(stringRequest);
    }

    /**
     * Mirror of shortlistProfile: on message_code "1" it turns the button back to "Shortlist" in
     * black and sets the model to "no".
     */
    public void removeShortlist(final String partnerID, final TextView tv_shortlist, final ProfilesModel postItem) {
        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Removing..");
        pdialog.setCancelable(false);
        pdialog.setTitle("");
        pdialog.show();
        volleyQueue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeShortlistUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.d("Response", Response);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            JSONObject resultObj = jsonObject.getJSONObject("response");
                            if (resultObj.has("message_code")) {
                                String messageCode = resultObj.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_shortlist.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.black));
                                    tv_shortlist.setText("Shortlist");
                                    // The model goes back to "no" so the next click shortlists
                                    // again.
                                    postItem.setIsShortlisted("no");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pdialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errroMsg = StringConstants.ErrorMessage(error);
                pdialog.dismiss();
                Toast.makeText(getContext(), errroMsg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partnerID);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        volleyQueue.add(stringRequest);
    }

    /**
     * Lets the user choose an interest message from a radio group and passes the chosen text to
     * sendInterest.
     */
    public void showInterestMessageDialog(final String partnerID, final TextView tv_send_interest, final ProfilesModel postItem) {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_send_interest_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_interest_message);
        // A one-element array lets the listener below change the message, since the anonymous
        // class can only capture effectively final locals.
        final String[] message = {""};
        Button btn_cancel = dialog.findViewById(R.id.button_cancel);
        Button btn_submit = dialog.findViewById(R.id.button_submit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // The trimmed label of the checked radio button becomes the message sent to the
                // server.
                message[0] = radioButton.getText().toString().trim();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so when nothing was chosen the user must
                // open it again from the row.
                dialog.dismiss();
                if (!message[0].isEmpty()) {
                    sendInterest(message[0], partnerID, tv_send_interest, postItem);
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
     * Posts the chosen interest message to partnerID and, on message_code "1", marks the button
     * and postItem as interest sent.
     */
    public void sendInterest(final String interestMsg, final String partnerID, final TextView tv_send_interest, final ProfilesModel postItem) {
        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Sending interest..");
        pdialog.setCancelable(false);
        pdialog.setTitle("");
        pdialog.show();
        volleyQueue.getCache().clear();
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String todayTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.sendInterestProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                Log.d("Response", Response);
                try {
                    JSONObject jsonObject = new JSONObject(Response);
                    JSONObject responseObj = jsonObject.getJSONObject("response");
                    if (responseObj.has("message_code")) {
                        String messageCode = responseObj.getString("message_code");
                        if (messageCode.equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_send_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.logoGreen));
                            }
                            tv_send_interest.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv_send_interest.setText("Interest Sent");
                            // Keeps the model in step, so the next click on the button removes the
                            // interest instead of sending another.
                            postItem.setIsInterestSent("yes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pdialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errroMsg = StringConstants.ErrorMessage(error);
                pdialog.dismiss();
                Toast.makeText(getContext(), errroMsg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partnerID);
                // The message text is sent as chosen, after trimming in the dialog.
                params.put("interest", interestMsg);
                params.put("viewed_date", todayDate);
                params.put("reg_date", todayDate);
                params.put("reg_time", todayTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        volleyQueue.add(stringRequest);
    }

    /**
     * Mirror of sendInterest: on message_code "1" it restores the "Send Interest" button in black
     * and sets the model to "no".
     */
    public void removeInterest(final String partnerID, final TextView tv_send_interest, final ProfilesModel postItem) {
        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Removing..");
        pdialog.setCancelable(false);
        pdialog.setTitle("");
        pdialog.show();
        volleyQueue.getCache().clear();
        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String todayTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.removeInterestProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.d("Response", Response);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            JSONObject resultObj = jsonObject.getJSONObject("response");
                            if (resultObj.has("message_code")) {
                                String messageCode = resultObj.getString("message_code");
                                if (messageCode.equals("1")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        tv_send_interest.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.black));
                                    }
                                    tv_send_interest.setTextColor(getResources().getColor(R.color.black));
                                    tv_send_interest.setText("Send Interest");
                                    postItem.setIsInterestSent("no");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pdialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errroMsg = StringConstants.ErrorMessage(error);
                pdialog.dismiss();
                Toast.makeText(getContext(), errroMsg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("partner_id", partnerID);
                params.put("viewed_date", todayDate);
                params.put("reg_date", todayDate);
                params.put("reg_time", todayTime);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        volleyQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        volleyQueue.cancelAll(request -> true);
        // stop ends the queue's dispatch threads; onCreateView creates a new queue, so a recreated
        // view does not reuse this one.
        volleyQueue.stop();
        super.onDestroyView();
    }

}
