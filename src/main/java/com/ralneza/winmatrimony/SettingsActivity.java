/*
 * Shows the signed-in user's notification settings and lets them turn push, email and SMS alerts
 * on or off, change the password, or sign out. onCreate reads the user id and password from shared
 * preferences. It wires each switch to set a type and a yes/no status in shared fields, then calls
 * getNotificationStatus to load the server's current values into the switches. Each switch change
 * calls updateNotification, which builds its request body from those shared fields and the stored
 * credentials. Signing out clears the whole preference file and opens the login screen.
 */
package com.ralneza.winmatrimony;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * The three switches map one-to-one to the server's "push", "email" and "sms" keys, both when
     * reading status and when sending the type of an update.
     */
    Switch switchNotification, switchEmail, switchSMS;
    LinearLayout layout_signout, layout_password;

    /**
     * Filled from the server response in getNotificationStatus; when a key is missing the field
     * stays empty, which leaves the matching switch unchanged.
     */
    String notificationStatus = "", emailNotificationStatus = "", smsNotificationStatus = "";

    /**
     * A switch listener writes type and status just before updateNotification runs, and its
     * getParams reads them back; user_id and s_password come from preferences and go with every
     * request.
     */
    String user_id, type, status, s_password;

    /**
     * Kept so the sign-out dialog can clear the same preference file that onCreate reads from.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        type = "";
        status = "";
        // The defaults are empty strings, so with nothing stored the requests carry empty user_id
        // and password fields rather than null ones.
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        editor = preferences.edit();
        user_id = preferences.getString(StringConstants.prefUserID, "");
        s_password = preferences.getString(StringConstants.prefPassword, "");

        layout_signout = findViewById(R.id.layout_signout);
        switchNotification = findViewById(R.id.switch_notification);
        switchEmail = findViewById(R.id.switch_email_notification);
        switchSMS = findViewById(R.id.switch_sms_notification);
        layout_password = findViewById(R.id.layout_password);

        // Checked maps to "yes" and unchecked to "no"; for example, turning this switch off sets
        // status "no" and type "push" before the update is sent.
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked == true)
                {
                    status = "yes";
                }
                else
                {
                    status = "no";
                }
                type = "push";
                updateNotification();
            }
        });

        // Same pattern as the push switch, with type "email".
        switchEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked == true)
                {
                    status = "yes";
                }
                else
                {
                    status = "no";
                }
                type = "email";
                updateNotification();
            }
        });

        // Same pattern as the push switch, with type "sms".
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked == true)
                {
                    status = "yes";
                }
                else
                {
                    status = "no";
                }
                type = "sms";
                updateNotification();
            }
        });


        // Sign-out goes through a confirmation dialog instead of clearing preferences at once.
        layout_signout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                logoutDailog();
            }
        });

        layout_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent nIntent = new Intent(getApplicationContext(), ChangePasswrodActivity.class);


                startActivity(nIntent);
            }
        });

        // Runs after the listeners are attached, so when the response turns a switch on, that
        // switch's listener also fires and sends an update for its type.
        getNotificationStatus();

    }

    /**
     * Takes a View so it can serve as a click handler; it behaves like the system back button.
     */
    public void backPress(View view)
    {
        onBackPressed();
    }


    /**
     * Sends one change, for the current type and status, to the server and shows a non-cancelable
     * progress dialog until a reply or an error arrives.
     */
    public void updateNotification()
    {


        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Updating ..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        // Date and time are formatted separately in the device's default time zone and joined with
        // a space into reg_datetime, giving the form yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat simpleScheduleFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleScheduleFormat.format(new Date());

        SimpleDateFormat simpleScheduleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        String currentTime = simpleScheduleTimeFormat.format(Calendar.getInstance().getTime());


        // Creates a fresh queue on each call and empties its cache before the request is added.
        RequestQueue requestqueue = Volley.newRequestQueue(this);
        requestqueue.getCache().clear();

        String url = StringConstants.mainUrl + StringConstants.updateNotification;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    public void onResponse(String response)
                    {
                        Log.d("Response", response);


                        JSONObject jsonObject = null;
                        try
                        {
                            // The body is trimmed before parsing; a body that is not a JSON object
                            // lands in the catch, and the dialog below is still dismissed.
                            jsonObject = new JSONObject(response.trim());

                            if (jsonObject.has("result"))
                            {
                                String s_result = jsonObject.getString("result");

                                if (s_result.equals("success"))
                                {

                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }


                        // Reached whether parsing succeeded or failed, so the progress dialog
                        // closes once any response arrives.
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                    }

                },
                new Response.ErrorListener()
                {
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or server error the dialog closes and
                        // StringConstants.ErrorMessage handles the error; its return value is not
                        // used here.
                        pDialog.dismiss();

                        StringConstants.ErrorMessage(error);
                    }
                }
        )
        {
            // Volley calls this when it builds the POST body, so it sends the values type and
            // status hold at that moment.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", user_id);
                params.put("password", s_password);
                params.put("status", status);
                params.put("type", type);
                params.put("key", "YOUR_API_KEY");
                params.put("reg_datetime", currentDate + " " + currentTime);


                return params;
            }
        };
        requestqueue.add(request);
    }


    /**
     * Fetches this user's saved push, email and SMS flags and checks the matching switches.
     */
    public void getNotificationStatus()
    {


        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestqueue = Volley.newRequestQueue(this);
        requestqueue.getCache().clear();

        String url = StringConstants.mainUrl + StringConstants.getNotificationStatusUrl;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    public void onResponse(String response)
                    {
                        Log.d("Response", response);


                        JSONObject jsonObject = null;
                        try
                        {
                            jsonObject = new JSONObject(response.trim());

                            // Each key is optional; a missing key keeps the field's previous
                            // value.
                            if (jsonObject.has("push"))
                            {
                                notificationStatus = jsonObject.getString("push");
                            }

                            if (jsonObject.has("email"))
                            {
                                emailNotificationStatus = jsonObject.getString("email");
                            }
                            if (jsonObject.has("sms"))
                            {
                                smsNotificationStatus = jsonObject.getString("sms");
                            }
                            // Only the exact value "yes" changes a switch; any other value leaves
                            // the switch in its layout default state.
                            if (notificationStatus.equals("yes"))
                            {
                                switchNotification.setChecked(true);
                            }
                            if (emailNotificationStatus.equals("yes"))
                            {
                                switchEmail.setChecked(true);
                            }
                            if (smsNotificationStatus.equals("yes"))
                            {
                                switchSMS.setChecked(true);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }


                        if (pDialog.isShowing())
                            pDialog.dismiss();

                    }

                },
                new Response.ErrorListener()
                {
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();

                        StringConstants.ErrorMessage(error);
                    }
                }
        )
        {
            // Identifies the user by id and password only; a read sends no type or status.
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", user_id);
                params.put("password", s_password);
                params.put("key", "YOUR_API_KEY");


                return params;
            }
        };
        requestqueue.add(request);
    }


    /**
     * Asks for confirmation before signing out; choosing No only closes the dialog.
     */
    public void logoutDailog()
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // clear() removes every key in this preference file, including the
                                // stored user id, password and saved star selection, not just the
                                // login data.
                                editor.clear();
                                editor.apply();
                                editor.commit();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                // Finishing after starting the login screen removes settings from
                                // the back stack.
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

}
