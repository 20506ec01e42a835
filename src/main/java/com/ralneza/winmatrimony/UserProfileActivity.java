/*
 * Loads the logged-in user's own profile and shows it. On creation it binds the layout's views and
 * reads the stored login values from shared preferences. It then posts those values, with the
 * current date and time, to the profile endpoint and fills the views from the JSON reply. Parsed
 * profiles collect in profilesModelList, and the last one becomes profilesModel. The four section
 * headers pass that same model to the matching registration screen. A progress dialog stays up
 * from the request until the success or error listener dismisses it.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class UserProfileActivity extends AppCompatActivity {

    /**
     * One text view per displayed profile field. All are bound in initializeViews and written only
     * by getProfile's response listener, so each shows its layout default until a usable reply
     * arrives.
     */
    TextView tv_profile_id, tv_name, tv_age, tv_dob, tv_blood_group, tv_marital_status, tv_pob, tv_orderof_birth, tv_day_of_birth, tv_tob, tv_height, tv_weight, tv_physical_status, tv_languages, tv_house_name, tv_gothram, tv_rasi, tv_star, tv_chevvai_dhosam, tv_lagnam, tv_thisai_iruppu,
            tv_education, tv_occupation, tv_occupation_detail, tv_employeed_in, tv_annual_income,
            tv_father_name, tv_father_occupation, tv_mother_name, tv_mother_occupation, tv_brothers, tv_brothers_married, tv_sisters, tv_sisters_married,
            tv_native_place, tv_native_district, tv_living_address;

    TextView tv_primary_contact, tv_secondary_contact;

    /**
     * iv_back acts as a back button; iv_profile receives the profile photo through Picasso.
     */
    ImageView iv_back, iv_profile;

    /**
     * Section headers that also work as tap targets, each opening the registration screen for its
     * section with the current profilesModel.
     */
    TextView tv_basic_info, tv_religious_info, tv_professional_info, tv_family_detail;

    TextView tv_family_value, tv_family_type, tv_family_status;

    TextView tv_education_detail;

    /**
     * Starts as an empty model, so a header tapped before any reply is parsed still sends a
     * non-null extra. The response listener replaces it with each parsed profile and finally with
     * the list's last entry.
     */
    ProfilesModel profilesModel = new ProfilesModel();
    /**
     * Receives every parsed profile and is not cleared anywhere in this class; only its last entry
     * is displayed.
     */
    List<ProfilesModel> profilesModelList = new ArrayList<>();
    /**
     * Login values read in initializeViews, each defaulting to "0" when its preference key is
     * absent. profileID and loginProfileID are read from the same key, and loginProfileID is the
     * one sent as view_profile_id.
     */
    String userid,profileID, password,loginProfileID;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializeViews runs, because findViewById searches the
        // content view and would return null for every id otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        initializeViews();
    }

    /**
     * Binds views, loads the stored login values, captures the current date and time, and installs
     * the click listeners, in that order. The fetch comes last because its listener writes into
     * the bound views and its parameters read the loaded login values.
     */
    public void initializeViews() {

        tv_profile_id = findViewById(R.id.text_profile_id);
        tv_name = findViewById(R.id.text_name);
        tv_age = findViewById(R.id.text_age);
        tv_dob = findViewById(R.id.text_dob);
        tv_blood_group = findViewById(R.id.text_blood_group);
        tv_marital_status = findViewById(R.id.text_marital_status);
        tv_pob = findViewById(R.id.text_pob);
        tv_orderof_birth = findViewById(R.id.text_orderofbirth);
        tv_day_of_birth = findViewById(R.id.text_dayofbirth);
        tv_tob = findViewById(R.id.text_tob);
        tv_height = findViewById(R.id.text_height);
        tv_weight = findViewById(R.id.text_weight);
        tv_physical_status = findViewById(R.id.text_physical_status);
        tv_languages = findViewById(R.id.text_languages);
        tv_house_name = findViewById(R.id.text_house_name);
        tv_gothram = findViewById(R.id.text_gothram);
        tv_rasi = findViewById(R.id.text_rasi);
        tv_star = findViewById(R.id.text_star);
        tv_chevvai_dhosam = findViewById(R.id.text_chevvai_dosam);
        tv_lagnam = findViewById(R.id.text_lagnam);
        tv_thisai_iruppu = findViewById(R.id.text_thisai_iruppu);

        tv_education = findViewById(R.id.text_education);
        tv_occupation = findViewById(R.id.text_occupation);
        tv_occupation_detail = findViewById(R.id.text_occupation_detail);
        tv_employeed_in = findViewById(R.id.text_employee_in);
        tv_annual_income = findViewById(R.id.text_annual_income);

        tv_father_name = findViewById(R.id.text_father_name);
        tv_father_occupation = findViewById(R.id.text_father_occupation);
        tv_mother_name = findViewById(R.id.text_mothers_name);
        tv_mother_occupation = findViewById(R.id.text_mothers_occupation);
        tv_family_status = findViewById(R.id.text_family_status);

        iv_back = findViewById(R.id.image_back);

        tv_brothers = findViewById(R.id.text_brothers);
        tv_brothers_married = findViewById(R.id.text_brothers_married);
        tv_sisters = findViewById(R.id.text_sisters);
        tv_sisters_married = findViewById(R.id.text_sisters_married);

        tv_native_place = findViewById(R.id.text_native_place);
        tv_native_district = findViewById(R.id.text_native_district);
        tv_living_address = findViewById(R.id.text_living_address);

        iv_profile = findViewById(R.id.image_profile);

        tv_primary_contact = findViewById(R.id.text_primary_contact);
        tv_secondary_contact = findViewById(R.id.text_seconday_contact);

        tv_basic_info = findViewById(R.id.text_basic_detail);
        tv_religious_info = findViewById(R.id.text_religious_info);
        tv_professional_info = findViewById(R.id.text_professional_info);
        tv_family_detail = findViewById(R.id.text_family_detail);

        // With MODE_PRIVATE the preference file belongs to this app. A missing key makes the
        // request send the literal "0".
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID, "0");
        profileID = preferences.getString(StringConstants.prefUserProfileID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        loginProfileID = preferences.getString(StringConstants.prefUserProfileID, "0");

        // Both strings are formatted once here in the device's default time zone. yyyy-MM-dd pads
        // month and day to two digits, and HH is the 24-hour clock, so half past two in the
        // afternoon becomes 14:30:00.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTime= new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

        // profilesModel is read when the header is tapped, not when the listener is installed. The
        // extra therefore carries whichever model the response listener last assigned, or the
        // empty initial one. Passing it to putExtra requires ProfilesModel to be Serializable or
        // Parcelable.
        tv_basic_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personalInfoIntent = new Intent(getApplicationContext(), RegistrationPersonalInformationActivity.class);
                personalInfoIntent.putExtra("ProfileModel",profilesModel);
                startActivity(personalInfoIntent);
            }
        });

        // Same pattern as the basic-info header, opening the employment screen with the current
        // model.
        tv_professional_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent employementIntent = new Intent(getApplicationContext(), RegistrationEmploymentDetailsActivity.class);
                employementIntent.putExtra("ProfileModel",profilesModel);
                startActivity(employementIntent);
            }
        });

        // The religious-info header opens the astrological information screen.
        tv_religious_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent astrologyIntent = new Intent(getApplicationContext(), RegistrationAstrologicalInformationActivity.class);
                astrologyIntent.putExtra("ProfileModel",profilesModel);
                startActivity(astrologyIntent);
            }
        });

        // The family header opens the family information screen with the same shared model.
        tv_family_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent familyInfoIntent = new Intent(getApplicationContext(), RegistrationFamilyInformationActivity.class);
                familyInfoIntent.putExtra("ProfileModel",profilesModel);
                startActivity(familyInfoIntent);
            }
        });

        // The back image behaves exactly like the system back action.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called last, after the fields it reads and the views it fills are ready.
        getProfile(currentDate, currentTime);
    }

    /**
     * Shows a progress dialog, builds a form-encoded POST to mainUrl plus userProfileUrl, and
     * queues it. Volley delivers both listeners on the main thread, which is why they can set
     * views and dismiss the dialog directly.
     */
    public void getProfile(final String currentDate, final String currentTime) {

        final ProgressDialog pDialog = new ProgressDialog(UserProfileActivity.this);
        pDialog.setMessage("Loading Please wait..");
        pDialog.setTitle("");
        pDialog.show();

        // A new queue is created on every call. Clearing its cache drops any stored entry before
        // this request is added.
        RequestQueue queue = Volley.newRequestQueue(UserProfileActivity.this);
        queue.getCache().clear();
        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.userProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The full raw reply is written to the debug log before parsing.
                        Log.d("Response", response);
                        try {
                            // The expected shape is an object with "full_profile", which holds a
                            // "profile_details" array. If either key is missing, nothing is
                            // displayed, but the dialog is still dismissed below.
                            JSONObject object = new JSONObject(response);
                            if (object.has("full_profile")) {
                                JSONObject jsonObject = object.getJSONObject("full_profile");
                                if (jsonObject.has("profile_details")) {
                                    JSONArray array = jsonObject.getJSONArray("profile_details");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        // A fresh model per array element, so every list entry is
                                        // a distinct object. Any missing key makes getString throw
                                        // JSONException and jumps straight to the catch. Entries
                                        // already added stay in the list, but the display block is
                                        // skipped.
                                        profilesModel = new ProfilesModel();
                                        profilesModel.setId(obj.getString("id"));
                                        profilesModel.setMatrimonyID(obj.getString("profile_id"));
                                        profilesModel.setName(obj.getString("name"));
                                        profilesModel.setBloodGroup(obj.getString("blood_group"));
                                        profilesModel.setAge(obj.getString("age"));
                                        profilesModel.setDob(obj.getString("dob"));

                                        profilesModel.setPrimaryMobile(obj.getString("primary_mobile"));
                                        profilesModel.setSecondaryMobile(obj.getString("secondary_mobile"));
                                        profilesModel.setLandlineNo(obj.getString("landline_no"));
                                        profilesModel.setEmail(obj.getString("email"));
                                        profilesModel.setPlaceOfBirth(obj.getString("place_of_birth"));
                                        profilesModel.setOrderOfBirth(obj.getString("order_of_birth"));
                                        profilesModel.setDayOfBirth(obj.getString("day_of_birth"));

                                        profilesModel.setBirthTime(obj.getString("birth_time"));
                                        profilesModel.setLanguages(obj.getString("languages"));
                                        profilesModel.setMaritalStatus(obj.getString("marital_status"));
                                        profilesModel.setHeight(obj.getString("height"));
                                        profilesModel.setWeight(obj.getString("weight"));
                                        profilesModel.setSubcaste(obj.getString("subcaste"));

                                        profilesModel.setPhysicalStatus(obj.getString("physical_status"));
                                        profilesModel.setEducation(obj.getString("education"));
                                        profilesModel.setEducationID(obj.getString("education_id"));
                                        profilesModel.setEducationDetail(obj.getString("education_details"));
                                        profilesModel.setOccupassion(obj.getString("occupation"));
                                        profilesModel.setCompany(obj.getString("company"));

                                        profilesModel.setEmployeeIn(obj.getString("employee_in"));
                                        profilesModel.setAnnualIncome(obj.getString("annual_income"));
                                        profilesModel.setHouseName(obj.getString("house_name"));
                                        profilesModel.setChevvaiDosham(obj.getString("chevvai_dosham"));
                                        profilesModel.setThisaiIruuppu(obj.getString("thisai_irrupu"));
                                        profilesModel.setStar(obj.getString("star"));

                                        profilesModel.setStarID(obj.getString("star_id"));
                                        profilesModel.setRasi(obj.getString("rasi"));
                                        profilesModel.setLagnam(obj.getString("lagnam"));
                                        profilesModel.setGothram(obj.getString("gothram"));
                                        profilesModel.setFatherName(obj.getString("father_name"));
                                        profilesModel.setFatherOccupation(obj.getString("father_occupation"));

                                        profilesModel.setMotherName(obj.getString("mother_name"));
                                        profilesModel.setMotherOccupation(obj.getString("mother_occupation"));
                                        profilesModel.setBrother(obj.getString("brother"));
                                        profilesModel.setBrothersMattied(obj.getString("brother_married"));
                                        profilesModel.setSister(obj.getString("sister"));
                                        profilesModel.setSisterMarried(obj.getString("sister_married"));

                                        profilesModel.setFamilyStatus(obj.getString("family_status"));
                                        profilesModel.setDoorNo(obj.getString("door_no"));
                                        profilesModel.setStreet(obj.getString("street"));
                                        profilesModel.setCurrentCity(obj.getString("current_city"));
                                        profilesModel.setCurrentDistrict(obj.getString("current_district"));
                                        profilesModel.setPincode(obj.getString("pincode"));

                                        profilesModel.setLivingCountry(obj.getString("living_country"));
                                        profilesModel.setNativePlace(obj.getString("native_place"));
                                        profilesModel.setNativeDistrict(obj.getString("native_district"));
                                        profilesModel.setImage(obj.getString("image"));
                                        profilesModel.setHoroscope(obj.getString("horoscope"));
                                        profilesModel.setHoroscopeStatus(obj.getString("horoscope_status"));

                                        profilesModel.setIsShortlisted(obj.getString("shortlist"));
                                        profilesModel.setIsInterestSent(obj.getString("interest"));

                                        // The model is added only after every field has been read,
                                        // so a partly filled element never enters the list.
                                        profilesModelList.add(profilesModel);

                                    }

                                    // Only the last profile received is shown
                                    if (profilesModelList.size() > 0) {
                                        // The index is size minus one, so with three elements the
                                        // third profile (index 2) is shown. An empty array skips
                                        // this block, and profilesModel keeps the empty initial
                                        // model.
                                        profilesModel = profilesModelList.get(profilesModelList.size() - 1);
                                        tv_profile_id.setText(profilesModel.getMatrimonyID());
                                        tv_name.setText(profilesModel.getName());
                                        tv_age.setText(profilesModel.getAge());
                                        tv_dob.setText(profilesModel.getDob());
                                        tv_blood_group.setText(profilesModel.getBloodGroup());
                                        tv_primary_contact.setText(profilesModel.getPrimaryMobile());
                                        tv_secondary_contact.setText(profilesModel.getSecondaryMobile());
                                        tv_marital_status.setText(profilesModel.getMaritalStatus());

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
                                        // The five address parts are joined with ", " in a fixed
                                        // order: door, street, city, district, pincode. Parts A to
                                        // E give "A, B, C, D, E", and an empty part still leaves
                                        // its separator, as in "A, , C, D, E".
                                        tv_living_address.setText(profilesModel.getDoorNo() + ", " + profilesModel.getStreet() + ", " + profilesModel.getCurrentCity() + ", " + profilesModel.getCurrentDistrict() + ", " + profilesModel.getPincode());


                                        // Picasso shows R.drawable.load until the image at the
                                        // profile's image URL has loaded.
                                        Picasso.get().load(profilesModel.getImage()).placeholder(R.drawable.load).into(iv_profile);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed. Control then continues to the
                            // dismissal below, so the dialog never stays up.
                            e.printStackTrace();
                        }

                        // Dismissal sits outside the try, so it runs for a full reply, a partial
                        // one and a malformed one alike.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures are handed to StringConstants.ErrorMessage. The views
                        // are left untouched.
                        StringConstants.ErrorMessage(error);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The same fixed key value is sent with every request.
                params.put("key", "YOUR_API_KEY");
                params.put("login_user_id", userid);
                params.put("pswd", password);
                // The id of the logged-in user's own profile is sent as the profile to view, so
                // this screen always shows the current user.
                params.put("view_profile_id", loginProfileID);
                // The date and time captured in initializeViews are sent as reg_date and reg_time,
                // not recomputed here.
                params.put("reg_date", currentDate);
                params.put("reg_time", currentTime);
                return params;
            }
        };
        // Adding the request to the queue starts it. The dialog shown above stays up until one of
        // the two listeners runs.
        queue.add(myReq);
    }
}
