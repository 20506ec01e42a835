/*
 * Shows the terms of service fetched from the backend in a WebView. onCreate inflates the layout,
 * finds the view and calls getTerms, which posts to mainUrl+termsOfServiceUrl and renders the HTML
 * string it finds under the JSON field 'tearms_and_conditions'. The timeouts field is shared
 * across repeated getTerms calls: each counted timeout raises it, any response resets it, and it
 * limits how often getTerms reissues itself. The nested WebViewClient subclass, when set on a
 * WebView, lets it open http(s) links itself and sends intent: links to their fallback page.
 */
package com.ralneza.winmatrimony;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsOfServiceActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Counts consecutive timeouts. It lives on the activity rather than on a request, so the count
     * carries over from one recursive getTerms call to the next.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);

        webView = findViewById(R.id.web_view);

        getTerms();
    }

    public void backPress(View view) {
        onBackPressed();
    }

    /**
     * Each call shows a non-cancelable dialog, builds a new request queue and posts with no
     * parameters. On a timeout it calls itself again, up to StringConstants.maxTimeoutRetries times
     * in a row.
     */
    public void getTerms() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setCancelable(false);
        pDialog.setTitle("");
        pDialog.show();
        final RequestQueue queue = Volley.newRequestQueue(this);
        // Empties the new queue's cache before this request is added, so no stored entry stands in
        // for a fresh fetch.
        queue.getCache().clear();
        StringRequest jsonObject = new StringRequest(Request.Method.POST, StringConstants.mainUrl+StringConstants.termsOfServiceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reset on any response, even one whose body later fails to parse, so a
                        // later run of timeouts again gets the full retry budget.
                        timeouts = 0;
                        Log.d("Response", response);
                        try
                        {
                            // A body that is not valid JSON goes to the catch, which only
                            // dismisses the dialog and leaves the page blank.
                            JSONObject jsonObject = new JSONObject(response.trim());

                            if (jsonObject.has("tearms_and_conditions")){
                                String terms = jsonObject.getString("tearms_and_conditions");
                                // The content is loaded two ways in a row; the later
                                // loadDataWithBaseURL call, with UTF-8 text and no base URL, is
                                // the one the view ends on.
                                String base64String = Base64.encodeToString(terms.getBytes(), Base64.NO_PADDING);
                                webView.loadData(base64String, "text/html", "base64");
                                webView.loadDataWithBaseURL(null, terms,"text/html", "utf-8",null);
                            }

                            // Dismissed on the success path as well as in the catch, so the
                            // non-cancelable dialog never stays on screen after a response.
                            pDialog.dismiss();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed before any retry because each getTerms call opens a dialog of its own.
                pDialog.dismiss();
                // Only a timeout triggers a retry, detected by matching ErrorMessage's exact text, up
                // to maxTimeoutRetries in a row; any other error, or one timeout more, is shown.
                if ("Connection TimeOut! Please check your internet connection.".equals(StringConstants.ErrorMessage(error)) && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // Worked example with maxTimeoutRetries at 2: the first timeout tests 0<2 and
                    // retries, the second tests 1<2 and retries, and the third tests 2<2, fails
                    // and shows the toast, for three timed-out requests in all. Non-timeout errors
                    // never raise the counter, because && stops before timeouts++.
                    getTerms();
                } else {
                    Toast.makeText(getApplicationContext(), StringConstants.ErrorMessage(error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map, so the POST carries no form parameters.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        queue.add(jsonObject);
    }

    private class MyWebViewClient extends WebViewClient {
        private Activity activity = null;

        public MyWebViewClient(Activity act) {
            this.activity = act;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself; any URL beginning with "http"
            // qualifies, https included.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }

            if (url.startsWith("intent")) {
                try {
                    // An intent: URL is parsed, and only its browser_fallback_url extra is loaded
                    // into the same view.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null) {
                        view.loadUrl(fallbackUrl);
                        return true;
                    }
                } catch (URISyntaxException e) {
                }
            }
            // Any other scheme, and any intent: URL that has no fallback or fails to parse, ends
            // here: returning true stops the WebView loading it, and nothing else is launched.
            return true;
        }
    }
}
