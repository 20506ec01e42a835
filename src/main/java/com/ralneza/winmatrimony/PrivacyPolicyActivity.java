/*
 * Shows the policy text from the server in a WebView. onCreate sends one POST with no parameters
 * and loads the HTML found under "tearms_and_conditions" into the view; timeouts are retried,
 * counted in timeouts.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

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

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Timeouts in a row; any successful reply sets it back to 0.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.web_view);
        getPrivacy();
    }

    public void backPress(View view) {
        onBackPressed();
    }

    public void getPrivacy() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        // The dialog cannot be dismissed by the user. It closes on a response or on an error.
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl
                + StringConstants.privacyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        timeouts = 0;
                        Log.d("Response", Response);
                        try {
                            // Parsed after trimming whitespace from the ends of the body.
                            JSONObject obj = new JSONObject(Response.trim());
                            if (obj.has("tearms_and_conditions")) {
                                String text = obj.getString("tearms_and_conditions");


                                String mimeType = "text/html";
                                String encoding = "base64";
                                // Encodes the HTML bytes as Base64 without trailing '=' padding,
                                // the form loadData expects when the encoding is "base64".
                                String htmlContentInBase64 = Base64.encodeToString(text.getBytes(), Base64.NO_PADDING);
                                webView.loadData(htmlContentInBase64, mimeType, encoding);


                                // Loads the same HTML again as UTF-8 text with no base URL; each
                                // load replaces the page shown before it.
                                webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);



                            }


                            // Runs whether or not the key was present, and the catch also
                            // dismisses, so the dialog closes after any reply.
                            pDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pDialog.dismiss();
                        String err = StringConstants.ErrorMessage(error);
                        // The post-increment compares the count from before this timeout.
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                            // Only the timeout message triggers a retry, up to maxTimeoutRetries in
                            // a row, and each retry shows a new dialog.
                            getPrivacy();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Empties the queue's response cache before the request is added.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }
}
