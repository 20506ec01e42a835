/*
 * Collects a member's education, employment type, job, company and annual income, and posts them
 * to the server as either a new entry or an update. On creation it fills the form from a
 * ProfilesModel passed in the intent, if there is one. It then starts loading the education list,
 * which feeds a popup and is also cached as JSON in shared preferences. Listeners on the popup and
 * the radio group keep s_education and s_employed_in current. The Next button validates the fields
 * in a fixed order and calls submitEmploymentInfo when no profile was passed, otherwise
 * updateEmploymentInfo; both open HomeNewActivity when the server returns "success".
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralneza.winmatrimony.model.EducationModel;
import com.ralneza.winmatrimony.model.ProfilesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationEmploymentDetailsActivity extends AppCompatActivity {

    EditText et_education,et_job_description,et_company_name,et_annual_income;
    RadioGroup rg_employed_in;
    RadioButton rb_government,rb_private,rb_busineess,rb_not_working;
    /**
     * s_education and s_employed_in start as empty strings because Next tests them with isEmpty
     * before the user picks anything. s_education holds the chosen education's id, not the text
     * shown in et_education.
     */
    String s_education="", s_job_description,s_company_name,s_annual_income,s_employed_in="";
    TextView tv_next;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Window window;

    String userid;
    EducationModel educationModel;
    ListPopupWindow educationPopup;
    /**
     * educationModelList and educationList are filled side by side, so index i in both refers to
     * the same server entry; a popup position therefore maps straight to an id.
     */
    List<EducationModel> educationModelList=new ArrayList<>();
    List<String> educationList =new ArrayList<>();
    /**
     * Counts consecutive timeout retries of the education listing; any successful response resets
     * it to 0.
     */
    int timeouts = 0;

    /**
     * The initial instance is replaced by the intent extra whenever getIntent() is non-null, so a
     * missing extra leaves this null and selects the submit path.
     */
    ProfilesModel profilesModel=new ProfilesModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why both window changes
        // happen first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        } else{
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_registration_employment_details);
        et_education=findViewById(R.id.edittext_education);
        et_job_description=findViewById(R.id.edittext_job_description);
        et_company_name=findViewById(R.id.edittext_company_name);
        et_annual_income=findViewById(R.id.edittext_annual_income);
        rg_employed_in=findViewById(R.id.radio_group_employed_in);
        rb_government=findViewById(R.id.rb_government);
        rb_private=findViewById(R.id.rb_private);
        rb_busineess=findViewById(R.id.rb_business);
        rb_not_working=findViewById(R.id.rb_not_working);

        preferences=getSharedPreferences(StringConstants.prefMySharedPreference,MODE_PRIVATE);
        editor=preferences.edit();
        // With no stored id, "0" is used and is what gets sent as user_id.
        userid=preferences.getString(StringConstants.prefUserID,"0");
        tv_next=findViewById(R.id.text_next);

        if(getIntent()!=null)
        {
            profilesModel=(ProfilesModel)getIntent().getSerializableExtra("ProfileModel");
            if(profilesModel!=null)
            {
                et_education.setText(profilesModel.getEducation());

                et_job_description.setText(profilesModel.getOccupassion());
                et_company_name.setText(profilesModel.getCompany());
                et_annual_income.setText(profilesModel.getAnnualIncome());
                // Set directly because the radio group's change listener is attached only further
                // down, so the setChecked calls below do not update s_employed_in themselves.
                s_employed_in=profilesModel.getEmployeeIn();
                // Matching ignores case. A stored value matching none of the four labels leaves
                // every button unchecked, but s_employed_in still holds it, so a non-empty value
                // passes validation unchanged.
                if(profilesModel.getEmployeeIn().equalsIgnoreCase("Government"))
                {
                    rb_government.setChecked(true);
                }
                if(profilesModel.getEmployeeIn().equalsIgnoreCase("Private"))
                {
                    rb_private.setChecked(true);
                }
                if(profilesModel.getEmployeeIn().equalsIgnoreCase("Business"))
                {
                    rb_busineess.setChecked(true);
                }
                if(profilesModel.getEmployeeIn().equalsIgnoreCase("Not Working"))
                {
                    rb_not_working.setChecked(true);
                }
                // Takes the stored education id rather than the displayed text, so an untouched
                // education field still sends an id, just as a popup pick does.
                s_education=profilesModel.getEducationID();
                // The button label is changed only in edit mode; the same button then triggers
                // updateEmploymentInfo.
                tv_next.setText("Update");
            }
        }
        rg_employed_in.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's visible label, trimmed, becomes the value sent as
                // km_employee_in.
                RadioButton rb = rg_employed_in.findViewById(checkedId);
                s_employed_in=rb.getText().toString().trim();
            }
        });
        // Created before the listeners and before educationListing, so the click handlers and the
        // response callback all work on this single instance.
        educationPopup=new ListPopupWindow(this);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three fields are read at click time; education and employed-in are
                // kept current by their own listeners.
                s_job_description=et_job_description.getText().toString().trim();
                s_company_name=et_company_name.getText().toString().trim();
                s_annual_income=et_annual_income.getText().toString().trim();


                // Checks run in the order education, employed in, job, company, income; the first
                // empty one raises its alert and nothing is sent.
                if(!s_education.isEmpty())
                {
                    if(!s_employed_in.isEmpty()) {
                        if (!s_job_description.isEmpty()) {
                            if (!s_company_name.isEmpty()) {
                                if (!s_annual_income.isEmpty()) {
                                    // Null means no profile came in the intent, so the record is
                                    // created rather than updated.
                                    if(profilesModel==null)
                                    {
                                        submitEmploymentInfo();
                                    }
                                    else
                                    {
                                        updateEmploymentInfo();
                                    }
                                } else {
                                    showAlertDialog("Please enter annual income");
                                }
                            } else {
                                showAlertDialog("Please enter company name");
                            }
                        } else {
                            showAlertDialog("Please enter job description");
                        }
                    }
                    else
                    {
                        showAlertDialog("Please select employed in");
                    }
                }
                else
                {
                    showAlertDialog("Please select education");
                }
            }
        });

        et_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The popup has no adapter or anchor until the education listing has loaded,
                    // so it shows only after that.
                    if(educationPopup.getAnchorView()!=null)
                        educationPopup.show();
            }
        });
        educationPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both parallel lists, e.g. position 2 shows the third
                // name and stores the third model's id.
                et_education.setText(educationList.get(position));
                s_education=educationModelList.get(position).getId();
                educationPopup.dismiss();
            }
        });
        // The listing is fetched on every onCreate, so recreating the activity reloads it.
        educationListing();


    }
    /**
     * Shows msg in a modal dialog titled with the app name; OK only cancels the dialog, so the
     * user stays on this screen.
     */
    public void showAlertDialog(String msg)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setTitle("Win Matrimony");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert1 = alertDialogBuilder.create();
        alert1.show();
    }


 /**
  * Posts the form as a new employment record. The progress dialog cannot be cancelled and closes
  * only in the response or error callback.
  */
 public void submitEmploymentInfo() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Updating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        // A new queue is created for each call, and its cache is cleared before the request is
        // added.
        RequestQueue mRequestQue = Volley.newRequestQueue(this);
        mRequestQue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.employeeInfoUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response",response);
                        try {
                            // The body is trimmed before parsing. A body that is not JSON, or that
                            // has no "result" key, is only logged, and the user gets no message.
                            JSONObject jobj=new JSONObject(response.trim());
                            if(jobj.has("result"))
                            {
                                String result=jobj.getString("result");
                                if(result.equals("success"))
                                {
                                    Toast.makeText(getApplicationContext(),"Updated successfully",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(getApplicationContext(),HomeNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    // Any result other than "success" is shown as the alert text
                                    // itself.
                                    showAlertDialog(result);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after both the success and the failure branch. On success the
                        // activity is already finishing, so the dialog is closed on the way out.
                        if(pDialog.isShowing())
                            pDialog.dismiss();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // The error is handed to StringConstants.ErrorMessage; its returned text
                        // is not used here.
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key","YOUR_API_KEY");
                params.put("user_id",userid);
                params.put("km_education",s_education);
                params.put("km_employee_in",s_employed_in);
                params.put("km_occupation",s_job_description);
                params.put("km_company_name",s_company_name);
                params.put("km_annual_income",s_annual_income);

                return params;
            }

        };
        // Adding request to request queue
        mRequestQue.add(stringRequest);
    }

    /**
     * Identical to submitEmploymentInfo except that it posts to the update endpoint; it is used
     * when a ProfilesModel came in the intent.
     */
    public void updateEmploymentInfo() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Updating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        RequestQueue mRequestQue = Volley.newRequestQueue(this);
        mRequestQue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.updateEmployeeInfoUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response",response);
                        try {
                            JSONObject jobj=new JSONObject(response.trim());
                            if(jobj.has("result"))
                            {
                                String result=jobj.getString("result");
                                if(result.equals("success"))
                                {
                                    Toast.makeText(getApplicationContext(),"Updated successfully",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(getApplicationContext(),HomeNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    showAlertDialog(result);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(pDialog.isShowing())
                            pDialog.dismiss();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key","YOUR_API_KEY");
                params.put("user_id",userid);
                params.put("km_education",s_education);
                params.put("km_employee_in",s_employed_in);
                params.put("km_occupation",s_job_description);
                params.put("km_company_name",s_company_name);
                params.put("km_annual_income",s_annual_income);

                return params;
            }

        };
        // Adding request to request queue
        mRequestQue.add(stringRequest);
    }
    /**
     * Fetches the education options, fills both parallel lists, attaches the popup adapter and
     * anchor, and caches the list as JSON. It calls itself again on a timeout.
     */
    public void educationListing()
    {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        // Unlike the submit dialogs, this one keeps the default cancelable setting, so the user
        // can dismiss it while loading.
        pDialog.show();
        RequestQueue MyrequestQueue = Volley.newRequestQueue(this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+ StringConstants.educationListingUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        timeouts = 0;
                        Log.d("Response",response);

                        try {

                            JSONObject jobj=new JSONObject(response);
                            if(jobj.has("education_list"))
                            {
                                JSONArray jsonArray=jobj.getJSONArray("education_list");

                                // The model list is rebuilt for each successful response; each
                                // entry's "value" is the display text and its "id" is the value
                                // sent to the server.
                                educationModelList=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    educationModel=new EducationModel();
                                    educationModel.setEducation(jsonObject.getString("value"));
                                    educationModel.setId(jsonObject.getString("id"));
                                    educationModelList.add(educationModel);

                                    educationList.add(jsonObject.getString("value"));
                                }
                                // The adapter wraps educationList itself, so the popup rows follow
                                // that list's order and indexes.
                                ArrayAdapter<String> adapter=new ArrayAdapter<String>(RegistrationEmploymentDetailsActivity.this, R.layout.layout_pop_up_row, educationList);
                                educationPopup.setAdapter(adapter);
                                // Setting the anchor is what makes the et_education click handler
                                // start showing the popup.
                                educationPopup.setAnchorView(et_education);
                                educationPopup.setModal(true);

                                // The whole model list, ids included, is stored as a JSON string
                                // under prefEducationsList.
                                Gson gson=new Gson();
                                String json=gson.toJson(educationModelList);
                                editor.putString(StringConstants.prefEducationsList,json);
                                editor.commit();
                                editor.apply();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(pDialog.isShowing())
                            pDialog.dismiss();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // The retry fires only when the error text equals the timeout message
                        // exactly, up to maxTimeoutRetries in a row. Any other error, or one
                        // timeout more, stops the loading here and is shown.
                        String message=StringConstants.ErrorMessage(error);
                        // Retry the listing when the request timed out
                        if(message.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                        {
                            // Because of the short-circuit, timeouts rises only on a timeout
                            // message. With maxTimeoutRetries set to 2, the first timeout tests
                            // 0<2 and retries, the second tests 1<2 and retries, and the third
                            // tests 2<2, fails and shows the alert. Each retry opens a new
                            // progress dialog.
                            educationListing();
                        }
                        else
                        {
                            showAlertDialog(message);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // No parameters are sent; the listing needs none.
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };
        // Adding request to request queue
        MyrequestQueue.add(MyStringRequest);
    }
}
