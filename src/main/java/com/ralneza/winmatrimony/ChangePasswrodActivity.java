/*
 * Collects the old, new and confirmation passwords and checks them locally: old and new must be
 * non-empty, and the confirmation must equal the new one. It then posts the old and new passwords,
 * with the stored user id, to the server through Volley. The server's JSON "result" decides what
 * happens next. "success" opens a dialog whose OK button saves the new password in shared
 * preferences and moves to the home screen. Any other result text is shown to the user as it is.
 * The password fields are filled by the submit handler and read later by getParams, so
 * changePassword must run only after that handler has set them.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ChangePasswrodActivity extends AppCompatActivity {
    EditText et_old_password,et_new_password,et_confirm_password;
    Button bt_submit;
    /**
     * The three password strings are assigned on each submit click and read later, when Volley
     * builds the POST body; userid is read once in onCreate.
     */
    String s_old_password,s_new_password,s_confirm_password,userid;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwrod);
        et_old_password=findViewById(R.id.edittext_old_password);
        et_new_password=findViewById(R.id.edittext_new_password);
        et_confirm_password=findViewById(R.id.edittext_confirm_password);
        bt_submit=findViewById(R.id.button_submit);


        preferences =getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);

        // Falls back to "0" when no user id is stored, and that value is still sent to the server
        // as user_id.
        userid=preferences.getString(StringConstants.prefUserID, "0");
        editor=preferences.edit();

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so " abc " is both checked and sent as "abc".
                s_old_password=et_old_password.getText().toString().trim();
                s_new_password=et_new_password.getText().toString().trim();
                s_confirm_password=et_confirm_password.getText().toString().trim();

                // Checks run in the order old, new, then match, and the first failure shows its
                // message and stops. An empty confirmation is not checked separately: with a
                // non-empty new password it fails the match and shows "Password doesn't match".
                if (!s_old_password.isEmpty())
                {
                    if (!s_new_password.isEmpty())
                    {
                        if(s_confirm_password.equals(s_new_password))
                        {
                            changePassword();
                        }
                        else
                        {
                            showAlertDialog("Password doesn't match");
                        }
                    }
                    else
                    {
                        showAlertDialog("Please enter new password");
                    }
                }
                else
                {
                    showAlertDialog("Please enter old password");
                }

            }
        });
    }

    public void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswrodActivity.this);
        builder.setMessage(msg);
        builder.setTitle("Win Matrimony");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable progress dialog, creates a fresh request queue and posts the form
     * fields; the dialog stays up until a response or an error arrives.
     */
    public void changePassword()
    {
        final ProgressDialog pDialog = new ProgressDialog(ChangePasswrodActivity.this);
        pDialog.setMessage("Authenticating..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(ChangePasswrodActivity.this);
        requestQueue.getCache().clear();
        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.changePasswordUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    // The body is trimmed before parsing. If the "result" key is absent, no
                    // message is shown. Malformed JSON is only printed, and the progress dialog is
                    // still dismissed below.
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if (jsonObject.has("result")) {
                        String result=jsonObject.getString("result");
                        if (result.equals("success")) {
                            showAlertDialog1("Your password changed succesfully");
                        }
                        else {
                            // Any result other than exactly "success" is shown as the server sent
                            // it.
                            showAlertDialog(result);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the progress dialog is closed and the error is passed to
                // the shared StringConstants helper.
                pDialog.dismiss();
                StringConstants.ErrorMessage(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("key","YOUR_API_KEY");
                map.put("oldpassword", s_old_password);
                map.put("newpassword", s_new_password);
                map.put("user_id", userid);
                return map;
            }
        };
        requestQueue.add(request);

    }
    
    /**
     * Success dialog: the new password is stored and the home screen opened only when OK is
     * pressed, and finish() removes this screen from the back stack.
     */
    public void showAlertDialog1(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswrodActivity.this);
        builder.setMessage(msg);
        builder.setTitle("Win Matrimony");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Keeps the stored password in step with the one the server accepted.
                editor.putString(StringConstants.prefPassword, s_new_password);
                editor.apply();
                editor.commit();
                Intent intent=new Intent(getApplicationContext(), HomeNewActivity.class);
                startActivity(intent);
                finish();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Takes a View so it has the signature of a layout onClick handler; it just performs normal
     * back navigation.
     */
    public void backPress(View view) {
        onBackPressed();
    }

}
