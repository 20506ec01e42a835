/*
 * Shows one member's full matrimony profile fetched from a server, and lets the viewer shortlist
 * it, reveal contact details, view and download its horoscope image, and share a text summary.
 * onCreate builds a Volley queue, and initializeViews binds the views and wires the click
 * handlers. It then reads the logged-in credentials from shared preferences and the target id from
 * the launching intent, and calls getProfile. getProfile fills profilesModel, profilesModelList,
 * isShortListed and the remaining-count strings, which the click handlers and dialogs later read.
 * The shortlist, contact and horoscope actions each POST the same credential parameters to their
 * own endpoint and act only on a message_code of "1". A horoscope download needs the storage
 * permission; when it is missing, the permission result callback finishes the download from
 * finalUrl.
 */
package com.ralneza.winmatrimony;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
 * All screen state lives in fields shared by the listeners. Volley and the view callbacks run on
 * the main thread, so those fields and the views are read and written without locking.
 */
public class FullProfileActivity extends AppCompatActivity
{
    /**
     * Bound once in initializeViews, before any handler is registered or any request is sent.
     */
    TextView tv_profile_id,tv_name,tv_age,tv_dob,tv_blood_group,tv_marital_status,tv_pob,tv_orderof_birth,tv_day_of_birth,
            tv_tob,tv_height,tv_weight,tv_physical_status,tv_languages,tv_education_detail,tv_occupation_detail,
            tv_occupation,tv_employeed_in,tv_annual_income,tv_education,tv_house_name,tv_gothram,tv_rasi,tv_star,tv_chevvai_dhosam,
            tv_lagnam,tv_thisai_iruppu,tv_father_name,tv_father_occupation,tv_mother_name,tv_mother_occupation,tv_family_status,
            tv_brothers,tv_brothers_married,tv_sisters,tv_sisters_married,tv_native_place,tv_native_district,tv_living_address,
            tv_shortlist,tv_view_contact,tv_download_horoscope;
    ImageView iv_profile,iv_back,iv_menu;
    /**
     * The profile on screen. getProfile writes every row of the reply into this one instance. The
     * handlers and dialogs reassign it to the list's last element before reading it.
     * shortlistProfile and removeShortlist change its shortlist flag in place.
     */
    ProfilesModel profilesModel=new ProfilesModel();
    ProfilesModel profilesModel1=new ProfilesModel();
    /**
     * Filled only by getProfile. An empty list means no profile has loaded. The horoscope handler,
     * the contact dialog and the share prompt each check size()>0 before reading the last element.
     */
    List<ProfilesModel> profilesModelList=new ArrayList<>();
    /**
     * Read once in initializeViews for the credentials and the logged-in profile id.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * userid, password and loginProfileID come from shared preferences, and profileID and
     * screenName come from the launching intent. isShortListed stays null until getProfile
     * succeeds. contactsRemaining and horoscopesRemaining hold the server's counts as of the last
     * getProfile reply.
     */
    String userid,password,loginProfileID,profileID,screenName,isShortListed,isInteretSent,contactsRemaining,horoscopesRemaining;
    RelativeLayout layoutTop;
    ScrollView scrollView;
    /**
     * Pairs the storage permission prompt with its answer in onRequestPermissionsResult; answers
     * with any other code go to the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Horoscope URL kept in a field so that onRequestPermissionsResult can still start the
     * download after the image dialog has closed.
     */
    String finalUrl="";
    /**
     * One queue for the activity's lifetime: created in onCreate, then cancelled and stopped in
     * onDestroy.
     */
    RequestQueue queue;
    /**
     * Counts back-to-back getProfile timeouts. Any successful response resets it to 0, so the
     * retry limit applies to each run of failures.
     */
    int timeouts = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_profile);
        // The queue must exist before initializeViews runs, because that method ends by calling
        // getProfile, which adds a request to it.
        queue = Volley.newRequestQueue(this);
        initializeViews();
    }
    @Override
    protected void onDestroy()
    {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        queue.cancelAll(request -> true);
        // Stops the queue's dispatchers; nothing can be sent through it after this.
        queue.stop();
        super.onDestroy();
    }
    /**
     * Order matters here: views and handlers first, then the credentials and ids, then the first
     * getProfile. The handlers can fire before the reply arrives. The shortlist and horoscope
     * handlers check the loaded state themselves.
     */
    public void  initializeViews()
    {
        tv_profile_id=findViewById(R.id.text_profile_id);
        tv_name=findViewById(R.id.text_name);
        tv_age=findViewById(R.id.text_age);
        tv_dob=findViewById(R.id.text_dob);
        tv_blood_group=findViewById(R.id.text_blood_group);
        tv_marital_status=findViewById(R.id.text_marital_status);
        tv_pob=findViewById(R.id.text_pob);
        tv_orderof_birth=findViewById(R.id.text_orderofbirth);
        tv_day_of_birth=findViewById(R.id.text_dayofbirth);
        tv_tob=findViewById(R.id.text_tob);
        tv_height=findViewById(R.id.text_height);
        tv_weight=findViewById(R.id.text_weight);
        tv_physical_status=findViewById(R.id.text_physical_status);
        tv_languages=findViewById(R.id.text_languages);
        tv_house_name=findViewById(R.id.text_house_name);
        tv_gothram=findViewById(R.id.text_gothram);
        tv_rasi=findViewById(R.id.text_rasi);
        tv_star=findViewById(R.id.text_star);
        tv_chevvai_dhosam=findViewById(R.id.text_chevvai_dosam);
        tv_lagnam=findViewById(R.id.text_lagnam);
        tv_thisai_iruppu=findViewById(R.id.text_thisai_iruppu);
        tv_education=findViewById(R.id.text_education );
        tv_occupation=findViewById(R.id.text_occupation);
        tv_occupation_detail=findViewById(R.id.text_occupation_detail);
        tv_employeed_in=findViewById(R.id.text_employee_in);
        tv_annual_income=findViewById(R.id.text_annual_income);
        tv_father_name=findViewById(R.id.text_father_name);
        tv_father_occupation=findViewById(R.id.text_father_occupation);
        tv_mother_name=findViewById(R.id.text_mothers_name);
        tv_mother_occupation=findViewById(R.id.text_mothers_occupation);
        tv_family_status=findViewById(R.id.text_family_status);
        tv_brothers=findViewById(R.id.text_brothers);
        tv_brothers_married=findViewById(R.id.text_brothers_married);
        tv_sisters=findViewById(R.id.text_sisters);
        tv_sisters_married=findViewById(R.id.text_sisters_married);
        tv_native_place=findViewById(R.id.text_native_place);
        tv_native_district=findViewById(R.id.text_native_district);
        tv_living_address=findViewById(R.id.text_living_address);
        iv_profile=findViewById(R.id.image_profile);
        iv_back=findViewById(R.id.image_back);
        iv_menu=findViewById(R.id.image_menu);
        tv_shortlist=findViewById(R.id.text_shortlist);
        tv_view_contact=findViewById(R.id.text_view_contact);
        tv_download_horoscope=findViewById(R.id.text_download_horoscope);
        tv_shortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to shortlist until the profile has loaded.
                if(isShortListed == null)
                    return;
                // Any stored value other than "no", including "yes", takes the remove path. The
                // value flips only after the server answers with message_code "1".
                if(isShortListed.equals("no"))
                {
                    shortlistProfile(profilesModel.getMatrimonyID());
                }
                else
                {
                    removeShortlist(profilesModel.getMatrimonyID());
                }
            }
        });
        tv_view_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded record's matrimony ID as partner_id.
                viewContact(profilesModel.getMatrimonyID());
            }
        });
        tv_download_horoscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the profile has loaded the list is empty and the click does nothing.
                if(profilesModelList.size()>0)
                {
                    profilesModel=profilesModelList.get(profilesModelList.size()-1);
                    // The status is the server's "horoscope_status" text; any value but "yes"
                    // shows the no-horoscope message.
                    if(profilesModel.getHoroscopeStatus().equals("yes"))
                    {
                        // horoscopesRemaining is the "Remaining Horoscope" string saved by
                        // getProfile, and parseInt needs it to be a plain integer. Example: "3"
                        // passes and sends the request, while "0" shows the exceeded message.
                        // Nothing on this screen lowers the count after a download; it changes
                        // only when getProfile runs again.
                        if(Integer.parseInt(horoscopesRemaining)>0)
                        {
                            // Sends profileID, the id from the launching intent, as partner_id.
                            // The shortlist and contact actions send the loaded record's matrimony
                            // ID instead.
                            viewHoroscope(profileID);
                        }
                        else
                        {
                            showAlertDialog3("Your horoscope download count exceeded.");
                        }
                    }
                    else
                    {
                        showAlertDialog3("There is no horoscope for this profile");
                    }
                }
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the menu icon, so it opens next to it.
                PopupMenu popupMenu=new PopupMenu(FullProfileActivity.this,iv_menu);
                MenuInflater menuInflater=popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.home_page,popupMenu.getMenu());

                // Every item of the inflated menu opens the same share prompt; which item was
                // clicked is not checked.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showAlertDialog("Do you want to share this profile ?");
                        return true;
                    }
                });
                popupMenu.show();

            }
        });
        // MODE_PRIVATE keeps the preferences file visible to this app's own user id.
        preferences=getSharedPreferences(StringConstants.prefMySharedPreference,MODE_PRIVATE);
        editor=preferences.edit();
        // A missing key falls back to "0", and that "0" is sent to the server as the user id or
        // password.
        userid=preferences.getString(StringConstants.prefUserID,"0");
        password=preferences.getString(StringConstants.prefPassword,"0");
        loginProfileID=preferences.getString(StringConstants.prefUserProfileID,"0");
        // getStringExtra gives null when the launcher supplied no "ProfileId"; that value goes
        // into view_profile_id as is.
        profileID=getIntent().getStringExtra("ProfileId");
        screenName=getIntent().getStringExtra("ScreenName");
        // Taken once when the screen is created, as yyyy-MM-dd and 24-hour HH:mm:ss in the
        // device's default time zone. Every timeout retry of getProfile reuses this same pair.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        getProfile(date,time);
    }
    /**
     * The (View) parameter is the signature an XML android:onClick handler needs. The method
     * defers to the normal back behaviour.
     */
    public void onBackclicked(View view)
    {
        onBackPressed();
    }
    /**
     * Posts a shortlist request for partnerProfileID with the logged-in credentials. The progress
     * dialog cannot be cancelled, so the screen waits until a listener dismisses it. Both
     * listeners dismiss it, even when the body is not the expected JSON.
     */
    public void shortlistProfile(final String partnerProfileID)
    {
        final ProgressDialog pDialog=new ProgressDialog(FullProfileActivity.this);
        pDialog.setMessage("Shortlisting please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // Clears the queue's whole response cache, not only this URL's entry, before sending.
        // Every request method on this screen does the same.
        queue.getCache().clear();

        // Date and time are taken when the method is called. viewed_date and reg_date both carry
        // this same date.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.shortlistProfileUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so the views can be updated directly
                // below.
                Log.d("Response",response);

                try {
                    JSONObject jsonObject1=new JSONObject(response);

                    // getJSONObject throws when "response" is missing or is not an object. The
                    // catch then skips the update, and the dismiss after it still runs.
                    JSONObject jsonObject2=jsonObject1.getJSONObject("response");
                    if(jsonObject2.has("message_code"))
                    {
                        // Only code "1" counts as success. Any other code, or none, leaves the
                        // button and flags unchanged and shows no message.
                        if(jsonObject2.getString("message_code").equals("1"))
                        {
                            tv_shortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                            tv_shortlist.setText("Shortlisted");
                            // Both are set because the click handler reads isShortListed while the
                            // dialogs read the model.
                            profilesModel.setIsShortlisted("yes");
                            isShortListed="yes";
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
                // The error text comes from StringConstants.ErrorMessage; the dialog is closed
                // after that call returns.
                StringConstants.ErrorMessage(error);
                pDialog.dismiss();

            }
        }){
                @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userid);
                params.put("partner_id",partnerProfileID);
                params.put("viewed_date",date);
                params.put("reg_date",date);
                params.put("reg_time",time);
                params.put("pswd",password);
                params.put("key","YOUR_API_KEY");



                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Mirrors shortlistProfile against the remove endpoint with the same parameters. On code "1"
     * it restores the "Shortlist" text and sets both flags to "no", so the next click shortlists
     * again.
     */
    public void removeShortlist(final String partnerProfileID)
    {
        final ProgressDialog pDialog=new ProgressDialog(FullProfileActivity.this);
        pDialog.setMessage("Removing..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.removeShortlistUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response",response);

                try {
                    JSONObject jsonObject1=new JSONObject(response);

                    JSONObject jsonObject2=jsonObject1.getJSONObject("response");
                    if(jsonObject2.has("message_code"))
                    {
                        if(jsonObject2.getString("message_code").equals("1"))
                        {
                            tv_shortlist.setTextColor(getResources().getColor(R.color.black));
                            tv_shortlist.setText("Shortlist");
                            profilesModel.setIsShortlisted("no");
                            isShortListed="no";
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userid);
                params.put("partner_id",partnerProfileID);
                params.put("viewed_date",date);
                params.put("reg_date",date);
                params.put("reg_time",time);
                params.put("pswd",password);
                params.put("key","YOUR_API_KEY");



                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Asks the server to release contact details for partnerProfileID. A message_code of "1" only
     * opens the dialog, which shows the numbers and email already stored by getProfile. Any other
     * code closes the progress dialog without a message.
     */
    public void viewContact(final String partnerProfileID)
    {
        final ProgressDialog pDialog=new ProgressDialog(FullProfileActivity.this);
        pDialog.setMessage("Getting please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.viewContactUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response",response);

                try {
                    JSONObject jsonObject1=new JSONObject(response);

                    JSONObject jsonObject2=jsonObject1.getJSONObject("response");
                    if(jsonObject2.has("message_code"))
                    {
                        if(jsonObject2.getString("message_code").equals("1"))
                        {
                            // Nothing from this response reaches the dialog; the success code
                            // alone decides whether it opens.
                            showContactDetailsDialog();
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userid);
                params.put("partner_id",partnerProfileID);
                params.put("viewed_date",date);
                params.put("reg_date",date);
                params.put("reg_time",time);
                params.put("pswd",password);
                params.put("key","YOUR_API_KEY");



                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Single-button dialog that the horoscope handler uses for its two refusal messages.
     */
    public void showAlertDialog3(String statement)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(statement);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });


        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Same request shape as viewContact, sent to the horoscope endpoint. Success opens the image
     * dialog, which takes its URL from the loaded profile rather than from this response.
     */
    public void viewHoroscope(final String partnerProfileID)
    {
        final ProgressDialog pDialog=new ProgressDialog(FullProfileActivity.this);
        pDialog.setMessage("Downloading please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        queue.getCache().clear();

        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.viewHoroscopeUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response",response);

                try {
                    JSONObject jsonObject1=new JSONObject(response);

                    JSONObject jsonObject2=jsonObject1.getJSONObject("response");
                    if(jsonObject2.has("message_code"))
                    {
                        if(jsonObject2.getString("message_code").equals("1"))
                        {
                         // The image comes from the "horoscope" field saved by getProfile.
                         showBigimgeDialog();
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userid);
                params.put("partner_id",partnerProfileID);
                params.put("viewed_date",date);
                params.put("reg_date",date);
                params.put("reg_time",time);
                params.put("pswd",password);
                params.put("key","YOUR_API_KEY");

                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Shows the loaded profile's horoscope image with cancel and download actions. Its only caller
     * is viewHoroscope's success path. viewHoroscope is only started after the horoscope handler
     * has found the list non-empty.
     */
    private void showBigimgeDialog()
    {
        final Dialog dialog=new Dialog(FullProfileActivity.this,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_big_imageview);

        TouchImageView imageView=dialog.findViewById(R.id.image_big);
        TextView tv_cancel=dialog.findViewById(R.id.text_cancel);
        TextView tv_download=dialog.findViewById(R.id.text_download_horoscope);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String horoscopeImage="";
        if(profilesModelList.size()>0)
        {
             profilesModel=profilesModelList.get(profilesModelList.size()-1);
            horoscopeImage=profilesModel.getHoroscope();
        }
        // Picasso loads the image off the main thread and shows R.drawable.load until it arrives.
        Picasso.get().load(horoscopeImage).placeholder(R.drawable.load).into(imageView);

        // Saved to the field rather than kept local, because onRequestPermissionsResult reads it
        // after this dialog is gone.
        finalUrl=horoscopeImage;

         tv_download.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The dialog closes first, whether the download starts at once or waits for the
                 // permission prompt.
                 dialog.dismiss();
                 // An empty URL, as when no profile had loaded, makes the download button do
                 // nothing beyond closing the dialog.
                 if(!finalUrl.isEmpty())
                 {

                     if(checkPermission())
                     {
                         // Passes the profile's name and matrimony ID along with the URL.
                         ImageLoader.imageDownload(FullProfileActivity.this,
                                 finalUrl,profilesModel.getName(),profilesModel.getMatrimonyID());
                     }
                     else
                     {
                         // The download resumes in onRequestPermissionsResult once granted
                         requestPermission();
                     }

                 }
             }
         });
        dialog.show();
    }
    /**
     * Prompts for WRITE_EXTERNAL_STORAGE under REQUEST_CODE_ASK_PERMISSIONS only when it is not
     * already granted. The answer arrives later in onRequestPermissionsResult.
     */
    private void requestPermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(FullProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
    }
    /**
     * Returns true only while WRITE_EXTERNAL_STORAGE is granted. It is checked on every download
     * click, because the user can revoke the permission in settings between clicks.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(FullProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // grantResults is empty when the prompt is interrupted, so the length check must
                // come before index 0 is read. Only one permission is asked for, so index 0 holds
                // its answer.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(FullProfileActivity.this,"Permission Granted",Toast.LENGTH_SHORT).show();

                    // Uses finalUrl and profilesModel as they were set by the last opened image
                    // dialog.
                    ImageLoader.imageDownload(FullProfileActivity.this,
                            finalUrl,profilesModel.getName(),profilesModel.getMatrimonyID());
                } else {
                    Toast.makeText(FullProfileActivity.this,"Permission Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Answers to any other request code go to the superclass, so permission requests
                // made elsewhere still reach their own handlers.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the loaded profile's primary mobile, secondary mobile and email. If the list is empty,
     * the three fields keep the layout's own text.
     */
    public void showContactDetailsDialog()
    {
        Dialog dialog=new Dialog(FullProfileActivity.this,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this set, back presses and outside touches do not close the dialog; only the cancel
        // text does.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_contact_click_dailog);

        TextView tv_cancel=dialog.findViewById(R.id.text_cancel);
        TextView tv_pContact=dialog.findViewById(R.id.text_primary_contact);
        TextView tv_s_Contact=dialog.findViewById(R.id.text_seconday_contact);
        TextView tv_email=dialog.findViewById(R.id.text_email);
        if(profilesModelList.size()>0)
        {
            profilesModel=profilesModelList.get(profilesModelList.size()-1);
            tv_pContact.setText(profilesModel.getPrimaryMobile());
            tv_s_Contact.setText(profilesModel.getSecondaryMobile());
            tv_email.setText(profilesModel.getEmail());
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Share prompt opened from the menu. Yes sends a plain-text summary of the loaded profile; No
     * only closes the prompt.
     */
    public void showAlertDialog(String statement)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(statement);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no profile has loaded, Yes closes the prompt without sharing anything.
                if(profilesModelList.size()>0)
                {
                    ProfilesModel profilesModel1=profilesModelList.get(profilesModelList.size()-1);
                    final Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                    myIntent.setType("text/plain");
                    myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WIN MATRIMONY");


                    // The text starts with "Name : <name> - <id>" and a line break. Next comes
                    // "<age> yrs - <weight>, <marital status>, <star>, <education>, <occupation>,
                    // <district>". A space and the closing sentence follow directly.
                    String sub = "Name : "+profilesModel1.getName()+" - "+profilesModel1.getMatrimonyID()+"\n"+profilesModel1.getAge()+" yrs - "+profilesModel1.getWeight()+", "+profilesModel1.getMaritalStatus()+", "
                            +profilesModel1.getStar()+", "+profilesModel1.getEducation()+", "
                            +profilesModel1.getOccupassion()+", "+profilesModel1.getCurrentDistrict()+" Get latest profiles on WIN MATRIMONY.";

                    myIntent.putExtra(android.content.Intent.EXTRA_TEXT,sub);
                    // createChooser makes the system list the share targets every time instead of
                    // reusing a remembered default app.
                    startActivity(Intent.createChooser(myIntent, "Share via"));

                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });


        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Loads the profile named by profileID for the logged-in user and fills every view from the
     * last row of "profile_details". date and time are parameters, so each timeout retry resends
     * the first attempt's values.
     */
    public void getProfile(final String date, final String time)
    {
        final ProgressDialog pDialog=new ProgressDialog(FullProfileActivity.this);
        pDialog.setMessage("Loading Please wait..");
        pDialog.setTitle("");
        // Unlike the action dialogs, this one stays cancelable, so back can hide it while the
        // request continues.
        pDialog.show();

        queue.getCache().clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.fullProfileUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply that arrives, even one that later fails to parse, ends the run of
                // timeouts.
                timeouts = 0;
                Log.d("Response",response);
                try
                {
                    JSONObject jsonObject1=new JSONObject(response);

                    if(jsonObject1.has("full_profile"))
                    {
                        JSONObject jsonObject2=jsonObject1.getJSONObject("full_profile");
                        // Both counts are read with getString under these exact key spellings,
                        // before the rows. If either key is missing, a JSONException skips all
                        // rendering and the views keep their layout text.
                        contactsRemaining=jsonObject2.getString("Remaining Contects");
                        horoscopesRemaining=jsonObject2.getString("Remaining Horoscope");
                        if(jsonObject2.has("profile_details"))
                        {
                            JSONArray jsonArray=jsonObject2.getJSONArray("profile_details");
                            // Each row overwrites the fields of the single profilesModel instance
                            // and appends that same instance. After the loop, every list entry is
                            // that one object holding the last row's values. getString throws on
                            // any missing key, which abandons the loop and the rendering below.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                profilesModel.setId(jsonObject.getString("id"));
                                profilesModel.setMatrimonyID(jsonObject.getString("profile_id"));
                                profilesModel.setName(jsonObject.getString("name"));
                                profilesModel.setAge(jsonObject.getString("age"));
                                profilesModel.setDob(jsonObject.getString("dob"));
                                profilesModel.setPrimaryMobile(jsonObject.getString("primary_mobile"));
                                profilesModel.setSecondaryMobile(jsonObject.getString("secondary_mobile"));
                                profilesModel.setEmail(jsonObject.getString("email"));
                                profilesModel.setPlaceOfBirth(jsonObject.getString("place_of_birth"));
                                profilesModel.setOrderOfBirth(jsonObject.getString("order_of_birth"));
                                profilesModel.setDayOfBirth(jsonObject.getString("day_of_birth"));
                                profilesModel.setBirthTime(jsonObject.getString("birth_time"));
                                profilesModel.setLanguages(jsonObject.getString("languages"));
                                profilesModel.setMaritalStatus(jsonObject.getString("marital_status"));
                                profilesModel.setHeight(jsonObject.getString("height"));
                                profilesModel.setWeight(jsonObject.getString("weight"));
                                profilesModel.setBloodGroup(jsonObject.getString("bloodgroup"));
                                profilesModel.setPhysicalStatus(jsonObject.getString("physical_status"));
                                profilesModel.setEducation(jsonObject.getString("education"));
                                profilesModel.setEducationDetail(jsonObject.getString("education_details"));
                                profilesModel.setOccupassion(jsonObject.getString("occupation"));
                                profilesModel.setCompany(jsonObject.getString("company"));
                                profilesModel.setEmployeeIn(jsonObject.getString("employee_in"));
                                profilesModel.setAnnualIncome(jsonObject.getString("annual_income"));
                                profilesModel.setHouseName(jsonObject.getString("house_name"));
                                profilesModel.setChevvaiDosham(jsonObject.getString("chevvai_dosham"));
                                profilesModel.setThisaiIruuppu(jsonObject.getString("thisai_irrupu"));
                                profilesModel.setStar(jsonObject.getString("star"));
                                profilesModel.setRasi(jsonObject.getString("rasi"));
                                profilesModel.setLagnam(jsonObject.getString("lagnam"));
                                profilesModel.setGothram(jsonObject.getString("gothram"));
                                profilesModel.setFatherName(jsonObject.getString("father_name"));
                                profilesModel.setFatherOccupation(jsonObject.getString("father_occupation"));
                                profilesModel.setMotherName(jsonObject.getString("mother_name"));
                                profilesModel.setMotherOccupation(jsonObject.getString("mother_occupation"));
                                profilesModel.setBrother(jsonObject.getString("brother"));
                                profilesModel.setBrothersMattied(jsonObject.getString("brother_married"));
                                profilesModel.setSister(jsonObject.getString("sister"));
                                profilesModel.setSisterMarried(jsonObject.getString("sister_married"));
                                profilesModel.setFamilyStatus(jsonObject.getString("family_status"));
                                profilesModel.setDoorNo(jsonObject.getString("door_no"));
                                profilesModel.setStreet(jsonObject.getString("street"));
                                profilesModel.setCurrentCity(jsonObject.getString("current_city"));
                                profilesModel.setCurrentDistrict(jsonObject.getString("current_district"));
                                profilesModel.setPincode(jsonObject.getString("pincode"));
                                profilesModel.setLivingCountry(jsonObject.getString("living_country"));
                                profilesModel.setNativePlace(jsonObject.getString("native_place"));
                                profilesModel.setNativeDistrict(jsonObject.getString("native_district"));
                                profilesModel.setImage(jsonObject.getString("image"));
                                profilesModel.setHoroscope(jsonObject.getString("horoscope"));
                                profilesModel.setHoroscopeStatus(jsonObject.getString("horoscope_status"));
                                profilesModel.setIsShortlisted(jsonObject.getString("shortlist"));
                                profilesModel.setIsInterestSent(jsonObject.getString("interest"));
                                profilesModelList.add(profilesModel);
                            }
                            if(profilesModelList.size()>0)
                            {
                                // Takes the last element, which is the same instance the loop
                                // filled, so the views show the last row.
                                profilesModel=profilesModelList.get(profilesModelList.size()-1);
                                tv_name.setText(profilesModel.getName()+" - "+profilesModel.getMatrimonyID());
                                tv_age.setText(profilesModel.getAge());
                                tv_dob.setText(profilesModel.getDob());
                                tv_blood_group.setText(profilesModel.getBloodGroup());
                                tv_marital_status.setText(profilesModel.getMaritalStatus());
                                tv_pob.setText(profilesModel.getPlaceOfBirth());
                                tv_orderof_birth.setText(profilesModel.getOrderOfBirth());
                                tv_day_of_birth.setText(profilesModel.getDayOfBirth());
                                tv_tob.setText(profilesModel.getBirthTime());
                                tv_height.setText(profilesModel.getHeight());
                                tv_weight.setText(profilesModel.getWeight());
                                tv_physical_status.setText(profilesModel.getPhysicalStatus());
                                tv_languages.setText(profilesModel.getLanguages());
                                tv_house_name.setText(profilesModel.getHouseName());
                                tv_gothram.setText(profilesModel.getGothram());
                                tv_rasi.setText(profilesModel.getRasi());
                                tv_star.setText(profilesModel.getStar());
                                tv_chevvai_dhosam.setText(profilesModel.getChevvaiDosham());
                                tv_lagnam.setText(profilesModel.getLagnam());
                                tv_thisai_iruppu.setText(profilesModel.getThisaiIruuppu());
                                tv_education.setText(profilesModel.getEducation());
                                tv_occupation.setText(profilesModel.getOccupassion());
                                tv_occupation_detail.setText(profilesModel.getCompany());
                                tv_employeed_in.setText(profilesModel.getEmployeeIn());
                                tv_annual_income.setText(profilesModel.getAnnualIncome());
                                tv_father_name.setText(profilesModel.getFatherName());
                                tv_father_occupation.setText(profilesModel.getFatherOccupation());
                                tv_mother_name.setText(profilesModel.getMotherName());
                                tv_mother_occupation.setText(profilesModel.getMotherOccupation());
                                tv_family_status.setText(profilesModel.getFamilyStatus());
                                tv_brothers.setText(profilesModel.getBrother());
                                tv_brothers_married.setText(profilesModel.getBrothersMattied());
                                tv_sisters.setText(profilesModel.getSister());
                                tv_sisters_married.setText(profilesModel.getSisterMarried());
                                tv_native_place.setText(profilesModel.getNativePlace());
                                tv_native_district.setText(profilesModel.getNativeDistrict());
                                // The address joins door number, street, city, district and
                                // pincode with ", ". An empty part still gets its separator: for
                                // example, an empty street gives "12, , Town, ...".
                                tv_living_address.setText(profilesModel.getDoorNo()+", "+profilesModel.getStreet()+", "+profilesModel.getCurrentCity()+", "+profilesModel.getCurrentDistrict()+", "+profilesModel.getPincode());
                                Picasso.get().load(profilesModel.getImage()).placeholder(R.drawable.load).into(iv_profile);
                                // Once set, the shortlist click handler's null guard lets clicks
                                // through, and it reads these values.
                                isShortListed=profilesModel.getIsShortlisted();
                                isInteretSent=profilesModel.getIsInterestSent();
                                // Only the exact string "yes" gets the shortlisted style. Any
                                // other value is shown as "Shortlist", but a click then takes the
                                // remove path unless the value is exactly "no".
                                if(isShortListed.equals("yes"))
                                {
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.logoGreen));
                                    tv_shortlist.setText("Shortlisted");
                                }
                                else
                                {
                                    tv_shortlist.setTextColor(getResources().getColor(R.color.white));
                                    tv_shortlist.setText("Shortlist");
                                }



                            }

                        }

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The dialog is cancelable, so it may already be hidden; dismiss is called only
                // while it is still showing.
                if(pDialog.isShowing())
                {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closed before any retry, because each getProfile call shows its own new progress
                // dialog.
                pDialog.dismiss();
                // Retry the request when it timed out, up to maxTimeoutRetries in a row
                if(StringConstants.ErrorMessage(error).equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                {
                    // Matches the exact text returned by StringConstants.ErrorMessage, and
                    // timeouts++ runs only when the text matches. If maxTimeoutRetries were 3,
                    // checks at 0, 1 and 2 pass and leave 1, 2 and 3, giving three retries; the
                    // fourth timeout in a row shows the toast.
                    getProfile(date,time);
                }
                else
                {
                    // Non-timeout errors and exhausted retries end here with a toast. The views
                    // stay unfilled and isShortListed stays null, so shortlist clicks keep doing
                    // nothing.
                    Toast.makeText(FullProfileActivity.this, StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The parameter names differ from the action requests: login_user_id and
                // view_profile_id here, user_id and partner_id there.
                Map<String,String> params=new HashMap<String,String>();
                params.put("key","YOUR_API_KEY");
                params.put("login_user_id",userid);
                params.put("pswd",password);
                params.put("view_profile_id",profileID);
                params.put("reg_date",date);
                params.put("reg_time",time);




                return params;
            }
        };
        // add only queues the request, so getProfile returns at once; both listeners run later on
        // the main thread.
        queue.add(stringRequest);

    }
}
