/*
 * Collects a member's family details, meaning parents' names and occupations, native place and
 * district, counts of brothers and sisters and how many are married, and family status, then posts
 * them to the server. onCreate wires the views, reads the user id from shared preferences, gives
 * the four count fields popup pickers, and prefills the form when the launching intent carries a
 * ProfilesModel. The submit click copies the trimmed text into string fields, checks the required
 * ones in form order, then calls submitFamilyInfo for a new profile or updateFamilyInfo for an
 * existing one. Both send the same Volley POST to different endpoints; on a "success" result they
 * open HomeNewActivity and close this screen.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.winmatrimony.model.ProfilesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFamilyInformationActivity extends AppCompatActivity {

    Window ourWindow;
    EditText et_father_name,et_father_occupation,et_mother_name,et_mother_occupation,et_native_place,et_native_district;
    EditText et_no_of_brothers,et_brothers_married,et_no_of_sisters,et_sisters_married;
    RadioGroup rg_family_status;
    RadioButton rb_middle_class, rb_upper_middle_class, rb_rich, rb_affluent;
    /**
     * Starts empty, so the status check on submit fails until a radio button is checked or a
     * prefilled model supplies a value.
     */
    String s_family_status = "";
    TextView tv_submit;
    SharedPreferences shared_preference;
    SharedPreferences.Editor editor;
    /**
     * Per-field copies of the form, filled on each submit click and read later by getParams when
     * the request is built, so they must be set before a request is queued.
     */
    String userid,s_father_name,s_father_occupation,s_mother_name,s_mother_occupation,s_native_place;
    String s_native_district,s_no_of_brothers,s_brothers_married,s_no_of_sisters,s_sisters_married;
    /**
     * Holds the strings "1" through "10". It backs the single adapter shared by all four count
     * popups, so row position i always maps to value i + 1.
     */
    List<String> list = new ArrayList<>();
    ListPopupWindow brothersPopup, sistersPopup, marriedBrothersPopup, marriedSistersPopup;
    /**
     * Replaced in onCreate by the intent extra. A null there selects submit mode, and a non-null
     * model selects update mode.
     */
    ProfilesModel profilesModel = new ProfilesModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            ourWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_registration_family_information);

        et_father_name = findViewById(R.id.edittext_father_name);
        et_father_occupation = findViewById(R.id.edittext_father_occupation);
        et_mother_name = findViewById(R.id.edittext_mother_name);
        et_mother_occupation = findViewById(R.id.edittext_mother_occupation);
        et_native_place = findViewById(R.id.edittext_native_place);
        et_native_district = findViewById(R.id.edittext_native_district);
        et_no_of_brothers = findViewById(R.id.edittext_no_of_brothers);
        et_brothers_married = findViewById(R.id.edittext_brothers_married);
        et_no_of_sisters = findViewById(R.id.edittext_no_of_sisters);
        et_sisters_married = findViewById(R.id.edittext_sisters_married);
        rg_family_status = findViewById(R.id.radio_family_status);
        rb_middle_class = findViewById(R.id.rb_middle_class);
        rb_upper_middle_class = findViewById(R.id.rb_upper_middle_class);
        rb_rich = findViewById(R.id.rb_rich);
        rb_affluent = findViewById(R.id.rb_affluent);
        tv_submit = findViewById(R.id.text_submit);
        // The same private preference file supplies the logged-in user id. The id falls back to
        // "0" when none is stored and is sent as user_id with either request.
        shared_preference = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        editor = shared_preference.edit();
        userid = shared_preference.getString(StringConstants.prefUserID, "0");

        // Stores the trimmed label of whichever button is checked, so the button text itself is
        // the value sent as family_status. Programmatic setChecked calls during prefill also run
        // this listener.
        rg_family_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio_button = rg_family_status.findViewById(checkedId);
                s_family_status = radio_button.getText().toString().trim();

            }
        });

