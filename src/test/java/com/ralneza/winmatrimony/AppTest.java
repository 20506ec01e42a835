package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app's screens in Robolectric against the backend stand-in, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    /** What goSilent() and answerAll() started in place of the stand-in. */
    private ServerSocket silent;
    private HttpServer answering;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        StringConstants.mainUrl = backend.url();
        // Android creates the app's content providers at start; Robolectric leaves it to the host.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() throws IOException {
        backend.stop();
        StringConstants.maxTimeoutRetries = 2;
        if (silent != null) {
            silent.close();
        }
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** What ErrorMessage says of a request that could not connect, and of one that timed out. */
    protected static final String OFFLINE = "Cannot connect to Internet...Please check your connection!";
    protected static final String TIMEOUT = "Connection TimeOut! Please check your internet connection.";

    /** Points the app at a port where nothing listens: every request fails to connect. */
    protected static void goOffline() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StringConstants.mainUrl = "http://127.0.0.1:" + free.getLocalPort() + "/mapiv1/";
        }
    }

    /**
     * Points the app at a server that takes each request and never answers, so that every request
     * times out (after Volley's own retry, 7.5 s), and has the app give up at the first timeout.
     */
    protected void goSilent() throws IOException {
        silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        StringConstants.mainUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/mapiv1/";
        StringConstants.maxTimeoutRetries = 0;
    }

    /** Points the app at a server that answers every request with this body (e.g. one that is not JSON). */
    protected void answerAll(String body) throws IOException {
        if (answering != null) {
            answering.stop(0);
        }
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        answering.start();
        StringConstants.mainUrl = "http://127.0.0.1:" + answering.getAddress().getPort() + "/mapiv1/";
    }

    /** Runs the main looper until the condition holds: Volley answers on it from its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Volley's network and cache threads now running: each request queue has five until stopped. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    /**
     * Pages a list screen to its end, shortlists Ganesh there and takes it back, and leaves the
     * screen: every Volley thread that it started ends with it.
     */
    protected static void useAndLeave(ActivityController<? extends Activity> screen, long threadsBefore) {
        waitForProgress();
        RecyclerView list = screen.get().findViewById(R.id.recyclerProfiles);
        scrollToEnd(list);
        waitFor(() -> names(list).size() == 7);
        TextView shortlist = card(list, "Ganesh").findViewById(R.id.text_shortlist);
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlist"));
        screen.pause().stop().destroy();
        waitFor(() -> volleyThreads() <= threadsBefore);
    }

    /** Keeps what a login keeps, so the app starts logged in as this member ({user id, profile id}). */
    protected static void loginAs(String[] member, String name, String password) {
        preferences().edit().putString(StringConstants.prefUserID, member[0])
                .putString(StringConstants.prefUserProfileID, member[1]).putString(StringConstants.prefUsername, name)
                .putString(StringConstants.prefPassword, password).putBoolean("isLogin", true).commit();
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
    }

    /** The message of the newest message dialog (not a progress dialog), once one shows. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the newest dialog, the progress dialog of a request just sent, closes. */
    protected static void waitForProgress() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses a button of the newest dialog, an AppCompat or a framework AlertDialog. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    /** The intent of the activity started next from this one, once it starts. */
    protected static Intent nextIntent(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The class name of the activity started next from this one, once it starts. */
    protected static String nextScreen(Activity activity) {
        return nextIntent(activity).getComponent().getShortClassName().replace(".", "");
    }

    /** Opens the activity that this one starts next, which must be of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextIntent(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the home's drawer entry with this label (HomeNewActivity.MENU); answers the fragment it shows. */
    protected static Fragment openFromDrawer(HomeNewActivity home, String label) {
        int position = Arrays.asList(HomeNewActivity.MENU).indexOf(label);
        ((ListView) home.findViewById(R.id.list_drawer)).performItemClick(null, position, position);
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The names on a profile list's cards, the loading row left out. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = bind(list, i).findViewById(R.id.text_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The card of the named profile, bound as the list binds it. */
    protected static View card(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = bind(list, i);
            TextView shown = card.findViewById(R.id.text_name);
            if (shown != null && shown.getText().toString().equals(name)) {
                return card;
            }
        }
        throw new AssertionError("no card of " + name);
    }

    /** The list's row at this position, bound as the list binds it (its taps act as on screen). */
    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Scrolls to the end of the list as a user does: it lays out and tells its scroll listeners. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls back to the top and to the end again, as a user does to have the next page again. */
    protected static void scrollAgain(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
    }

    /** The profile list that a drawer entry of the home opens, once it has cards. */
    protected static RecyclerView openList(HomeNewActivity home, String label) {
        RecyclerView list = openFromDrawer(home, label).getView().findViewById(R.id.recyclerview_profiles);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }
}
