/*
 * Handles the email-verification step of registration. It reads the member's email and
 * registration ID from the shared preferences, then asks the server either to check the typed OTP
 * or to mail a new one. On success it records the verified flag and moves on to the mobile step.
 * Both requests follow one pattern: a modal progress dialog, a fresh Volley queue, a POST whose
 * form fields come from getParams, and a listener that parses a JSON object with a "result" field.
 * The flag is read on entry and written on success, so once it is set this screen is skipped each
 * time it opens.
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
import android.widget.Toast;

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
 * Verifies the OTP mailed after basic registration, then goes on to the mobile OTP. A member whose
 * email is already verified goes straight on.
 */
public class EMailOTPVerificationActivity extends AppCompatActivity {

    TextView tv_message, tv_resend, tv_verify;
    EditText et_otp;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * email starts empty and is replaced in onCreate; s_reg_id is what gets sent as user_id, and
     * it is empty if the registration ID preference was never written.
     */
    String email = "", s_reg_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor is kept in a field because the verify callback writes the verified flag
        // through it later.
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        editor = preferences.edit();
        // This check runs before setContentView, so an already verified member never sees the
        // layout. The return stops onCreate from binding views that were never inflated.
        if (preferences.getString(StringConstants.prefIsEmailVerified, "no").equals("yes")) {
            startActivity(new Intent(getApplicationContext(), MobileOTPVerificationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_mobile_o_t_p_verification);

        tv_message = findViewById(R.id.text_message);
        tv_resend = findViewById(R.id.text_resend);
        et_otp = findViewById(R.id.edittext_otp);
        tv_verify = findViewById(R.id.text_verify);

        email = preferences.getString(StringConstants.prefUserEmail, "");
        s_reg_id = preferences.getString(StringConstants.prefRegID, "");
        tv_message.setText("Code is sent to " + email);
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty or whitespace-only entry is stopped here. Length and digits are
                // left to the server, and any non-success result string it returns is shown as is.
                if (!et_otp.getText().toString().trim().isEmpty()) {
                    verifyEmailOTP();
                } else {
                    showAlertDialog("Please enter OTP");
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendEmailOTP();
            }
        });
    }

    /**
     * Asks the server to mail a new code to the stored email. The screen shows only a toast or an
     * alert, and the OTP field keeps whatever was typed.
     */
    public void resendEmailOTP() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        // The dialog is not cancelable, so the screen stays blocked until one of the two listeners
        // dismisses it.
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.resendEmailOTPUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject root = new JSONObject(response.trim());
                            // A reply without a result field shows nothing, and unparsable text
                            // only logs a stack trace. In both cases the dialog is still dismissed
                            // below, because the dismissal sits outside the try.
                            if (root.has("result")) {
                                String result = root.getString("result");
                                if (result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), "OTP sent successfully", Toast.LENGTH_SHORT).show();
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
                params.put("email", email);
                return params;
            }
        };

        requestQueue.add(myReq);
    }

    /**
     * Sends the registration ID and the trimmed OTP. If the result is exactly "success", the
     * verified flag is saved and the mobile OTP screen replaces this one.
     */
    public void verifyEmailOTP() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl + StringConstants.emailOTPVerification,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject root = new JSONObject(response.trim());
                            if (root.has("result")) {
                                String result = root.getString("result");
                                if (result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), "OTP verified successfully", Toast.LENGTH_SHORT).show();
                                    // The value must stay "yes", because onCreate compares against
                                    // that exact string with "no" as its default.
                                    editor.putString(StringConstants.prefIsEmailVerified, "yes");
                                    editor.apply();
                                    editor.commit();

                                    startActivity(new Intent(getApplicationContext(), MobileOTPVerificationActivity.class));
                                    // finish removes this screen, so Back from the mobile step
                                    // does not return here.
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
                params.put("user_id", s_reg_id);
                // The OTP is read from the field when Volley builds the request body, trimmed the
                // same way as in the empty check in onCreate.
                params.put("otp", et_otp.getText().toString().trim());
                return params;
            }
        };

        requestQueue.add(myReq);
    }

    /**
     * Used both for local validation messages and for server replies. It shows a one-button dialog
     * whose OK only closes it.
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
