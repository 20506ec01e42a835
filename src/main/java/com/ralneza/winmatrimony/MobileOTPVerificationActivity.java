/*
 * Checks the one-time code sent to the user's mobile number. On success it stores the returned
 * account details in shared preferences and opens HomeNewActivity. onCreate goes full screen,
 * reads the mobile number and registration id saved earlier, and wires up the verify and resend
 * labels. verifyMobileOTP posts the registration id with the entered code, and resendMobileOTP
 * posts the mobile number to ask for a new code. Both hold a progress dialog that Back cannot
 * dismiss while they wait, and any result string other than "success" is shown through
 * showAlertDialog.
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

public class MobileOTPVerificationActivity extends AppCompatActivity {

    TextView tv_message,tv_resend,tv_verify;

    EditText et_otp;
    /**
     * preferences and editor work on the same store. onCreate reads values an earlier screen saved
     * there, and verifyMobileOTP writes the session through editor.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String mobileNo="",s_reg_id;
    Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. That is why the title bar is
        // removed and the fullscreen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_mobile_o_t_p_verification);

        preferences=getSharedPreferences(StringConstants.prefMySharedPreference,MODE_PRIVATE);
        editor=preferences.edit();
        tv_message=findViewById(R.id.text_message);
        tv_resend=findViewById(R.id.text_resend);
        et_otp=findViewById(R.id.edittext_otp);
        tv_verify=findViewById(R.id.text_verify);

        // Both default to empty when nothing was saved, and in that case the requests send empty
        // values.
        mobileNo=preferences.getString(StringConstants.prefUserMobileNumber,"");
        s_reg_id=preferences.getString(StringConstants.prefRegID,"");
        tv_message.setText("Code is sent to "+mobileNo);
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This checks the raw text, so a code of only spaces passes here, yet getParams
                // sends it trimmed to an empty string.
                if(!et_otp.getText().toString().isEmpty()){
                    verifyMobileOTP();
                }else {
                    showAlertDialog("Please enter OTP");
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendMobileOTP();
            }
        });


    }

    public void resendMobileOTP(){

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating..");
        // Back cannot dismiss the dialog, so only the response and error listeners close it.
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.resendMobileOTPUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.d("Response",response);
                        JSONObject root=null;
                        try {
                            // The body is trimmed before parsing so surrounding whitespace does
                            // not break the JSON. A reply without "result" changes nothing but
                            // still closes the dialog.
                            root=new JSONObject(response.trim());

                            if(root.has("result")){
                                String result=root.getString("result");

                                if(result.equals("success")){

                                    Toast.makeText(getApplicationContext(),"OTP sent successfully",Toast.LENGTH_SHORT).show();

                                }else{
                                    // Any result other than "success" is itself the message shown
                                    // to the user.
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
                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String,String>params=new HashMap<>();
                params.put("key","YOUR_API_KEY");
                params.put("mobileno",mobileNo);
                return params;
            }
        };

        requestQueue.add(myReq);

    }
    public void verifyMobileOTP(){

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.mobileOTPVerification,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        JSONObject root=null;
                        try {
                            root=new JSONObject(response.trim());

                            if(root.has("result")){
                                String result=root.getString("result");

                                if(result.equals("success")){

                                    // getString throws JSONException for any missing key and jumps
                                    // to the catch. No edit is written in that case, because apply
                                    // comes only after every put.
                                    editor.putString(StringConstants.prefUserID, root.getString("auto_increment_id"));
                                    editor.putString(StringConstants.prefUserEmail,root.getString("user_email"));
                                    editor.putString(StringConstants.prefUserProfileID,root.getString("profile_id"));
                                    editor.putString(StringConstants.prefUsername,root.getString("user_name"));
                                    editor.putString(StringConstants.prefUserMobileNumber,root.getString("user_primary_mobile_no"));
                                    editor.putString(StringConstants.prefPassword,root.getString("password"));
                                    editor.putString(StringConstants.prefUserImage,root.getString("image"));
                                    editor.putString(StringConstants.prefCustomerCareNumber,root.getString("customer_no"));
                                    editor.putString(StringConstants.prefKey,root.getString("key"));
                                    // isLogin is stored under a literal key, not a StringConstants
                                    // name, so anything that reads it must use the same string.
                                    editor.putBoolean("isLogin",true);

                                    Toast.makeText(getApplicationContext(),"OTP verified successfully",Toast.LENGTH_SHORT).show();
                                    editor.putString(StringConstants.prefIsMobileVerified,"yes");
                                    // apply writes in the background, and commit then writes
                                    // synchronously. The values are therefore on disk before
                                    // HomeNewActivity starts.
                                    editor.apply();
                                    editor.commit();

                                    Intent intent=new Intent(getApplicationContext(),HomeNewActivity.class);

                                    startActivity(intent);
                                    // finish removes this screen, so Back from the home screen
                                    // does not return to verification.
                                    finish();

                                }else{
                                    showAlertDialog(result);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs after every parse outcome, including after finish on success.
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
                }){
            @Override
            protected Map<String, String> getParams(){

                Map<String,String>params=new HashMap<>();
                params.put("key","YOUR_API_KEY");
                params.put("user_id",s_reg_id);
                params.put("otp",et_otp.getText().toString().trim());
                return params;
            }
        };

        requestQueue.add(myReq);

    }


    /**
     * A single-button dialog for validation and server messages. OK only cancels it and leaves the
     * entered code in place.
     */
    public void showAlertDialog(String message){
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
