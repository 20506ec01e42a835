/*
 * Checks that the privacy-policy and terms screens put the server's page into their web view, and
 * that both screens end their loading on a non-JSON answer and show the offline message when the
 * network is gone. pageOf starts a screen, waits for its WebView shadow to record a
 * loadDataWithBaseURL call and returns the HTML passed in; the tests look only for a heading
 * within it.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class InfoPagesTest extends AppTest {

    private String pageOf(Class<? extends Activity> screen) {
        Activity activity = Robolectric.setupActivity(screen);
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // The page arrives after a request, so reading the recorded call at once could find none
        // and fail on null.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
        return webView.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void privacyPolicyShowsTheServersPage() {
        assertTrue(pageOf(PrivacyPolicyActivity.class).contains("Privacy Policy"));
    }

    @Test
    public void termsOfServiceShowsTheServersTerms() {
        assertTrue(pageOf(TermsOfServiceActivity.class).contains("Terms and Conditions"));
    }

    @Test
    public void privacyAndTermsCloseTheirLoadingOnAGarbledAnswerAndSayWhenOffline() throws Exception {
        java.util.List<Class<? extends Activity>> pages = java.util.List.of(PrivacyPolicyActivity.class, TermsOfServiceActivity.class);
        answerAll("not json");
        for (Class<? extends Activity> page : pages) {
            Robolectric.setupActivity(page);
            waitForProgress();
        }
        goOffline();
        // The toast count is not reset between screens, so the expected count climbs by one per
        // offline screen: 1 after the first, 2 after the second.
        for (int i = 0; i < pages.size(); i++) {
            Robolectric.setupActivity(pages.get(i));
            waitForProgress();
            org.junit.Assert.assertEquals(i + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
            org.junit.Assert.assertEquals(OFFLINE, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
