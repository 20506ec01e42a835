/*
 * Lets the user view and edit partner preferences: an age range picked from two popups listing 21
 * to 50, plus education and star choices shown in two grids. On creation it starts three separate
 * POST requests, each with its own dialog and queue: one for the saved preferences, one for the
 * education options and one for the star options, and their replies can arrive in any order. The
 * saved education and star values are stored as JSON string arrays in shared preferences. The
 * update button reads those same keys back, joins them with commas and posts them with the typed
 * ages. Each request re-sends itself after a timeout, using its own counter.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.winmatrimony.model.EducationModel;
import com.ralneza.winmatrimony.model.StarModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerPreferenceActivity extends AppCompatActivity {
    EditText et_from_age, et_to_age;
    /**
     * Age choices as strings, shared by both popups; a popup's click position indexes straight
     * into this list.
     */
    List<String> ages = new ArrayList<String>();
    ListPopupWindow agePopup;
    List<String> educations = new ArrayList<String>();
    List<EducationModel> educationModelList = new ArrayList<>();
    EducationModel educationModel;
    TextView tv_update;
    ExpandableHeightGridView gridEducation, gridStar;
    List<String> star = new ArrayList<String>();
    List<StarModel> starModelList = new ArrayList<>();
    StarModel starModel;
    /**
     * Star values read back from shared preferences on each update click.
     */
    List<String> selectedStarListing = new ArrayList<>();
    /**
     * Comma-joined education and star values built on each update click and read by the update
     * request's getParams.
     */
    String s_star = "", education = "";
    ListPopupWindow toAgePopup;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read once in initializeViews; each is "0" when its key is absent from shared preferences.
     */
    String userid, profileID, password;
    /**
     * Latest values from the saved-preferences reply; each keeps its previous value, initially "",
     * when its key is missing.
     */
    String fromAge = "", toAge = "", educationList = "", starList = "";
    /** Timeouts in a row of each request, each retried up to StringConstants.maxTimeoutRetries. */
    int educationTimeouts = 0, starTimeouts = 0, updateTimeouts = 0, preferenceTimeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_preference);
        initializeViews();

    }

    public void onBackclicked(View view) {
        onBackPressed();
    }

    /**
     * Wires the views and popups, then starts the three loads; it must run after setContentView,
     * because findViewById finds nothing before the layout is set.
     */
    public void initializeViews() {
        et_from_age = findViewById(R.id.edittext_from_age);
        et_to_age = findViewById(R.id.edittext_to_age);
        gridEducation = findViewById(R.id.gridEducation);
        gridStar = findViewById(R.id.gridStar);
        tv_update = findViewById(R.id.text_update);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        editor = preferences.edit();
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");

        agePopup = new ListPopupWindow(PartnerPreferenceActivity.this);
        toAgePopup = new ListPopupWindow(PartnerPreferenceActivity.this);


        // Thirty entries from 21 to 50 in order, so position 0 is "21" and position 9 is "30".
        ages.add("21");
        ages.add("22");
        ages.add("23");
        ages.add("24");
        ages.add("25");
        ages.add("26");
        ages.add("27");
        ages.add("28");
        ages.add("29");
        ages.add("30");
        ages.add("31");
        ages.add("32");
        ages.add("33");
        ages.add("34");
        ages.add("35");
        ages.add("36");
        ages.add("37");
        ages.add("38");
        ages.add("39");
        ages.add("40");
        ages.add("41");
        ages.add("42");
        ages.add("43");
        ages.add("44");
        ages.add("45");
        ages.add("46");
        ages.add("47");
        ages.add("48");
        ages.add("49");
        ages.add("50");


        // Each popup gets its own adapter over the same list; setModal(true) lets the popup take
        // focus, so a tap outside it dismisses it.
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(PartnerPreferenceActivity.this, R.layout.layout_pop_up_row, ages);
        agePopup.setAdapter(ageAdapter);
        agePopup.setAnchorView(et_from_age);
        agePopup.setModal(true);


        ArrayAdapter<String> toAgeAdapter = new ArrayAdapter<String>(PartnerPreferenceActivity.this, R.layout.layout_pop_up_row, ages);
        toAgePopup.setAdapter(toAgeAdapter);
        toAgePopup.setAnchorView(et_to_age);
        toAgePopup.setModal(true);


        et_from_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agePopup.show();
            }
        });

        agePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_from_age.setText(ages.get(position));
                agePopup.dismiss();
            }
        });

        et_to_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAgePopup.show();
            }
        });

        toAgePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_to_age.setText(ages.get(position));
                toAgePopup.dismiss();
            }
        });


        // Runs before the update listener and the grids are set up; its reply arrives later on the
        // main thread and fills the age fields then.
        getpartnerPreference();


        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that a second click does not append to the previous join.
                education = "";
                s_star = "";
                Gson gson = new Gson();
                // A local that hides the field of the same name; it holds the JSON array written
                // by getpartnerPreference, or "" when nothing was ever stored, which gives an
                // empty list.
                String educationList = preferences.getString(StringConstants.prefEducationList, "");
                if (educationList.isEmpty()) {
                    educations = new ArrayList<>();
                } else {
                    // The TypeToken keeps the List<String> element type, which erasure would
                    // otherwise lose, so Gson builds a list of strings.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    educations = gson.fromJson(educationList, type);
                }

                String starList = preferences.getString(StringConstants.prefStarList, "");
                if (starList.isEmpty()) {
                    selectedStarListing = new ArrayList<>();
                } else {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    selectedStarListing = gson.fromJson(starList, type);
                }


                // Builds the join with a leading comma and then drops it: ["3","7"] becomes ",3,7"
                // and then "3,7". An empty list leaves education as "".
                if (educations.size() > 0) {
                    for (int i = 0; i < educations.size(); i++) {
                        education = education + "," + educations.get(i);
                    }
                    education = education.substring(1);
                }
                if (selectedStarListing.size() > 0) {
                    for (int j = 0; j < selectedStarListing.size(); j++) {
                        s_star = s_star + "," + selectedStarListing.get(j);
                    }

                    s_star = s_star.substring(1);


                }

                // Called after both joins, so getParams sees the finished strings.
                updatepartnerPreference();
            }
        });

        educationListing();

        starListing();

    }

    /**
     * Fetches every education option and shows them in gridEducation through CustomAdapter; a
     * reply without "education_list", or with bad JSON, leaves the grid as it was.
     */
    public void educationListing() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.educationListingUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        // A success ends the run of timeouts, so a later timeout gets the full
                        // number of retries again.
                        educationTimeouts = 0;
                        Log.d("Response", Response);

                        try {
                            JSONObject obj = new JSONObject(Response);
                            if (obj.has("education_list")) {
                                JSONArray educationlist = obj.getJSONArray("education_list");
                                // A fresh list for each reply, so a retried or repeated call
                                // replaces the options instead of adding to them.
                                educationModelList = new ArrayList<>();

                                for (int i = 0; i < educationlist.length(); i++) {
                                    JSONObject education = educationlist.getJSONObject(i);
                                    educationModel = new EducationModel();
                                    // getString throws when "value" or "id" is missing, which ends
                                    // the loop in the catch before the adapter is set.
                                    String ed = education.getString("value");
                                    educationModel.setEducation(ed);
                                    educationModel.setId(education.getString("id"));

                                    educationModelList.add(educationModel);
                                }


                                gridEducation.setAdapter(new CustomAdapter(PartnerPreferenceActivity.this, educationModelList));
                                gridEducation.setExpanded(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Reached after a success and after a caught JSON error alike, so the
                        // dialog closes in both cases.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();

                        // A timeout, as reported by ErrorMessage, re-sends the request up to
                        // maxTimeoutRetries times in a row. Any other error, or one timeout more, is
                        // shown.
                        String err = StringConstants.ErrorMessage(error);
                        // The post-increment compares the count from before this timeout: with a
                        // limit of 3, counts 0, 1 and 2 retry, and the fourth timeout in a row
                        // shows the toast.
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && educationTimeouts++ < StringConstants.maxTimeoutRetries) {
                            educationListing();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };


        // A new queue is built on every call, retries included.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Works like educationListing for star options: it reads "star_list", rebuilds starModelList
     * and fills gridStar through StarAdapter.
     */
    public void starListing() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.starListingUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        starTimeouts = 0;
                        Log.d("Response", Response);

                        try {
                            JSONObject obj = new JSONObject(Response);
                            if (obj.has("star_list")) {
                                JSONArray starlist = obj.getJSONArray("star_list");
                                star = new ArrayList<String>();
                                starModelList = new ArrayList<>();

                                for (int i = 0; i < starlist.length(); i++) {
                                    starModel = new StarModel();
                                    // This local JSONObject hides the star field for the rest of
                                    // the loop body.
                                    JSONObject star = starlist.getJSONObject(i);
                                    String ed = star.getString("value");
                                    starModel.setStar(ed);
                                    starModel.setId(star.getString("id"));

                                    starModelList.add(starModel);
                                }


                                gridStar.setAdapter(new StarAdapter(PartnerPreferenceActivity.this, starModelList));
                                gridStar.setExpanded(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();

                        // A timeout, as reported by ErrorMessage, re-sends the request up to
                        // maxTimeoutRetries times in a row. Any other error, or one timeout more, is
                        // shown.
                        String err = StringConstants.ErrorMessage(error);
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && starTimeouts++ < StringConstants.maxTimeoutRetries) {
                            starListing();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the ages and the comma-joined education and star strings; only a "successfully
     * updated" reply under "preferences" shows a confirmation, and any other reply just closes the
     * dialog.
     */
    public void updatepartnerPreference() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Updating..");
        pDialog.setTitle("");
        pDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.PartnerPreferenceUpdateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        updateTimeouts = 0;
                        Log.d("Response", Response);


                        try {
                            JSONObject obj = new JSONObject(Response);
                            // getJSONObject throws when "preferences" is absent, landing in the
                            // catch with no message shown.
                            JSONObject preference = obj.getJSONObject("preferences");
                            if (preference.has("response")) {
                                String re = preference.getString("response");
                                if (re.equals("successfully updated")) {
                                    Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();

                        String err = StringConstants.ErrorMessage(error);
                        // The timeout message from ErrorMessage re-sends the update up to
                        // maxTimeoutRetries times in a row. Any other error, or one timeout more, is
                        // shown.
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && updateTimeouts++ < StringConstants.maxTimeoutRetries) {
                            // The retry builds a new request, whose getParams reads the fields
                            // again when it is sent.
                            updatepartnerPreference();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so it reads the age fields at that moment,
                // trimmed of surrounding spaces.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("login_user_id", userid);
                params.put("password", password);
                params.put("age_from", et_from_age.getText().toString().trim());
                params.put("age_to", et_to_age.getText().toString().trim());
                params.put("education", education);
                params.put("star", s_star);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads this user's saved preferences, puts the ages into the text fields and stores the
     * education and star values for the update click to read.
     */
    public void getpartnerPreference() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.getPartnerPreferenceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        preferenceTimeouts = 0;
                        Log.d("Response", Response);

                        try {
                            JSONObject obj = new JSONObject(Response);
                            // A missing "response" object throws here, so no field or text box
                            // changes.
                            JSONObject response = obj.getJSONObject("response");
                            if (response.has("age_from")) {
                                fromAge = response.getString("age_from");
                            }
                            if (response.has("age_to")) {
                                toAge = response.getString("age_to");
                            }
                            if (response.has("education")) {
                                educationList = response.getString("education");
                            }
                            if (response.has("star")) {
                                starList = response.getString("star");
                            }

                            // Set even when the keys were absent, in which case the earlier values
                            // are shown.
                            et_from_age.setText(fromAge);
                            et_to_age.setText(toAge);
                            // A comma means several values: "3,7" is split and stored as
                            // ["3","7"].
                            if (educationList.contains(",")) {

                                String[] edu = educationList.split(",");
                                List<String> list = Arrays.asList(edu);
                                String json = new Gson().toJson(list);
                                editor.putString(StringConstants.prefEducationList, json);
                                // commit writes synchronously, so the list is stored before this
                                // callback returns.
                                editor.commit();

                            } else if (educationList.length() > 0 && !educationList.contains(",") && !educationList.equals("null")) {
                                List<String> list = new ArrayList<String>();
                                list.add(educationList);
                                String json = new Gson().toJson(list);
                                editor.putString(StringConstants.prefEducationList, json);
                                editor.commit();
                            }
                            if (starList.contains(",")) {

                                String[] star = starList.split(",");
                                List<String> list = Arrays.asList(star);
                                String json = new Gson().toJson(list);
                                editor.putString(StringConstants.prefStarList, json);
                                editor.commit();

                            } else if (starList.length() > 0 && !starList.contains(",") && !starList.equals("null")) {
                                List<String> list = new ArrayList<String>();
                                list.add(starList);
                                String json = new Gson().toJson(list);
                                editor.putString(StringConstants.prefStarList, json);
                                editor.commit();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        String err = StringConstants.ErrorMessage(error);
                        // A timeout re-sends the fetch up to maxTimeoutRetries times in a row. The
                        // dialog is already dismissed and the retry opens a new one. Any other error,
                        // or one timeout more, is shown.
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && preferenceTimeouts++ < StringConstants.maxTimeoutRetries) {
                            getpartnerPreference();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("pswd", password);
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Empties the queue's response cache before this fetch is added.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }
}
