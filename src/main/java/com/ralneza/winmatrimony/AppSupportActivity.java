/*
 * Collects a support message, with its type picked from a three-row popup list, a mobile number
 * and the message, and POSTs them with the device name to the support endpoint through Volley.
 * submit() is the only send path. Its success listener parses the JSON body and, on result
 * "success", shows a toast, opens HomeNewActivity and finishes; any other result, or any Volley
 * error text, goes to showAlertDialog. The timeouts field is shared across repeated submit()
 * calls, so timeout retries are counted across requests and any response resets the count.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSupportActivity extends AppCompatActivity {
    EditText et_suggestion, et_mobile_number, et_message;
    TextView tv_submit;
    ListPopupWindow suggestionsPopup;
    /**
     * Computed once in onCreate and sent as "mobilemodel" with every submit, retries included.
     */
    String deviceName = "";
    /**
     * Backs the popup adapter, so a tapped row position indexes straight into this list; the order
     * of the adds in onCreate fixes which text each row writes into the type field.
     */
    List<String> dropdownList = new ArrayList<>();
    TextView tv_version_name;
    /**
     * Counts timeouts in a row across repeated submit() calls; the success listener sets it back
     * to 0 on any response.
     */
    int timeouts = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_support);
        et_suggestion = findViewById(R.id.edittext_suggestion);
        et_mobile_number = findViewById(R.id.edittext_mobile_number);
        et_message = findViewById(R.id.edittext_message);
        tv_submit = findViewById(R.id.text_submit);
        suggestionsPopup = new ListPopupWindow(this);
        deviceName = getDeviceName();
        dropdownList.add("Suggestion");
        dropdownList.add("Complaint");
        dropdownList.add("Information");

        suggestionsPopup.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_pop_up_row, dropdownList));
        suggestionsPopup.setAnchorView(et_suggestion);
        // Modal, so a touch outside the popup dismisses it instead of reaching the views beneath.
        suggestionsPopup.setModal(true);
        et_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionsPopup.show();
            }
        });

        suggestionsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_suggestion.setText(dropdownList.get(position));
                suggestionsPopup.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message is required; an empty type or mobile number is sent as an empty
                // string.
                if (!et_message.getText().toString().trim().isEmpty()) {
                    submit();
                } else {
                    showAlertDialog("Please enter your message");
                }
            }
        });
    }

    public void onBackclicked(View view) {
        onBackPressed();
    }

    /**
     * Each call, retries included, opens its own non-cancelable progress dialog and builds a new
     * request queue. Both listeners dismiss that dialog, so the screen stays blocked only while a
     * request is pending.
     */
    public void submit() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.getCache().clear();



        StringRequest sr = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.appSupportUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                timeouts = 0;
                Log.d("Response", response);
                try {
                    // Whitespace around the body is trimmed before parsing. A body that is not a
                    // JSON object throws, is only logged, and leaves the user with the dialog
                    // closed and no message.
                    JSONObject object = new JSONObject(response.trim());
                    if (object.has("result")) {
                        String result = object.getString("result");
                        if (result.equals("success")) {
                            Intent intent = new Intent(getApplicationContext(), HomeNewActivity.class);
                            // The toast names the chosen type, e.g. "Your Complaint submitted
                            // successfully"; with no type picked it reads "Your  submitted
                            // successfully".
                            Toast.makeText(getApplicationContext(), "Your " + et_suggestion.getText().toString().trim() + " submitted successfully", Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so pressing back on
                            // the home screen does not return to the sent message.
                            finish();
                        }else {

                            showAlertDialog(result);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every path through the try, including after finish() and when the
                // body has no "result" key.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorcode) {
                pDialog.dismiss();
                // The timeout case is recognised only by comparing this text, so changing that
                // message in StringConstants.ErrorMessage stops the retries.
                String errorResult = StringConstants.ErrorMessage(errorcode);
                // A timeout leads to another submit(), up to maxTimeoutRetries in a row; any other
                // error, or one timeout more, is shown.
                if (errorResult.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                    submit();
                else
                    showAlertDialog(errorResult);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the fields are read at
                // send time and a retry sends whatever they hold then.
                final Map<String, String> params = new HashMap<>();
                params.put("type", et_suggestion.getText().toString().trim() );
                params.put("mobileno", et_mobile_number.getText().toString().trim());
                params.put("mobilemodel", deviceName);
                params.put("message", et_message.getText().toString().trim());


                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(sr);
    }

public void showAlertDialog(String msg){
    AlertDialog.Builder builder = new AlertDialog.Builder(AppSupportActivity.this);
    builder.setMessage(msg);
    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
}

    /**
     * Avoids repeating the brand. Manufacturer "maker" with model "X100" gives "Maker X100", while
     * a model that already starts with the manufacturer is returned alone, capitalized. The
     * startsWith test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases the first letter at the start and after any whitespace, and leaves every other
     * character as it is. A non-letter does not clear the flag, so "1plus one" becomes "1Plus
     * One". Null or empty input is returned unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
}