// pop up list
        brothersPopup = new ListPopupWindow(this);
        marriedBrothersPopup = new ListPopupWindow(this);
        sistersPopup = new ListPopupWindow(this);
        marriedSistersPopup = new ListPopupWindow(this);

        // Builds the picker values. i = 0 adds "1" and i = 9 adds "10", so the lists offer no zero
        // entry.
        for (int i = 0; i < 10; i++) {
            list.add(String.valueOf(i + 1));
        }

        // A single adapter over the shared list is reused by all four popups. Each popup is
        // anchored under its own field.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.layout_pop_up_row, list);
        brothersPopup.setAdapter(adapter);
        brothersPopup.setAnchorView(et_no_of_brothers);
        // Modal so the popup holds input until a row is picked or it is dismissed.
        brothersPopup.setModal(true);

        // Tapping the count field opens its picker instead of relying only on typing.
        et_no_of_brothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brothersPopup.show();
            }
        });

        brothersPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row position indexes the shared list. For example, the third row
                // gives i = 2 and writes "3" into the field.
                et_no_of_brothers.setText(list.get(i));
                brothersPopup.dismiss();
            }
        });

        // Same picker setup as the brothers count, but it writes into the married-brothers field.
        marriedBrothersPopup.setAdapter(adapter);
        marriedBrothersPopup.setAnchorView(et_brothers_married);
        marriedBrothersPopup.setModal(true);

        et_brothers_married.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marriedBrothersPopup.show();
            }
        });

        marriedBrothersPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                et_brothers_married.setText(list.get(i));
                marriedBrothersPopup.dismiss();
            }
        });

        // Same picker setup, writing into the sisters count field.
        sistersPopup.setAdapter(adapter);
        sistersPopup.setAnchorView(et_no_of_sisters);
        sistersPopup.setModal(true);

        et_no_of_sisters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sistersPopup.show();
            }
        });

        sistersPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                et_no_of_sisters.setText(list.get(i));
                sistersPopup.dismiss();
            }
        });

        // Same picker setup, writing into the married-sisters field.
        marriedSistersPopup.setAdapter(adapter);
        marriedSistersPopup.setAnchorView(et_sisters_married);
        marriedSistersPopup.setModal(true);

        et_sisters_married.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marriedSistersPopup.show();
            }
        });

        marriedSistersPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                et_sisters_married.setText(list.get(i));
                marriedSistersPopup.dismiss();
            }
        });


        //set values for update
        if(getIntent()!=null){
            // getSerializableExtra returns null when the "ProfileModel" extra is absent. That
            // leaves profilesModel null and keeps the screen in new-registration mode.
            profilesModel = (ProfilesModel) getIntent().getSerializableExtra("ProfileModel");

            if(profilesModel != null){

                et_father_name.setText(profilesModel.getFatherName());
                et_father_occupation.setText(profilesModel.getFatherOccupation());
                et_mother_name.setText(profilesModel.getMotherName());
                et_mother_occupation.setText(profilesModel.getMotherOccupation());
                et_native_place.setText(profilesModel.getNativePlace());
                et_native_district.setText(profilesModel.getNativeDistrict());
                // The count fields receive the model's stored strings directly, so they can show
                // values that the 1 to 10 picker does not offer.
                et_no_of_brothers.setText(profilesModel.getBrother());
                et_brothers_married.setText(profilesModel.getBrothersMattied());
                et_no_of_sisters.setText(profilesModel.getSister());
                et_sisters_married.setText(profilesModel.getSisterMarried());


                // Matching ignores case, and each match checks one button. That fires the group
                // listener, which sets s_family_status to the button's label.
                if(profilesModel.getFamilyStatus().equalsIgnoreCase("Middle class")){
                    rb_middle_class.setChecked(true);
                }
                if(profilesModel.getFamilyStatus().equalsIgnoreCase("Upper middle class")){
                    rb_upper_middle_class.setChecked(true);
                }
                if(profilesModel.getFamilyStatus().equalsIgnoreCase("Rich")){
                    rb_rich.setChecked(true);
                }
                if(profilesModel.getFamilyStatus().equalsIgnoreCase("Affluent")){
                    rb_affluent.setChecked(true);
                }
                // Overwrites the label set by the listener with the model's exact stored text.
                // When no button matched, this is still the value that gets sent.
                s_family_status = profilesModel.getFamilyStatus();


                // Only the button label changes here. The submit-or-update choice is made at click
                // time from profilesModel.
                tv_submit.setText("Update");

            }

        }

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                s_father_name = et_father_name.getText().toString().trim();
                s_father_occupation = et_father_occupation.getText().toString().trim();
                s_mother_name = et_mother_name.getText().toString().trim();
                s_mother_occupation = et_mother_occupation.getText().toString().trim();
                s_native_place = et_native_place.getText().toString().trim();
                s_native_district = et_native_district.getText().toString().trim();
                s_no_of_brothers = et_no_of_brothers.getText().toString().trim();
                s_brothers_married = et_brothers_married.getText().toString().trim();
                s_no_of_sisters = et_no_of_sisters.getText().toString().trim();
                s_sisters_married = et_sisters_married.getText().toString().trim();

                // Checks run in form order, and only the first empty field's message is shown. The
                // four count fields are not checked, so they can be sent as empty strings.
                if(!s_father_name.isEmpty()){
                    if(!s_father_occupation.isEmpty()){
                        if(!s_mother_name.isEmpty()){
                            if(!s_mother_occupation.isEmpty()){
                                if(!s_native_place.isEmpty()){
                                    if(!s_native_district.isEmpty()){
                                        if(!s_family_status.isEmpty()){
                                            // A null model means no profile came with the intent,
                                            // so a new record is submitted. Otherwise the existing
                                            // record is updated.
                                            if(profilesModel == null){
                                                //Submit Profile
                                                submitFamilyInfo();
                                            }else{
                                                updateFamilyInfo();
                                            }

                                        }else{
                                            showAlertDialog("Please select family status");
                                        }
                                    }else{
                                        showAlertDialog("Please enter native district");
                                    }
                                }else{
                                    showAlertDialog("Please enter native place");
                                }
                            }else{
                                showAlertDialog("Plesae enter mother occupation");
                            }
                        }else{
                            showAlertDialog("Please enter mother name");
                        }
                    }else{
                        showAlertDialog("Please enter father occupation");
                    }
                }else{
                    showAlertDialog("Please enter father name");
                }
            }
        });

    }

    /**
     * Sends the form to the family-info endpoint as a POST while a blocking progress dialog is
     * shown. The outcome is handled entirely in the Volley callbacks.
     */
    public void submitFamilyInfo() {
        final ProgressDialog progress;
        progress = new ProgressDialog(this);
        progress.setMessage("Updating..");
        // Not cancelable, so the user cannot dismiss it or tap submit again until a response or
        // error callback closes it.
        progress.setCancelable(false);
        progress.setTitle("");
        progress.show();


        // A fresh request queue is created for each call, and its cache is cleared before the
        // request is added.
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.getCache().clear();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.familyInfoUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject jsonResponse;

                try {
                    // The response is trimmed before parsing. A body that is not JSON raises
                    // JSONException, which is only logged; the dialog is still dismissed below,
                    // and no message reaches the user.
                    jsonResponse = new JSONObject(response.trim());
                    // A JSON object with no "result" key leads to no toast or dialog, only the
                    // progress dismissal.
                    if (jsonResponse.has("result")) {
                        String result = jsonResponse.getString("result");
                        // The comparison is exact and case-sensitive. Any other result string is
                        // shown to the user as-is in an alert.
                        if (result.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                            // Finishing after starting the home screen removes this form from the
                            // back stack.
                            Intent gohome = new Intent(getApplicationContext(), HomeNewActivity.class);
                            startActivity(gohome);
                            finish();
                        } else {
                            showAlertDialog(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every parsed or failed response, so the progress dialog closes on
                // both the success and the failure branches.
                if (progress.isShowing()) {
                    progress.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the dialog is closed first, then the error is
                // handed to the shared error helper.
                progress.dismiss();
                StringConstants.ErrorMessage(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Builds the form body from the string fields captured at click time. The
                // server-side keys differ from the field names: bcount and bmcount are brothers
                // and married brothers, and scount and smcount are sisters and married sisters.
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("user_id", userid);
                params.put("km_father_name", s_father_name);
                params.put("km_father_occupation", s_father_occupation);
                params.put("km_mother_name", s_mother_name);
                params.put("km_mother_occupation", s_mother_occupation);
                params.put("km_native_place", s_native_place);
                params.put("km_native_district", s_native_district);
                params.put("bcount", s_no_of_brothers);
                params.put("bmcount", s_brothers_married);
                params.put("scount", s_no_of_sisters);
                params.put("smcount", s_sisters_married);
                params.put("family_status", s_family_status);
                return params;
            }
        };
        rQueue.add(request);
    }

    /**
     * Same flow, parameters and response handling as submitFamilyInfo, except the POST goes to the
     * update endpoint. It is chosen when the screen was opened with an existing ProfilesModel.
     */
    public void updateFamilyInfo() {
        final ProgressDialog progress;
        progress = new ProgressDialog(this);
        progress.setMessage("Updating..");
        progress.setCancelable(false);
        progress.setTitle("");
        progress.show();


        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.getCache().clear();

        // Only this URL differs from the submit request, so any change to the parameters or the
        // response handling has to be made in both methods.
        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.updateFamilyInfoUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                JSONObject jsonResponse;

                try {
                    jsonResponse = new JSONObject(response.trim());
                    if (jsonResponse.has("result")) {
                        String result = jsonResponse.getString("result");
                        if (result.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                            Intent gohome = new Intent(getApplicationContext(), HomeNewActivity.class);
                            startActivity(gohome);
                            finish();
                        } else {
                            showAlertDialog(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progress.isShowing()) {
                    progress.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                StringConstants.ErrorMessage(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These parameters must stay in step with the submit request's getParams, since
                // both endpoints receive the same keys.
                params.put("key", "YOUR_API_KEY");
                params.put("user_id", userid);
                params.put("km_father_name", s_father_name);
                params.put("km_father_occupation", s_father_occupation);
                params.put("km_mother_name", s_mother_name);
                params.put("km_mother_occupation", s_mother_occupation);
                params.put("km_native_place", s_native_place);
                params.put("km_native_district", s_native_district);
                params.put("bcount", s_no_of_brothers);
                params.put("bmcount", s_brothers_married);
                params.put("scount", s_no_of_sisters);
                params.put("smcount", s_sisters_married);
                params.put("family_status", s_family_status);
                return params;
            }
        };
        rQueue.add(request);
    }

    public void showAlertDialog(String message) {
        //show alert dialog with the given message, e.g. for an empty field or a server result
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // The message is displayed verbatim, whether it is a validation prompt or a raw server
        // result.
        alert.setMessage(message);
        alert.setTitle("Win Matrimony");

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling just closes the dialog and leaves the form and its entered values in
                // place.
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

}
