/*
 * Shows the membership plan fetched from the server and passes its price and payment credentials
 * on to the payment screen. onCreate inflates the layout, and initializeViews binds the views and
 * then starts getmembershipDetails. That method POSTs the API key and fills the labels and image
 * from the "membership" object of the reply. The amount, merchantKey and salt it fetches stay in
 * fields until gotoPaymenyPage puts them into the Intent for PaymentTransactionActivity. Timeout
 * failures re-issue the same request, counted in timeouts, which any successful reply resets.
 */
package com.ralneza.winmatrimony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipActivity extends AppCompatActivity {

    TextView tv_duaration,tv_contacts_count,tv_profile_duration,
            tv_contacts_duration,
    tv_horoscope_count,tv_horoscope_duration,tv_profile_prints_duration,tv_sms_duaration,
            tv_express_interest_duration,tv_payment_amount,tv_amount,tv_content1,tv_content2;
    /**
     * These are filled from the server reply. A key missing from the reply leaves its empty-string
     * default in place.
     */
    String amount="",merchantKey="",salt="",s_content1="",s_content2="",drawableImageUrl="";
    ImageView iv_verfied;
    /**
     * Counts timeout retries of getmembershipDetails in a row. Any reply that reaches the success
     * listener sets it back to 0, so the limit applies to each unbroken run of failures.
     */
    int timeouts = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);

        initializeViews();

    }
    public void onBackclicked(View v){
        onBackPressed();
    }
    /**
     * The views are bound before the request starts, because the response listener writes into
     * them.
     */
    public void initializeViews(){

        tv_duaration=findViewById(R.id.text_duration);
        tv_contacts_count=findViewById(R.id.text_contact_count);
        tv_horoscope_count=findViewById(R.id.text_horoscope_count);
        tv_payment_amount=findViewById(R.id.text_pay_amount);
        tv_content1=findViewById(R.id.text_content1);
        tv_content2=findViewById(R.id.text_content2);
        iv_verfied=findViewById(R.id.image_verified);

        getmembershipDetails();
    }
    /**
     * The reply must already have set amount to a numeric string, because Double.parseDouble
     * throws NumberFormatException on the empty default. The amount goes in as a double extra and
     * the credentials as strings.
     */
    public void gotoPaymenyPage(View view){
        Intent goto_payment=new Intent(getApplicationContext(),PaymentTransactionActivity.class);
        goto_payment.putExtra("Amount",Double.parseDouble(amount));
        goto_payment.putExtra("MerchantKey",merchantKey);
        goto_payment.putExtra("Salt",salt);
        goto_payment.putExtra("PaymentType","membership");

        startActivity(goto_payment);
    }
    public void getmembershipDetails(){
        // Each call, including each timeout retry, creates its own progress dialog and Volley
        // queue.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                StringConstants.mainUrl+StringConstants.membershipUrl,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        // Any reply counts as success for the retry logic, even if its JSON later
                        // fails to parse.
                        timeouts = 0;
                        JSONObject root = null;
                        try {
                            root = new JSONObject(response);
                            // Without a "membership" object nothing on screen changes, and only
                            // the dialog is dismissed below.
                            if(root.has("membership")){
                                JSONObject object=root.getJSONObject("membership");
                                if(object.has("amount")){
                                    // An amount of "500" shows as "Rs. 500 Only". The raw string
                                    // is kept for the payment Intent.
                                    tv_payment_amount.setText("Rs. "+object.getString("amount")+" Only");
                                    amount=object.getString("amount");
                                }
                                if(object.has("MERCHANT_KEY")){
                                    merchantKey=object.getString("MERCHANT_KEY");
                                }

                                if(object.has("SALT")){
                                    salt=object.getString("SALT");
                                }
                                if(object.has("duration")){
                                    tv_duaration.setText(object.getString("duration"));
                                }
                                if(object.has("contact")){
                                    tv_contacts_count.setText(object.getString("contact"));
                                }
                                if(object.has("horoscope")){
                                    tv_horoscope_count.setText(object.getString("horoscope"));
                                }
                                if(object.has("data1")){
                                    s_content1=object.getString("data1");
                                }
                                if(object.has("data2")){
                                    s_content2=object.getString("data2");
                                }
                                if(object.has("winimage")){
                                    drawableImageUrl=object.getString("winimage");
                                }
                                // These labels and the image are set even when their keys were
                                // absent, using whatever the fields held, which starts out empty.
                                tv_content1.setText(s_content1);
                                tv_content2.setText(s_content2);
                                // The bundled load drawable serves as a thumbnail while the image
                                // at drawableImageUrl downloads. The result is then fitted into
                                // the verified image view.
                                Glide.with(getApplicationContext())
                                        .load(drawableImageUrl)
                                        .thumbnail( Glide.with( getApplicationContext() )
                                                .load( R.drawable.load ) )

                                        .fitCenter()
                                        .crossFade()
                                        .dontAnimate()
                                        .into(iv_verfied);

                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged. The dismiss below still runs
                            // because it sits after the try/catch.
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
                        // A retry happens only when ErrorMessage returns exactly the timeout text
                        // compared below. Because timeouts++ is a post-increment, a limit of 2
                        // means the checks see 0 and 1 and retry, then see 2 and show the toast:
                        // two retries after the first failure.
                        String errorMessage=StringConstants.ErrorMessage(error);
                        // retry only on timeouts, up to maxTimeoutRetries in a row
                        if(errorMessage.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                            getmembershipDetails();
                        } else {
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                Map<String,String>params=new HashMap<>();
                params.put("key","YOUR_API_KEY");

                return params;
            }
        };

        requestQueue.add(myReq);

    }
}
