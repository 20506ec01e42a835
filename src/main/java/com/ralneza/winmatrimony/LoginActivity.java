/*
 * Sends the typed credentials to the login endpoint. On success it copies the member's details
 * from the JSON reply into the shared preferences, sets the isLogin flag and opens the home
 * screen; onCreate reads that flag to skip the form on later starts. The forgot-password path
 * posts the typed username as the email field and only reports the outcome. Both requests use a
 * blocking progress dialog, a fresh Volley queue and a JSON reply with a "result" field. They read
 * the fields that the click listeners fill, so those fields must be set before login or
 * forgotPassword runs.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A member who is logged in goes straight to the home screen; others log in with
 * their email ID or mobile number, ask for a new password, or go to registration.
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_username, et_password;
    TextView tv_login, tv_forgot_password;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The click listeners set these just before a request, and getParams reads them later, so the
     * values sent are the ones trimmed at tap time.
     */
    String s_username = "", s_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        editor = preferences.edit();
        // This is read before setContentView, so a logged-in member goes on without the form being
        // built. The key "isLogin" must match the one written in login.
        if (preferences.getBoolean("isLogin", false)) {
            startActivity(new Intent(getApplicationContext(), HomeNewActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        et_username = findViewById(R.id.edittext_username);
        et_password = findViewById(R.id.edittext_password);
        tv_login = findViewById(R.id.text_login);
        tv_forgot_password = findViewById(R.id.text_forgot_password);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_username = et_username.getText().toString().trim();
                s_password = et_password.getText().toString().trim();
                // The username is checked before the password, so with both fields empty only the
                // username prompt appears.
                if (s_username.isEmpty()) {
                    showAlertDialog("Please enter email ID or mobile number");
                } else if (s_password.isEmpty()) {
                    showAlertDialog("Please enter password");
                } else {
                    login();
                }
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the username is read here. Whatever was typed, email ID or mobile number,
                // is sent as the email field.
                s_username = et_username.getText().toString().trim();
                if (s_username.isEmpty()) {
                    showAlertDialog("Please enter your email ID");
                } else {
                    forgotPassword();
                }
            }
        });
    }

    /**
     * Has the View-argument signature an XML android:onClick handler needs; it opens registration
     * on top of this screen.
     */
    public void registerPage(View view) {
        startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
    }

    /**
     * Posts the username and password. A result of exactly "success" stores the profile and goes
     * to home; any other result string is shown to the user as is.
     */
    public void login() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.loginUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject root = new JSONObject(response.trim());
                            if (root.has("result")) {
                                String result = root.getString("result");
                                if (result.equals("success")) {
                                    // Each field is read with getString, which throws if its key
                                    // is absent. That throw skips the remaining steps, including
                                    // isLogin and the move to home, and lands in the catch below.
                                    editor.putString(StringConstants.prefUserID, root.getString("auto_increment_id"));
                                    editor.putString(StringConstants.prefUserEmail, root.getString("user_email"));
                                    editor.putString(StringConstants.prefUserProfileID, root.getString("profile_id"));
                                    editor.putString(StringConstants.prefUsername, root.getString("user_name"));
                                    editor.putString(StringConstants.prefUserMobileNumber, root.getString("user_primary_mobile_no"));
                                    editor.putString(StringConstants.prefPassword, root.getString("password"));
                                    editor.putString(StringConstants.prefUserImage, root.getString("image"));
                                    editor.putString(StringConstants.prefCustomerCareNumber, root.getString("customer_no"));
                                    editor.putString(StringConstants.prefKey, root.getString("key"));
                                    // onCreate tests this flag on later starts. Other screens read
                                    // the stored user ID, email and password from the same
                                    // preference file.
                                    editor.putBoolean("isLogin", true);
                                    editor.apply();
                                    editor.commit();

                                    startActivity(new Intent(getApplicationContext(), HomeNewActivity.class));
                                    // finish drops the login screen, so Back from home does not
                                    // return here.
                                    finish();
                                } else {
                                    showAlertDialog(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed after the try, so a parse error or a reply
                        // without a result still unblocks the screen.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("username", s_username);
                params.put("password", s_password);
                return params;
            }
        };

        requestQueue.add(myReq);
    }

    /**
     * Asks the server to mail a new password to the typed address. Success and failure both end in
     * an alert, and the user stays on this screen.
     */
    public void forgotPassword() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.forgotPasswordUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject root = new JSONObject(response.trim());
                            if (root.has("result")) {
                                String result = root.getString("result");
                                if (result.equals("success")) {
                                    showAlertDialog("A new password has been sent to your email ID");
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("email", s_username);
                return params;
            }
        };

        requestQueue.add(myReq);
    }

    /**
     * Builds a new one-button dialog on each call; OK only closes it. Both validation prompts and
     * server results use it.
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

        builder.create().show();
    }
}
