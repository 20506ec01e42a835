/*
 * Starts whichever activity the app's manifest marks as launcher, under Robolectric, and prints
 * the text of its visible views as a rough screen dump. The backend URL is taken from the backend
 * system property before anything runs, so every request the screen makes goes there.
 */
package com.ralneza.winmatrimony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's launch command, left out of the test run: starts the app from its launcher in
 * Robolectric against a running backend stand-in (-Dbackend=its mapiv1 URL) and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // With no backend property the app talks to a local address on port 8080.
        StringConstants.mainUrl = System.getProperty("backend", "http://127.0.0.1:8080/mapiv1/");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is read from the launch intent's component, so the test follows the manifest
        // rather than naming a fixed activity.
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs pending main-looper tasks so work posted back to the main thread has updated the
        // views before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth first: a view that is not VISIBLE is skipped together with all its children. Buttons
     * and edit fields are TextViews too, so they print. An empty field prints its hint in
     * parentheses: hint Email gives "(Email)", no hint gives "(null)".
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
