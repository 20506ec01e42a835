/*
 * Lets the member replace the profile photo and add or delete album photos, all over Volley POST
 * requests. onCreate reads the user id, password and cached profile image URL from shared
 * preferences, shows the cached image and asks for the album. Either text opens the system picker
 * with its own request code, and onActivityResult sends the chosen image, as one base64 string, to
 * the endpoint that code selects. Every request sends the same key, user_id and pswd fields on a
 * new Volley queue. A successful profile upload stores and shows the returned image URL, while a
 * successful album upload or delete calls getAlbum to rebuild the rows.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the member's profile photo and manages the album: an image picked from the device is
 * sent base64-encoded, album images can be deleted.
 */
public class PhotoUploadActivity extends AppCompatActivity {

    /**
     * These codes travel through pickImage and come back in onActivityResult, which treats any
     * code other than REQUEST_PROFILE_PHOTO as an album upload.
     */
    static final int REQUEST_PROFILE_PHOTO = 1;
    static final int REQUEST_ALBUM_PHOTO = 2;

    ImageView iv_profile;
    TextView tv_change_photo, tv_add_album;
    LinearLayout layout_album;
    SharedPreferences preferences;
    /**
     * Created once in onCreate, so it must exist before the profile upload listener writes the new
     * image URL through it.
     */
    SharedPreferences.Editor editor;
    /**
     * Both are read once in onCreate, with "0" when the preference is absent, and sent as user_id
     * and pswd in every request.
     */
    String userid, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);
        iv_profile = findViewById(R.id.image_profile);
        tv_change_photo = findViewById(R.id.text_change_photo);
        tv_add_album = findViewById(R.id.text_add_album);
        layout_album = findViewById(R.id.layout_album);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        editor = preferences.edit();
        userid = preferences.getString(StringConstants.prefUserID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");

        // The empty default means no image is stored, so Picasso is skipped and the layout's own
        // drawable stays in place.
        String image = preferences.getString(StringConstants.prefUserImage, "");
        if (!image.isEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.load).into(iv_profile);
        }

        tv_change_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PROFILE_PHOTO);
            }
        });
        tv_add_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_ALBUM_PHOTO);
            }
        });
        // The call is asynchronous, so album rows appear only when the response arrives.
        getAlbum();
    }

    public void onBackclicked(View view) {
        onBackPressed();
    }

    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or an intent without a Uri ends here with no message
        // and no upload.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String image;
        try {
            // The whole file is read and encoded on the main thread before the request is built,
            // and a read failure only shows a toast.
            image = readBase64(data.getData());
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Could not read the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same endpoint string is compared again in the response listener to decide what a
        // success means.
        uploadImage(requestCode == REQUEST_PROFILE_PHOTO ? StringConstants.uploadProfilePic : StringConstants.uploadAlbum, image);
    }

    /**
     * Copies the stream into memory in 8192-byte chunks and returns one base64 string. NO_WRAP
     * leaves out line breaks so the value fits in a single form field, and try-with-resources
     * closes the stream even when a read throws.
     */
    private String readBase64(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops on the first non-positive count, which is -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Base64 adds about a third, so a 3,000,000-byte image becomes a 4,000,000-character
            // field value.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /** Sends the image to photoupload.php (the profile photo) or albumupload.php (the album). */
    public void uploadImage(final String endpoint, final String image) {
        // The dialog cannot be cancelled, so it blocks the screen until one of the two listeners
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + endpoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            // Trimming lets surrounding whitespace pass. A parse failure is only
                            // logged, and the dialog is still dismissed below.
                            JSONObject object = new JSONObject(response.trim());
                            // A response without "result" shows nothing to the user but still
                            // closes the dialog.
                            if (object.has("result")) {
                                String result = object.getString("result");
                                // Any result other than "success" is shown as it is, as the toast
                                // text.
                                if (!result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                } else if (endpoint.equals(StringConstants.uploadProfilePic)) {
                                    // This is the URL onCreate loads next time. commit writes
                                    // synchronously, and if "image" is missing getString throws,
                                    // which skips the display and the toast.
                                    editor.putString(StringConstants.prefUserImage, object.getString("image"));
                                    editor.commit();
                                    Picasso.get().load(object.getString("image")).placeholder(R.drawable.load).into(iv_profile);
                                    Toast.makeText(getApplicationContext(), "Profile photo updated", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Album photo added", Toast.LENGTH_SHORT).show();
                                    // The list is fetched again in full, so the new photo appears
                                    // among the rebuilt rows.
                                    getAlbum();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The guard keeps dismiss from running on a dialog that is already gone.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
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
                params.put("user_id", userid);
                params.put("pswd", password);
                params.put("image", image);
                return params;
            }
        };
        // Each call builds its own queue, and the cache is cleared before the request is added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /** Lists the album from album.php, each image with a Delete. */
    public void getAlbum() {
        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.albumListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response.trim());
                            if (object.has("album")) {
                                JSONArray album = object.getJSONArray("album");
                                // The rows are cleared only when "album" is present, so a response
                                // without it leaves the old rows. Rebuilding from scratch keeps
                                // repeated calls from adding duplicates.
                                layout_album.removeAllViews();
                                for (int i = 0; i < album.length(); i++) {
                                    // Each row captures its own final albumId, so its Delete
                                    // removes that entry only.
                                    final String albumId = album.getJSONObject(i).getString("id");
                                    // Inflating with the parent and attachToRoot false takes
                                    // layout_album's layout params without adding the row yet, and
                                    // addView below adds it.
                                    View row = LayoutInflater.from(PhotoUploadActivity.this).inflate(R.layout.layout_album_row, layout_album, false);
                                    Picasso.get().load(album.getJSONObject(i).getString("image")).placeholder(R.drawable.load)
                                            .into((ImageView) row.findViewById(R.id.image_album));
                                    row.findViewById(R.id.text_delete).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteAlbum(albumId);
                                        }
                                    });
                                    layout_album.addView(row);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No dialog is shown here, so the error is only reported.
                        StringConstants.ErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("user_id", userid);
                params.put("pswd", password);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Posts album_id under a blocking dialog, reloads the album through getAlbum on "success", and
     * otherwise shows the server's result text as a toast.
     */
    public void deleteAlbum(final String albumId) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Deleting..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.deleteAlbumUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response.trim());
                            if (object.has("result")) {
                                String result = object.getString("result");
                                if (result.equals("success")) {
                                    getAlbum();
                                } else {
                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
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
                params.put("user_id", userid);
                params.put("pswd", password);
                // albumId is the final value captured by the row's click listener in getAlbum.
                params.put("album_id", albumId);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
