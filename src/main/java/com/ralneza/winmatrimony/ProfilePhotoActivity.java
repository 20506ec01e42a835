/*
 * Shows the logged-in user's profile photo and a link to replace it. onCreate reads the user id
 * from shared preferences and posts it to fetch the photo URL, which Picasso loads into the image
 * view. Tapping the change link opens PhotoUploadActivity and closes this screen. Timeouts are
 * retried, counted in timeouts.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePhotoActivity extends AppCompatActivity {
    TextView tv_change_photo;
    ImageView iv_profile_image;
    SharedPreferences preferences;
    String userid;
    /**
     * Timeouts in a row; any successful reply sets it back to 0.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photo);
        iv_profile_image = findViewById(R.id.image_profile_photo);
        tv_change_photo = findViewById(R.id.text_change_profile_photo);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        // "0" when no user id is stored.
        userid = preferences.getString(StringConstants.prefUserID, "0");

        tv_change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PhotoUploadActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the upload screen does not return
                // here.
                finish();
            }
        });
        getProfileImage();
    }


    public void onBackclicked(View view) {
        onBackPressed();
    }

    public void getProfileImage() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();


        final StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.getProfilePhotoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        timeouts = 0;
                        Log.d("Response", Response);


                        try {
                            JSONObject obj = new JSONObject(Response);
                            if (obj.has("profiledetails")) {
                                // The string under "profiledetails" is used as the image URL as it
                                // stands.
                                String url = obj.getString("profiledetails");
                                // Picasso loads in the background: fit() waits for the view's size
                                // and scales the image to it, and the placeholder shows until the
                                // image arrives, so the dialog below can close before the photo
                                // appears.
                                Picasso.get().load(url).fit().placeholder(R.drawable.load).into(iv_profile_image);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Reached after a success and after a caught JSON error alike, so the
                        // dialog closes in both cases.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();

                        String err = StringConstants.ErrorMessage(error);
                        // The timeout message from ErrorMessage re-sends the request up to
                        // maxTimeoutRetries times in a row, each retry with a new dialog. Any other
                        // error, or one timeout more, is shown.
                        if (err.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                            getProfileImage();
                        } else {
                            Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The user id goes out as "login_user_id" with the key, read when Volley sends the
                // request.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("login_user_id", userid);
                return params;
            }
        };


        // A new queue is built on every call, retries included.
        RequestQueue requestQueue = Volley.newRequestQueue(ProfilePhotoActivity.this);
        requestQueue.add(stringRequest);
    }
}
