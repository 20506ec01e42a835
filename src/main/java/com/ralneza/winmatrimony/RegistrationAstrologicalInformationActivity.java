/*
 * Collects a member's astrological details in a form and posts them to the server, either as a new
 * record or as an update to a profile passed in by the launching Intent. onCreate binds the fields
 * and fills them from that profile when one is present. It also fills fixed option lists for rasi,
 * lagnam, birth order and birth day, and calls starListing, which loads star names and ids from
 * the server and attaches them to the star popup. Choosing a star shows its name but stores its id
 * in s_star. The next button checks the required fields in a fixed order and shows the first gap
 * in a dialog. It then calls submitAstrologicalInfo when profilesModel is null, or
 * updateAstrologicalInfo otherwise; both post the same parameter set and open HomeNewActivity when
 * the server's result is "success".
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralneza.winmatrimony.model.ProfilesModel;
import com.ralneza.winmatrimony.model.StarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralneza.winmatrimony.StringConstants.ErrorMessage;
import static com.ralneza.winmatrimony.StringConstants.astrologyInfo;
import static com.ralneza.winmatrimony.StringConstants.mainUrl;
import static com.ralneza.winmatrimony.StringConstants.prefMySharedPreference;
import static com.ralneza.winmatrimony.StringConstants.prefStarsList;
import static com.ralneza.winmatrimony.StringConstants.starListingUrl;
import static com.ralneza.winmatrimony.StringConstants.updateAstrologyInfo;

public class RegistrationAstrologicalInformationActivity extends AppCompatActivity {
    RadioGroup rg_dosham;
    EditText et_house_name,et_gothram,et_star,et_rasi,et_lagnam,et_thisai_iruppu,et_place_of_birth,et_order_of_birth,et_day_of_birth,et_time_of_birth;
    RadioButton rb_yes, rb_no, rb_dont_know;
    ListPopupWindow starPopup, rasiPopup, lagnamPopup, orderPopup, dayPopup;
    /**
     * s_star holds the star id, not the visible name, and s_dosham holds the checked button's
     * text. Both start empty so validation treats empty as not chosen. The other s_ fields are
     * filled only when the next button is pressed, and getParams reads them later when the request
     * is sent.
     */
    String s_star = "", s_dosham = "", userid, s_house_name, s_gothram, s_rasi, s_lagnam, s_thisai_iruppu, s_place_of_birth, s_order_of_birth, s_day_of_birth, s_time_of_birth;

    /**
     * starModelList and starList are parallel: index i in one is the same star as index i in the
     * other, which the star popup's click handler relies on. starListing replaces both on each
     * successful response.
     */
    List<StarModel> starModelList = new ArrayList<>();
    List<String> starList = new ArrayList<>(), rasiList = new ArrayList<>(), lagnamList = new ArrayList<>(), orderList = new ArrayList<>(), daysList = new ArrayList<>();
    /**
     * Scratch holder reassigned for each element while the star response is parsed.
     */
    StarModel starModel;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    TextView tv_next;
    /**
     * onCreate overwrites this with the Intent's "ProfileModel" extra, which is null when the
     * extra is absent. After that, null selects the submit path and non-null selects the update
     * path.
     */
    ProfilesModel profilesModel = new ProfilesModel();
    Window window;
    /**
     * Counts consecutive timed-out star list calls. Only a successful response resets it to zero.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_registration_astrological_information);

        et_house_name =findViewById(R.id.edittext_house_name);
        et_gothram =findViewById(R.id.edittext_gothram);
        et_star =findViewById(R.id.edittext_star);
        et_rasi =findViewById(R.id.edittext_rasi);
        et_lagnam =findViewById(R.id.edittext_lagnam);
        et_thisai_iruppu=findViewById(R.id.edittext_thisai_iruppu);
        et_place_of_birth =findViewById(R.id.edittext_pob);
        et_order_of_birth =findViewById(R.id.edittext_order_of_birth);
        et_day_of_birth =findViewById(R.id.edittext_day_of_birth);
        et_time_of_birth =findViewById(R.id.edittext_time_of_birth);
        rg_dosham =findViewById(R.id.radio_dosham);
        rb_yes =findViewById(R.id.rb_yes);
        rb_no =findViewById(R.id.rb_no);
        rb_dont_know =findViewById(R.id.rb_dont_know);

        // Preferences are opened once here; the editor is later used to cache the star list.
        // userid falls back to "0" when no id is stored.
        preferences = getSharedPreferences(prefMySharedPreference, MODE_PRIVATE);
        editor = preferences.edit();
        userid = preferences.getString(StringConstants.prefUserID,"0");
        tv_next =findViewById(R.id.text_next);


        if (getIntent() != null) {
             // getSerializableExtra returns null when the Intent has no such extra, which is how a
             // new registration is told apart from an edit.
             profilesModel = (ProfilesModel) getIntent().getSerializableExtra("ProfileModel");

             if (profilesModel != null)
             {
                 et_house_name.setText(profilesModel.getHouseName());
                 et_gothram.setText(profilesModel.getGothram());
                 et_star.setText(profilesModel.getStar());
                 et_rasi.setText(profilesModel.getRasi());
                 et_lagnam.setText(profilesModel.getLagnam());
                 et_thisai_iruppu.setText(profilesModel.getThisaiIruuppu());
                 et_place_of_birth.setText(profilesModel.getPlaceOfBirth());
                 et_order_of_birth.setText(profilesModel.getOrderOfBirth());

                 et_day_of_birth.setText(profilesModel.getDayOfBirth());
                 et_time_of_birth.setText(profilesModel.getBirthTime());

                 // The stored dosham value is matched case-insensitively against the three button
                 // labels. A value matching none leaves every button unchecked, but s_dosham still
                 // takes that value below, so a non-empty stored value passes validation
                 // untouched.
                 if (profilesModel.getChevvaiDosham().equalsIgnoreCase("Yes"))
                 {
                     rb_yes.setChecked(true);
                 }

                 if (profilesModel.getChevvaiDosham().equalsIgnoreCase("No"))
                 {
                     rb_no.setChecked(true);
                 }

                 if (profilesModel.getChevvaiDosham().equalsIgnoreCase("Don't Know"))
                 {
                     rb_dont_know.setChecked(true);
                 }

                 s_dosham = profilesModel.getChevvaiDosham();
                 // Prefilling s_star with the stored id means an edit that leaves the star alone
                 // still sends an id, even though the field shows the name.
                 s_star = profilesModel.getStarID();

                 tv_next.setText("Update");
             }
        }

        // All popups are created before starListing runs, because its response handler configures
        // starPopup.
        starPopup = new ListPopupWindow(this);
        rasiPopup = new ListPopupWindow(this);
        lagnamPopup = new ListPopupWindow(this);
        orderPopup = new ListPopupWindow(this);
        dayPopup = new ListPopupWindow(this);

        // s_dosham receives the selected button's visible text, trimmed, so whatever the labels
        // say is exactly what is posted as km_dosham.
        rg_dosham.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = rg_dosham.findViewById(checkedId);
                s_dosham = selected.getText().toString().trim();
            }
        });

        et_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // starPopup has its adapter and anchor only once the star list has loaded.
                if (starPopup.getAnchorView() != null)
                    starPopup.show();
            }
        });

        // position indexes both starList and starModelList. For example, picking row 2 shows
        // starList.get(2) and stores the id of starModelList.get(2).
        starPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                et_star.setText(starList.get(position));
                s_star = starModelList.get(position).getId();
                starPopup.dismiss();
            }
        });

        // Twelve rasi names. lagnamList below repeats them in the same order and adds "Don't
        // Know", which is translated before posting.
        rasiList.add("Mesham");
        rasiList.add("Rishabam");
        rasiList.add("Mithunam");
        rasiList.add("Katagam");
        rasiList.add("Simham");
        rasiList.add("Kanni");
        rasiList.add("Tula");
        rasiList.add("Virichigam");
        rasiList.add("Dhanus");
        rasiList.add("Makara");
        rasiList.add("Kumbha");
        rasiList.add("Meena");

        lagnamList.add("Mesham");
        lagnamList.add("Rishabam");
        lagnamList.add("Mithunam");
        lagnamList.add("Katagam");
        lagnamList.add("Simham");
        lagnamList.add("Kanni");
        lagnamList.add("Tula");
        lagnamList.add("Virichigam");
        lagnamList.add("Dhanus");
        lagnamList.add("Makara");
        lagnamList.add("Kumbha");
        lagnamList.add("Meena");
        lagnamList.add("Don't Know");

        ArrayAdapter<String> rasiAdapter = new ArrayAdapter<>(this, R.layout.layout_pop_up_row, rasiList);
        rasiPopup.setAdapter(rasiAdapter);
        // An anchor view is required before show(); rasi, lagnam, order and day popups get theirs
        // here at setup, unlike the star popup.
        rasiPopup.setAnchorView(et_rasi);
        rasiPopup.setModal(true);

        et_rasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rasiPopup.show();
            }
        });

        rasiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                et_rasi.setText(rasiList.get(position));
                rasiPopup.dismiss();
            }
        });

        ArrayAdapter<String> lagnamAdapter = new ArrayAdapter<>(this, R.layout.layout_pop_up_row, lagnamList);
        lagnamPopup.setAdapter(lagnamAdapter);
        lagnamPopup.setAnchorView(et_lagnam);
        lagnamPopup.setModal(true);

        et_lagnam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lagnamPopup.show();
            }
        });

        lagnamPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                et_lagnam.setText(lagnamList.get(position));
                lagnamPopup.dismiss();
            }
        });

        // i runs from 0 to 9, so the list holds "1" through "10".
        for (int i=0;i<10;i++)
        {
            orderList.add(String.valueOf(i+1));
        }

        daysList.add("Sunday");
        daysList.add("Monday");
        daysList.add("Tuesday");
        daysList.add("Wednesday");
        daysList.add("Thursday");
        daysList.add("Friday");
        daysList.add("Saturday");
        // "Don't Know" is shown to the user but replaced by "donotknow" before posting.
        daysList.add("Don't Know");

        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(this, R.layout.layout_pop_up_row, orderList);
        orderPopup.setAdapter(orderAdapter);
        orderPopup.setAnchorView(et_order_of_birth);
        orderPopup.setModal(true);

        et_order_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderPopup.show();
            }
        });

        orderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                et_order_of_birth.setText(orderList.get(position));
                orderPopup.dismiss();
            }
        });

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.layout_pop_up_row, daysList);
        dayPopup.setAdapter(dayAdapter);
        dayPopup.setAnchorView(et_day_of_birth);
        dayPopup.setModal(true);

        et_day_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayPopup.show();
            }
        });

        dayPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                et_day_of_birth.setText(daysList.get(position));
                dayPopup.dismiss();
            }
        });

        // The call is asynchronous, so until its response arrives, tapping the star field does
        // nothing.
        starListing();

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are reread on every press, so each attempt sends the latest edits.
                s_house_name = et_house_name.getText().toString().trim();
                s_gothram = et_gothram.getText().toString().trim();
                s_rasi = et_rasi.getText().toString().trim();
                s_lagnam = et_lagnam.getText().toString().trim();
                s_thisai_iruppu = et_thisai_iruppu.getText().toString().trim();
                s_place_of_birth = et_place_of_birth.getText().toString().trim();
                s_order_of_birth = et_order_of_birth.getText().toString().trim();
                s_day_of_birth = et_day_of_birth.getText().toString().trim();
                s_time_of_birth = et_time_of_birth.getText().toString().trim();

                // Checks run in this order: star, rasi, lagnam, dosham, place, order, day, time.
                // Only the first gap is reported; e.g. with rasi and time both empty, only "Please
                // select rasi" appears. House name, gothram and thisai iruppu are never checked
                // and may be sent empty.
                if (!s_star.isEmpty())
                {
                    if (!s_rasi.isEmpty())
                    {
                        if (!s_lagnam.isEmpty())
                        {
                            // Only s_lagnam is rewritten; the field still shows "Don't Know", so a
                            // later press reads the label again and converts it again.
                            if (s_lagnam.equals("Don't Know"))
                            {
                                s_lagnam = "donotknow";
                            }
                            if (!s_dosham.isEmpty()) {
                                if (!s_place_of_birth.isEmpty()) {
                                    if (!s_order_of_birth.isEmpty())
                                    {
                                        if (!s_day_of_birth.isEmpty())
                                        {
                                            if (s_day_of_birth.equals("Don't Know"))
                                            {
                                                s_day_of_birth = "donotknow";
                                            }
                                            if (!s_time_of_birth.isEmpty()) {

                                                // No profile passed in means a new registration; otherwise update the existing one
                                                if (profilesModel == null)
                                                {
                                                    submitAstrologicalInfo();
                                                }else
                                                {
                                                    updateAstrologicalInfo();
                                                }
                                           } else {
                                                showAlertDialog("Please enter time of birth");
                                            }
                                        }else
                                        {
                                            showAlertDialog("Please select day of birth");
                                        }
                                    }else
                                    {
                                        showAlertDialog("Please select order of birth");
                                    }
                                } else {
                                    showAlertDialog("Please enter place of birth");
                                }
                            } else {
                                showAlertDialog("Please select dosham");
                            }
                        }else
                        {
                            showAlertDialog("Please select lagnam");
                        }
                    }else
                    {
                        showAlertDialog("Please select rasi");
                    }
                }else
                {
                    showAlertDialog("Please select star");
                }
            }
        });

    }

    /**
     * Builds a new dialog on each call with a single OK button that just closes it; callers use it
     * for both validation messages and server messages.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("Win Matrimony");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a progress dialog and posts the "key" parameter to the star listing URL. It fills the
     * parallel star lists from the "star_list" array, each element supplying "value" as the name
     * and "id", caches them as JSON, and attaches them to starPopup.
     */
    public void starListing() {

        final ProgressDialog pDialog = new ProgressDialog(RegistrationAstrologicalInformationActivity.this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        // A new request queue is created on every call, including each timeout retry.
        RequestQueue requestQueue = Volley.newRequestQueue(RegistrationAstrologicalInformationActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + starListingUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        timeouts = 0;
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "star_list" is absent, the lists and popup are left as they were
                            // and the star field stays inert; the progress dialog is still
                            // dismissed.
                            if (jsonObject.has("star_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("star_list");
                                // Fresh lists replace the old ones, so a repeated successful load
                                // never appends duplicate stars.
                                starList = new ArrayList<>();
                                starModelList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    starModel = new StarModel();
                                    JSONObject objects = jsonArray.getJSONObject(i);
                                    // getString throws JSONException when a key is missing. That
                                    // skips caching and adapter setup, leaving the partly filled
                                    // lists assigned and the popup without its adapter.
                                    starModel.setStar(objects.getString("value"));
                                    starModel.setId(objects.getString("id"));
                                    starModelList.add(starModel);
                                    starList.add(objects.getString("value"));
                                }
                                Gson gson = new Gson();
                                String json = gson.toJson(starModelList);
                                // The StarModel list is stored under prefStarsList as a Gson JSON
                                // array, so other readers of that key must deserialize the same
                                // model type.
                                editor.putString(prefStarsList, json);
                                editor.commit();
                                editor.apply();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationAstrologicalInformationActivity.this, R.layout.layout_pop_up_row,
                                        starList);
                                starPopup.setAdapter(adapter);
                                // This anchor is what the star field's click handler checks before
                                // showing the popup.
                                starPopup.setAnchorView(et_star);
                                starPopup.setModal(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissing after the try block covers both the parsed and the
                        // JSONException outcomes.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                // Retry the star list on a connection timeout
                if (ErrorMessage(error).equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // Each timeout starts a fresh call with its own dialog and queue, up to
                    // maxTimeoutRetries in a row. Any other error, or one timeout more, is shown.
                    starListing();
                } else {
                    // Worked example with maxTimeoutRetries of 3: timeouts 0, 1 and 2 each pass
                    // and retry, and the fourth consecutive timeout sees 3 < 3 fail and reaches
                    // this dialog. The equality test runs first, so errors that are not timeouts
                    // never advance the counter.
                    showAlertDialog(ErrorMessage(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Volley sends this map as the form-encoded POST body.
                param.put("key", "API_KEY_PLACEHOLDER");
                return param;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the full form to the astrology info URL for a new registration. The dialog is
     * non-cancelable, so the form stays blocked while the request is in flight.
     */
    public void submitAstrologicalInfo() {

        final ProgressDialog pDialog = new ProgressDialog(RegistrationAstrologicalInformationActivity.this);
        pDialog.setMessage("Updating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(RegistrationAstrologicalInformationActivity.this);
        // Clears the cache of the queue just created before the request is added.
        requestQueue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + astrologyInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            // The body is trimmed first, so surrounding whitespace does not break
                            // JSON parsing.
                            JSONObject jsonObject = new JSONObject(response.trim());
                            if (jsonObject.has("result")) {
                                String result = jsonObject.getString("result");
                                // Any other result string is shown to the user as it arrives. A
                                // response without "result" does nothing beyond closing the
                                // progress dialog.
                                if (result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(),HomeNewActivity.class);
                                    startActivity(intent);
                                    // finish removes this form, so Back from HomeNewActivity does
                                    // not return to it.
                                    finish();
                                } else {
                                    showAlertDialog(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                ErrorMessage(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the values come from the s_
                // fields set by the last press of the next button. km_star carries the star id,
                // not its name.
                Map<String, String> param = new HashMap<>();
                param.put("key", "API_KEY_PLACEHOLDER");
                param.put("user_id", userid);
                param.put("km_housename",s_house_name);
                param.put("km_gothram", s_gothram);
                param.put("km_star",s_star);
                param.put("km_rasi",s_rasi);
                param.put("km_lagnam", s_lagnam);
                param.put("km_thisai_irrupu",s_thisai_iruppu);
                param.put("km_dosham", s_dosham);
                param.put("km_place_of_birth", s_place_of_birth);
                param.put("km_order_of_birth", s_order_of_birth);
                param.put("km_dayofbirth", s_day_of_birth);
                param.put("km_birthtime",s_time_of_birth);
                return param;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Same flow as submitAstrologicalInfo but posts to the update URL. The parameter set is
     * identical, so a change to one method's keys needs the same change in the other.
     */
    public void updateAstrologicalInfo() {

        final ProgressDialog pDialog = new ProgressDialog(RegistrationAstrologicalInformationActivity.this);
        pDialog.setMessage("Updating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(RegistrationAstrologicalInformationActivity.this);
        // As in submitAstrologicalInfo, the new queue's cache is cleared before the request is
        // queued.
        requestQueue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl + updateAstrologyInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.trim());
                            if (jsonObject.has("result")) {
                                String result = jsonObject.getString("result");
                                // Same handling as submitAstrologicalInfo: "success" opens
                                // HomeNewActivity and finishes this form, and any other result is
                                // shown in a dialog.
                                if (result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(),HomeNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showAlertDialog(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                ErrorMessage(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Keys must stay the same as those in submitAstrologicalInfo, since both endpoints
                // receive the same form.
                Map<String, String> param = new HashMap<>();
                param.put("key", "API_KEY_PLACEHOLDER");
                param.put("user_id", userid);
                param.put("km_housename",s_house_name);
                param.put("km_gothram", s_gothram);
                param.put("km_star",s_star);
                param.put("km_rasi",s_rasi);
                param.put("km_lagnam", s_lagnam);
                param.put("km_thisai_irrupu",s_thisai_iruppu);
                param.put("km_dosham", s_dosham);
                param.put("km_place_of_birth", s_place_of_birth);
                param.put("km_order_of_birth", s_order_of_birth);
                param.put("km_dayofbirth", s_day_of_birth);
                param.put("km_birthtime",s_time_of_birth);
                return param;
            }
        };
        requestQueue.add(stringRequest);

    }

}
