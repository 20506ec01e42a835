/*
 * Collects a new member's basic registration details on one screen and posts them to a server with
 * Volley. onCreate first checks a stored registered flag and sends a user who already registered
 * to the email OTP screen. Otherwise it builds fixed pick lists for profile, religion, day, month
 * and year, ties each list to a modal popup anchored on its field, and requests the caste list,
 * whose names and IDs feed both a caste popup and an autocomplete box. Picks are held in string
 * fields that the Register click checks in a fixed order before register() sends them. On success
 * the flags, contact details and returned user ID are saved to shared preferences, and the OK
 * button of the confirmation dialog opens the OTP screen.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity
{
    /**
     * Text fields of the form. Profile, day, month, year, religion and caste are filled from
     * popups, while name, mobile, email and both passwords are typed.
     */
    EditText et_profile_for, et_name, et_date, et_month, et_year, et_religion, et_caste,
            et_mobile_number, et_email, et_password, et_confirm_password;
    /**
     * Two tappable layouts that act as a gender toggle: the chosen one gets the coloured border
     * and the other the black border.
     */
    LinearLayout layout_male, layout_female;
    TextView tv_register;
    AutoCompleteTextView autoText;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Data behind the popups. castList and castIDList are parallel, so index i of the name list
     * matches index i of the ID list, and the same holds for monthNamesList and monthList.
     */
    List<String> profileList=new ArrayList<>();
    List<String> religionList=new ArrayList<>();
    List<String> castList=new ArrayList<>();
    List<String> castIDList=new ArrayList<>();
    List<String> dateList=new ArrayList<>();
    List<String> monthList=new ArrayList<>();
    List<String> monthNamesList=new ArrayList<>();
    List<String> yearList=new ArrayList<>();

    /**
     * Form values read at submit time. Caste, day, month, year and gender start as empty strings
     * because they are set only by popup or toggle callbacks, and the isEmpty checks on submit
     * depend on that default.
     */
    String s_profile_for, s_name, s_religion, s_caste="", s_mobile_number, s_email_id, s_password,
            s_confirm_password, s_date="", s_month="", s_year="", s_gender="";

    /**
     * One modal popup per pick field. The caste popup gets its adapter only once the caste list
     * response arrives.
     */
    ListPopupWindow profile_popup, religion_popup, caste_popup, datePopup, monthPopup, yearPopup;
    Calendar calendar;
    int year;

    Window window;

    /**
     * Loaded from shared preferences in onCreate, and set to true there by register() after a
     * successful response.
     */
    Boolean isRegistered=false;
    String isEmailVerified="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws, so this step
        // has to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_registration);

        // MODE_PRIVATE limits the preference file to this app. The same editor is reused later
        // when register() stores the results.
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        editor = preferences.edit();

        isRegistered=preferences.getBoolean(StringConstants.prefIsRegistered, false);

        // A stored registered flag means the basic step was already done, so the user is sent
        // straight on to email OTP verification and this activity is finished.
        if(isRegistered)
        {
            Intent otpPage=new Intent(getApplicationContext(), EMailOTPVerificationActivity.class);
            startActivity(otpPage);
            finish();
        }

        et_profile_for=findViewById(R.id.edittext_profile_for);
        et_name=findViewById(R.id.edittext_name);
        et_date=findViewById(R.id.edittext_date);
        et_month=findViewById(R.id.edittext_month);
        et_year=findViewById(R.id.edittext_year);
        et_religion=findViewById(R.id.edittext_religion);
        et_caste=findViewById(R.id.edittext_caste);
        et_mobile_number=findViewById(R.id.edittext_mobile_number);
        et_email=findViewById(R.id.edittext_email_id);
        et_password=findViewById(R.id.edittext_password);
        et_confirm_password=findViewById(R.id.edittext_confirm_password);

        layout_male=findViewById(R.id.layout_male);
        layout_female=findViewById(R.id.layout_female);

        tv_register=findViewById(R.id.text_register);

        autoText=findViewById(R.id.text_caste);

        profile_popup=new ListPopupWindow(this);
        religion_popup=new ListPopupWindow(this);
        caste_popup=new ListPopupWindow(this);
        datePopup=new ListPopupWindow(this);
        monthPopup=new ListPopupWindow(this);
        yearPopup=new ListPopupWindow(this);

        // Fresh lists replace the ones built at field declaration. castList is replaced again when
        // the caste response arrives.
        profileList=new ArrayList<>();
        religionList=new ArrayList<>();
        castList=new ArrayList<>();

        profileList.add("Myself");
        profileList.add("Son");
        profileList.add("Daughter");
        profileList.add("Brother");
        profileList.add("Sister");
        profileList.add("Relative");
        profileList.add("Friend");

        religionList.add("Hindu");
        religionList.add("Christian");

        // Builds the 31 zero-padded day strings, e.g. 7 becomes "07" and 12 stays "12", so the day
        // sent to the server is always two digits.
        for(int date=1; date<=31; date++)
        {
            if(date<10)
            {
                dateList.add("0"+String.valueOf(date));
            }
            else
            {
                dateList.add(String.valueOf(date));
            }
        }

        calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);

        // Lists birth years from newest to oldest: with a current year of N it yields N-18 down to
        // N-49, 32 entries, since the loop stops once the value reaches N-50.
        for(int backYearsValue=year-18; backYearsValue>year-50; backYearsValue--)
        {
            yearList.add(String.valueOf(backYearsValue));
        }

        // Two-digit month numbers sent to the server. They line up index by index with the short
        // names below, which are what the user sees.
        monthList.add("01");
        monthList.add("02");
        monthList.add("03");
        monthList.add("04");
        monthList.add("05");
        monthList.add("06");
        monthList.add("07");
        monthList.add("08");
        monthList.add("09");
        monthList.add("10");
        monthList.add("11");
        monthList.add("12");

        monthNamesList.add("JAN");
        monthNamesList.add("FEB");
        monthNamesList.add("MAR");
        monthNamesList.add("APR");
        monthNamesList.add("MAY");
        monthNamesList.add("JUN");
        monthNamesList.add("JUL");
        monthNamesList.add("AUG");
        monthNamesList.add("SEP");
        monthNamesList.add("OCT");
        monthNamesList.add("NOV");
        monthNamesList.add("DEC");

        // Each popup shows its list using the shared row layout and opens under the field it
        // fills. Being modal, it takes touch input until it is dismissed.
        profile_popup.setAdapter(new ArrayAdapter(this, R.layout.layout_pop_up_row, profileList));
        profile_popup.setAnchorView(et_profile_for);
        profile_popup.setModal(true);

        religion_popup.setAdapter(new ArrayAdapter(this, R.layout.layout_pop_up_row, religionList));
        religion_popup.setAnchorView(et_religion);
        religion_popup.setModal(true);

        datePopup.setAdapter(new ArrayAdapter(this, R.layout.layout_pop_up_row, dateList));
        datePopup.setAnchorView(et_date);
        datePopup.setModal(true);

        monthPopup.setAdapter(new ArrayAdapter(this, R.layout.layout_pop_up_row, monthNamesList));
        monthPopup.setAnchorView(et_month);
        monthPopup.setModal(true);

        yearPopup.setAdapter(new ArrayAdapter(this, R.layout.layout_pop_up_row, yearList));
        yearPopup.setAnchorView(et_year);
        yearPopup.setModal(true);

        et_profile_for.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                profile_popup.show();
            }
        });

        profile_popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the field text is set here. The profile value is read back from this field
                // on submit.
                et_profile_for.setText(profileList.get(position));
                profile_popup.dismiss();
            }
        });

        et_religion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                religion_popup.show();
            }
        });

        religion_popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                et_religion.setText(religionList.get(position));
                religion_popup.dismiss();
            }
        });

        et_caste.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                caste_popup.show();
            }
        });

        caste_popup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Shows the caste name in the field but stores the matching ID from the parallel
                // list, since the ID is what gets posted.
                et_caste.setText(castList.get(position));
                s_caste=castIDList.get(position);
                caste_popup.dismiss();
            }
        });

        et_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePopup.show();
            }
        });

        datePopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The day is stored both as field text and in s_date, which the submit check and
                // the request parameters use.
                et_date.setText(dateList.get(position));
                s_date=dateList.get(position);
                datePopup.dismiss();
            }
        });

        et_month.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                monthPopup.show();
            }
        });

        monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Shows the short month name, e.g. position 2 shows "MAR", while s_month takes
                // "03" from monthList at the same index.
                et_month.setText(monthNamesList.get(position));
                s_month=monthList.get(position);
                monthPopup.dismiss();
            }
        });

        et_year.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                yearPopup.show();
            }
        });

        yearPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The year list has the same strings for display and for sending, so both take the
                // same entry.
                et_year.setText(yearList.get(position));
                s_year=yearList.get(position);
                yearPopup.dismiss();
            }
        });

        // Opens the caste suggestions as soon as the box gains focus, before the one-character
        // threshold is reached.
        autoText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    autoText.showDropDown();
                }
            }
        });

        // Also opens suggestions on every touch. Returning false leaves the touch unconsumed, so
        // normal focus and cursor handling still happen.
        autoText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                autoText.showDropDown();
                return false;
            }
        });

        autoText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is within the filtered suggestions, so map the chosen name back to its ID
                s_caste=castIDList.get(castList.indexOf(parent.getItemAtPosition(position).toString()));
            }
        });

        // Starts the asynchronous caste request. The caste popup and autocomplete stay without
        // caste entries until its response is handled.
        getCasteList();

        layout_male.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Swaps the border drawables so only the selected gender is highlighted, and
                // records the choice in s_gender.
                layout_male.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));
                layout_female.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_black_border));

                s_gender="male";
            }
        });

        layout_female.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirror of the male handler: female gets the coloured border and s_gender becomes
                // "female".
                layout_male.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_black_border));
                layout_female.setBackground(getResources().getDrawable(R.drawable.rounded_cornered_edittext_color_border));

                s_gender="female";
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Typed fields are read and trimmed at click time, while popup-driven values are
                // already in their fields. The password is trimmed too, so leading or trailing
                // spaces are never sent.
                s_profile_for=et_profile_for.getText().toString().trim();
                s_name=et_name.getText().toString().trim();
                s_religion=et_religion.getText().toString().trim();
                s_mobile_number=et_mobile_number.getText().toString().trim();
                s_email_id=et_email.getText().toString().trim();
                s_password=et_password.getText().toString().trim();
                s_confirm_password=et_confirm_password.getText().toString().trim();

                // Checks run in form order and stop at the first gap, showing one message for it.
                // Day, month and year are checked together as one date of birth.
                if(!s_profile_for.isEmpty())
                {
                    if(!s_name.isEmpty())
                    {
                        if(!s_gender.isEmpty())
                        {
                            if(!s_date.isEmpty() && !s_month.isEmpty() && !s_year.isEmpty())
                            {
                                if(!s_religion.isEmpty())
                                {
                                    if(!s_caste.isEmpty())
                                    {
                                        if(!s_mobile_number.isEmpty())
                                        {
                                            if(!s_email_id.isEmpty())
                                            {
                                                if(!s_password.isEmpty())
                                                {
                                                    // Equality is tested only after the password is
                                                    // known to be non-empty, so two empty fields never
                                                    // reach this point.
                                                    if(s_confirm_password.equals(s_password))
                                                    {
                                                        // The server expects the religion as an ID
                                                        if(s_religion.equals("Hindu"))
                                                        {
                                                            // Any religion other than "Hindu" maps to "2". The
                                                            // religion popup offers only Hindu and Christian, so
                                                            // Christian gets "2".
                                                            s_religion="1";
                                                        }
                                                        else
                                                        {
                                                            s_religion="2";
                                                        }

                                                        register();
                                                    }
                                                    else
                                                    {
                                                        showAlertDialog("Password doesn't match");
                                                    }
                                                }
                                                else
                                                {
                                                    showAlertDialog("Please enter login password");
                                                }
                                            }
                                            else
                                            {
                                                showAlertDialog("Please enter email ID");
                                            }
                                        }
                                        else
                                        {
                                            showAlertDialog("Please enter mobile number");
                                        }
                                    }
                                    else
                                    {
                                        showAlertDialog("Please select caste");
                                    }
                                }
                                else
                                {
                                    showAlertDialog("Please select religion");
                                }
                            }
                            else
                            {
                                showAlertDialog("Please select date of birth");
                            }
                        }
                        else
                        {
                            showAlertDialog("Please select gender");
                        }
                    }
                    else
                    {
                        showAlertDialog("Please enter name");
                    }
                }
                else
                {
                    showAlertDialog("Please select profile creating for");
                }
            }
        });
    }

    /**
     * Shows a titled message whose OK button only closes it. It is used for validation errors and
     * for non-success server results.
     */
    public void showAlertDialog(String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg);
        builder.setTitle("Demo Matchmaker");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same dialog as showAlertDialog, but its OK button also opens the email OTP screen and
     * finishes this activity. It is used after a successful registration.
     */
    public void showAlertDialog1(String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg);
        builder.setTitle("Demo Matchmaker");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                Intent Page=new Intent(getApplicationContext(), EMailOTPVerificationActivity.class);
                startActivity(Page);
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes a View so it fits the click-handler signature, and swaps this screen for the login
     * screen.
     */
    public void loginPage(View v)
    {
        Intent login=new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(login);
        finish();
    }

    /**
     * Posts the validated form to the registration endpoint. The progress dialog cannot be
     * cancelled by the user and is dismissed in both the success and the error callbacks.
     */
    public void register()
    {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Registering please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // Each call builds a new request queue, and clearing its cache keeps a stored response
        // from being served for this POST.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.registrationUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("Response", response);

                        try
                        {
                            JSONObject jsonObject=new JSONObject(response.trim());

                            // A reply with no "result" key, or one that fails to parse as JSON,
                            // shows nothing beyond closing the progress dialog.
                            if(jsonObject.has("result"))
                            {
                                String result=jsonObject.getString("result");

                                if(result.equals("success"))
                                {
                                    // A success marks the user as registered with email and mobile
                                    // unverified, and keeps the email, mobile and server-issued
                                    // user_id. If user_id is missing, getString throws and the
                                    // catch below skips both the commit and the confirmation
                                    // dialog.
                                    editor.putBoolean(StringConstants.prefIsRegistered, true);
                                    editor.putString(StringConstants.prefIsEmailVerified, "no");
                                    editor.putString(StringConstants.prefIsMobileVerified, "no");
                                    editor.putString(StringConstants.prefUserEmail, s_email_id);
                                    editor.putString(StringConstants.prefUserMobileNumber, s_mobile_number);
                                    editor.putString(StringConstants.prefRegID, jsonObject.getString("user_id"));
                                    editor.apply();
                                    editor.commit();

                                    showAlertDialog1("Basic Registration completed. Please check your E-Mail for OTP");
                                }
                                else
                                {
                                    // Any result other than "success" is shown as-is to the user
                                    // as the error message.
                                    showAlertDialog(result);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // Closes the progress dialog after the reply has been handled, whether or
                        // not it parsed.
                        if (pDialog.isShowing())
                        {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or HTTP error the progress dialog is closed and the error
                        // goes to the shared handler in StringConstants.
                        pDialog.dismiss();

                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put("key", "YOUR_API_KEY");
                params.put("profilefor", s_profile_for);
                params.put("member_name", s_name);
                params.put("gender", s_gender);
                params.put("date", s_date);
                params.put("month", s_month);
                params.put("year", s_year);
                params.put("religion", s_religion);
                params.put("caste", s_caste);
                params.put("mobile", s_mobile_number);
                params.put("email", s_email_id);
                params.put("password", s_password);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Loads caste names and IDs from the server. It posts only the key parameter and uses its own
     * new queue with a cleared cache, like register().
     */
    public void getCasteList()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.casteListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("Response", response);

                        try
                        {
                            JSONObject jsonObject=new JSONObject(response.trim());

                            if(jsonObject.has("caste_list"))
                            {
                                JSONArray jsonArray=jsonObject.getJSONArray("caste_list");

                                // New lists replace the old ones, so the caste popup callback,
                                // which reads castList and castIDList from the fields, always uses
                                // the current response.
                                castList=new ArrayList<>();
                                castIDList=new ArrayList<>();

                                for(int i=0; i<jsonArray.length(); i++)
                                {
                                    JSONObject castObject=jsonArray.getJSONObject(i);

                                    // Names and IDs are added together so each index pairs a name
                                    // with its ID. A JSON entry missing either key throws and
                                    // aborts the whole update.
                                    castList.add(castObject.getString("caste_name"));
                                    castIDList.add(castObject.getString("id"));
                                }

                                // The caste popup gets its adapter and anchor only here, after the
                                // list has loaded.
                                caste_popup.setAdapter(new ArrayAdapter(RegistrationActivity.this,
                                        R.layout.layout_pop_up_row, castList));
                                caste_popup.setAnchorView(et_caste);
                                caste_popup.setModal(true);

                                // The autocomplete uses the same name list with a threshold of one
                                // typed character, and its item handler maps the chosen name back
                                // to its ID through indexOf on castList.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                        (RegistrationActivity.this,android.R.layout.select_dialog_item,castList);

                                autoText.setThreshold(1);
                                autoText.setAdapter(adapter);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed caste request goes only to the shared error handler, with no
                        // retry, so the caste choices stay empty.
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };

        queue.add(stringRequest);
    }
}
