/*
 * Reads the stored user ID and password plus the intent's payment details in onCreate, builds a
 * transaction ID, and posts the payment with no further user action. getParams computes the hash
 * from the same amount and transaction ID strings that go into the form, so the two always agree.
 * Success shows a toast and opens a new home screen. Any other result, or a network error, is
 * written into the status text and the user stays on this screen.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the membership: opened by MembershipActivity with the Amount, the gateway's MerchantKey and
 * Salt, and the PaymentType. It sends the payment, signed with a SHA-512 hash of
 * key|txnid|amount|type|salt, to payment.php and shows the outcome.
 */
public class PaymentTransactionActivity extends AppCompatActivity {

    TextView tv_amount, tv_status;
    String userid, password, amount, merchantKey, salt, paymentType, txnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_transaction);
        tv_amount = findViewById(R.id.text_amount);
        tv_status = findViewById(R.id.text_status);

        SharedPreferences preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);
        // "0" is the fallback when nothing was stored, so the request still carries a value for
        // both fields.
        userid = preferences.getString(StringConstants.prefUserID, "0");
        password = preferences.getString(StringConstants.prefPassword, "0");
        // The double is turned into text once, and this exact text is shown, sent and hashed. For
        // example, 1500 becomes "1500.0", and a missing extra gives "0.0".
        amount = String.valueOf(getIntent().getDoubleExtra("Amount", 0));
        merchantKey = getIntent().getStringExtra("MerchantKey");
        salt = getIntent().getStringExtra("Salt");
        paymentType = getIntent().getStringExtra("PaymentType");
        // For example, user 42 gives "42-" followed by the current epoch milliseconds, so each
        // opening of the screen makes a new ID.
        txnId = userid + "-" + System.currentTimeMillis();

        tv_amount.setText("Rs. " + amount);
        makePayment();
    }

    public void onBackclicked(View view) {
        onBackPressed();
    }

    /**
     * Returns the UTF-8 digest as lowercase hex with two digits per byte, negative bytes included,
     * so the 64 digest bytes give 128 characters.
     */
    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers such as getParams need no
            // handler.
            throw new IllegalStateException(e);
        }
    }

    public void makePayment() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Processing payment..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.paymentUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject object = new JSONObject(response.trim());
                            if (object.has("result")) {
                                String result = object.getString("result");
                                if (result.equals("success")) {
                                    Toast.makeText(getApplicationContext(), "Payment successful", Toast.LENGTH_LONG).show();
                                    // A new home activity starts and this one finishes, so no
                                    // status text is written on success.
                                    startActivity(new Intent(getApplicationContext(), HomeNewActivity.class));
                                    finish();
                                } else {
                                    // The server's failure text stays visible in the status view
                                    // instead of appearing in an alert, and no retry is started.
                                    tv_status.setText(result);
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
                        // Here the value returned by ErrorMessage is also shown, in the status
                        // view.
                        tv_status.setText(StringConstants.ErrorMessage(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("user_id", userid);
                params.put("pswd", password);
                params.put("txnid", txnId);
                params.put("amount", amount);
                params.put("payment_type", paymentType);
                params.put("merchant_key", merchantKey);
                // The fields are joined as key|txnid|amount|type|salt. For example, key K, txnid
                // 42-5, amount 1500.0, type gold and salt S hash the text K|42-5|1500.0|gold|S.
                // The salt goes only into the hash and is not sent as a field of its own.
                params.put("hash", sha512(merchantKey + "|" + txnId + "|" + amount + "|" + paymentType + "|" + salt));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
