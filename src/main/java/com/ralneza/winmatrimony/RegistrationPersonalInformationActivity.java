/*
 * Collects a member's personal details in fifteen fields, checks the required ones in a fixed
 * order, and posts them with the key and user id. A ProfilesModel under the "ProfileModel" extra
 * prefills the form and relabels the button "Update", and at submit time its presence picks the
 * update endpoint instead of the create endpoint. The click handler fills the values map, and
 * Volley copies it into the request in getParams. On success the screen opens HomeNewActivity and
 * finishes, and a failed check or a non-success result is shown in an alert.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.winmatrimony.model.ProfilesModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration step 1, the personal details. It creates them, or updates them when a
 * "ProfileModel" extra arrives from UserProfileActivity.
 */
public class RegistrationPersonalInformationActivity extends AppCompatActivity {

    /** The same labels as the marital status popup of the search screens. */
    static final String[] MARITAL_STATUS = {"Unmarried", "Widow/Widower", "Divorced", "Separated"};

    /**
     * Each field maps to one km_ key in values, and the click handler reads all fifteen on every
     * tap.
     */
    EditText et_name, et_dob, et_blood_group, et_marital_status, et_height, et_weight, et_physical_status,
            et_languages, et_primary_mobile, et_secondary_mobile, et_door_no, et_street, et_city, et_district, et_pincode;
    TextView tv_next;
    ListPopupWindow maritalPopup;
    SharedPreferences shared_preference;
    String userid;
    /**
     * All fifteen keys are rewritten on every tap, so no value from an earlier attempt survives
     * into a new request.
     */
    Map<String, String> values = new HashMap<>();
    /**
     * Stays null when the activity starts without the extra, and that null selects the create
     * endpoint.
     */
    ProfilesModel profilesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_personal_information);

        et_name = findViewById(R.id.edittext_name);
        et_dob = findViewById(R.id.edittext_dob);
        et_blood_group = findViewById(R.id.edittext_blood_group);
        et_marital_status = findViewById(R.id.edittext_marital_status);
        et_height = findViewById(R.id.edittext_height);
        et_weight = findViewById(R.id.edittext_weight);
        et_physical_status = findViewById(R.id.edittext_physical_status);
        et_languages = findViewById(R.id.edittext_languages);
        et_primary_mobile = findViewById(R.id.edittext_primary_mobile);
        et_secondary_mobile = findViewById(R.id.edittext_secondary_mobile);
        et_door_no = findViewById(R.id.edittext_door_no);
        et_street = findViewById(R.id.edittext_street);
        et_city = findViewById(R.id.edittext_city);
        et_district = findViewById(R.id.edittext_district);
        et_pincode = findViewById(R.id.edittext_pincode);
        tv_next = findViewById(R.id.text_next);
        shared_preference = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        // The default "0" is used when no user id is stored, and it is sent as user_id.
        userid = shared_preference.getString(StringConstants.prefUserID, "0");

        // The field gets its text only by index into MARITAL_STATUS, so the adapter and the array
        // must keep the same entries in the same order.
        maritalPopup = new ListPopupWindow(this);
        maritalPopup.setAdapter(new ArrayAdapter<>(this, R.layout.layout_pop_up_row, MARITAL_STATUS));
        maritalPopup.setAnchorView(et_marital_status);
        maritalPopup.setModal(true);
        maritalPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position in the adapter built from this same array.
                et_marital_status.setText(MARITAL_STATUS[i]);
                maritalPopup.dismiss();
            }
        });
        et_marital_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maritalPopup.show();
            }
        });

        // Without the extra this yields null. A different type stored under that key would make
        // the cast throw ClassCastException.
        profilesModel = (ProfilesModel) getIntent().getSerializableExtra("ProfileModel");
        if (profilesModel != null) {
            et_name.setText(profilesModel.getName());
            et_dob.setText(profilesModel.getDob());
            et_blood_group.setText(profilesModel.getBloodGroup());
            et_marital_status.setText(profilesModel.getMaritalStatus());
            et_height.setText(profilesModel.getHeight());
            et_weight.setText(profilesModel.getWeight());
            et_physical_status.setText(profilesModel.getPhysicalStatus());
            et_languages.setText(profilesModel.getLanguages());
            et_primary_mobile.setText(profilesModel.getPrimaryMobile());
            et_secondary_mobile.setText(profilesModel.getSecondaryMobile());
            et_door_no.setText(profilesModel.getDoorNo());
            et_street.setText(profilesModel.getStreet());
            et_city.setText(profilesModel.getCurrentCity());
            et_district.setText(profilesModel.getCurrentDistrict());
            et_pincode.setText(profilesModel.getPincode());
            // Only the label changes here, while the endpoint choice happens later from
            // profilesModel.
            tv_next.setText("Update");
        }

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a whitespace-only entry count as empty in the checks below.
                values.put("km_name", et_name.getText().toString().trim());
                values.put("km_dob", et_dob.getText().toString().trim());
                values.put("km_blood_group", et_blood_group.getText().toString().trim());
                values.put("km_marital_status", et_marital_status.getText().toString().trim());
                values.put("km_height", et_height.getText().toString().trim());
                values.put("km_weight", et_weight.getText().toString().trim());
                values.put("km_physical_status", et_physical_status.getText().toString().trim());
                values.put("km_languages", et_languages.getText().toString().trim());
                values.put("km_primary_mobile", et_primary_mobile.getText().toString().trim());
                values.put("km_secondary_mobile", et_secondary_mobile.getText().toString().trim());
                values.put("km_door_no", et_door_no.getText().toString().trim());
                values.put("km_street", et_street.getText().toString().trim());
                values.put("km_city", et_city.getText().toString().trim());
                values.put("km_district", et_district.getText().toString().trim());
                values.put("km_pincode", et_pincode.getText().toString().trim());

                // Only the first missing field is reported, checked in this order. Eight fields
                // are required (name, date of birth, marital status, height, weight, primary
                // mobile, city and district), and the other seven may be sent empty.
                if (values.get("km_name").isEmpty()) {
                    showAlertDialog("Please enter name");
                } else if (values.get("km_dob").isEmpty()) {
                    showAlertDialog("Please enter date of birth");
                } else if (values.get("km_marital_status").isEmpty()) {
                    showAlertDialog("Please select marital status");
                } else if (values.get("km_height").isEmpty()) {
                    showAlertDialog("Please enter height");
                } else if (values.get("km_weight").isEmpty()) {
                    showAlertDialog("Please enter weight");
                } else if (values.get("km_primary_mobile").isEmpty()) {
                    showAlertDialog("Please enter mobile number");
                } else if (values.get("km_city").isEmpty()) {
                    showAlertDialog("Please enter city");
                } else if (values.get("km_district").isEmpty()) {
                    showAlertDialog("Please enter district");
                } else if (profilesModel == null) {
                    submitPersonalInfo(StringConstants.personalInfoUrl);
                } else {
                    submitPersonalInfo(StringConstants.updatePersonalInfoUrl);
                }
            }
        });
    }

    /** Posts the personal details to the create or the update endpoint. */
    public void submitPersonalInfo(String endpoint) {
        // The dialog cannot be cancelled and stays until a listener dismisses it, even when the
        // activity finishes on success.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Updating..");
        progress.setCancelable(false);
        progress.setTitle("");
        progress.show();

        // A new queue is made for each submit, and its cache is cleared before the request is
        // added.
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.getCache().clear();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonResponse = new JSONObject(response.trim());
                    if (jsonResponse.has("result")) {
                        String result = jsonResponse.getString("result");
                        if (result.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), HomeNewActivity.class));
                            // finish removes this screen, so Back from HomeNewActivity does not
                            // come back to the form.
                            finish();
                        } else {
                            // The server's text is shown as it is, and the form stays filled so
                            // the user can correct it and submit again.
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
                // Copying values keeps "key" and "user_id" out of the shared map. The body has 17
                // fields: the 15 km_ entries plus these two.
                Map<String, String> params = new HashMap<>(values);
                params.put("key", "YOUR_API_KEY");
                params.put("user_id", userid);
                return params;
            }
        };
        rQueue.add(request);
    }

    /**
     * Builds a one-button alert titled with the app name, and OK only cancels it.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setTitle("Win Matrimony");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.create().show();
    }
}
