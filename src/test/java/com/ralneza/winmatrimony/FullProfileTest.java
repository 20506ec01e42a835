/*
 * Drives FullProfileActivity and MembershipActivity in Robolectric against the Backend that
 * AppTest starts, seeding members with Members.add and writing a login with loginAs before each
 * screen it affects is built. Most tests register Arun, the profile being looked at, and Priya,
 * the viewer, who may be paid with given contact and horoscope counts. They then open the full
 * profile and wait until its name fills, because Volley's answers reach the screen only while
 * waitFor idles the main looper. Assertions read back shown text, dialogs, toasts, started intents
 * and Volley thread counts.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Members;

/** FullProfileActivity opened from a card, its actions, and membership with the billing stand-in. */
public class FullProfileTest extends AppTest {

    /**
     * Every test that uses Arun registers him before anyone else, and the assertions expect his
     * profile number to be WM1001; each field pair here is one that a full-profile view, the
     * contact dialog or the share text checks.
     */
    private String[] arun() {
        return Members.add(backend, "Arun", "male", "1990-01-01", "pw", "blood_group", "O+", "primary_mobile", "9876543210",
                "secondary_mobile", "9123456780", "marital_status", "Unmarried", "height", "170 cm", "weight", "68 kg",
                "star", "Rohini", "rasi", "Rishabam", "place_of_birth", "Madurai", "education", "B.E", "occupation", "Engineer",
                "company", "Infotech", "father_name", "Ramu", "native_place", "Melur", "door_no", "12", "street", "Main Road",
                "current_city", "Madurai", "current_district", "Madurai", "pincode", "625001");
    }

    /** Priya, logged in, paid with these counts when they are given. */
    private String[] priya(int... counts) {
        // With no counts Priya stays unpaid; counts[0] is contacts and counts[1] horoscopes, so a
        // single count throws ArrayIndexOutOfBoundsException.
        String[] priya = Members.add(backend, "Priya", "female", "1995-04-10", "secret1");
        if (counts.length > 0) {
            Members.pay(backend, priya[1], counts[0], counts[1]);
        }
        loginAs(priya, "Priya", "secret1");
        return priya;
    }

    /** The full profile as a card opens it, once loaded. */
    private FullProfileActivity open(String profileId) {
        FullProfileActivity full = Robolectric.buildActivity(FullProfileActivity.class,
                new Intent().putExtra("ProfileId", profileId).putExtra("ScreenName", "")).setup().get();
        // The name view stays empty until the profile request answers, so a filled name means the
        // load is done.
        waitFor(() -> !text(full, R.id.text_name).isEmpty());
        return full;
    }

    /** Waits for the progress dialog of an action to close; answers the dialog shown last. */
    private static Dialog afterProgress() {
        // Waits only while a progress dialog shows; if the action opened no other dialog, the
        // closed ProgressDialog itself comes back, which the contact test uses to prove nothing
        // followed it.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCardOpensTheFullProfileWithEverySectionAndTheViewIsRecorded() {
        arun();
        priya(5, 5);
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitFor(() -> !text(home, R.id.text_new_matches_count).isEmpty());
        // Taps the first Just Joined card and then builds the screen from the intent the home
        // started, so the extras under test are the ones a card really sends.
        bind(openList(home, "Just Joined"), 0).findViewById(R.id.layout_container).performClick();
        Intent intent = nextIntent(home);
        assertEquals(FullProfileActivity.class.getName(), intent.getComponent().getClassName());

        FullProfileActivity full = Robolectric.buildActivity(FullProfileActivity.class, intent).setup().get();
        waitFor(() -> !text(full, R.id.text_name).isEmpty());
        assertEquals("Arun - WM1001", text(full, R.id.text_name));
        // ids and shown are compared pairwise by index, so both must keep the same length and
        // order; the living address joins door_no, street, city, district and pincode with ", ".
        int[] ids = {R.id.text_dob, R.id.text_blood_group, R.id.text_marital_status, R.id.text_height, R.id.text_pob,
                R.id.text_star, R.id.text_rasi, R.id.text_education, R.id.text_occupation, R.id.text_occupation_detail,
                R.id.text_father_name, R.id.text_native_place, R.id.text_living_address};
        String[] shown = {"1990-01-01", "O+", "Unmarried", "170 cm", "Madurai", "Rohini", "Rishabam", "B.E", "Engineer",
                "Infotech", "Ramu", "Melur", "12, Main Road, Madurai, Madurai, 625001"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(full, ids[i]));
        }
        assertEquals("Shortlist", text(full, R.id.text_shortlist));

        // Opening the full profile recorded one view, which Viewed by You now lists.
        assertEquals(1, openList(home, "Viewed by You").getAdapter().getItemCount());
    }

    @Test
    public void shortlistAndRemoveFromTheFullProfile() {
        String[] arun = arun();
        priya(5, 5);
        FullProfileActivity full = open(arun[1]);
        click(full, R.id.text_shortlist);
        waitFor(() -> text(full, R.id.text_shortlist).equals("Shortlisted"));
        // A freshly opened screen reads the shortlist back from the backend, proving it was stored
        // and not just relabelled on the first screen.
        assertEquals("Shortlisted", text(open(arun[1]), R.id.text_shortlist));

        click(full, R.id.text_shortlist);
        waitFor(() -> text(full, R.id.text_shortlist).equals("Shortlist"));
        assertEquals("Shortlist", text(open(arun[1]), R.id.text_shortlist));
    }

    @Test
    public void contactShowsOnlyWhileAPaidMembersCountLasts() {
        String[] arun = arun();
        // One contact and no horoscopes: the first view uses up the count, so a reopened screen
        // shows "0".
        priya(1, 0);
        FullProfileActivity full = open(arun[1]);
        assertEquals("1", full.contactsRemaining);
        click(full, R.id.text_view_contact);
        Dialog contact = afterProgress();
        assertEquals("9876543210", ((TextView) contact.findViewById(R.id.text_primary_contact)).getText().toString());
        assertEquals("9123456780", ((TextView) contact.findViewById(R.id.text_seconday_contact)).getText().toString());
        assertEquals("arun@example.com", ((TextView) contact.findViewById(R.id.text_email)).getText().toString());
        contact.findViewById(R.id.text_cancel).performClick();

        FullProfileActivity again = open(arun[1]);
        assertEquals("0", again.contactsRemaining);
        click(again, R.id.text_view_contact);
        // Only the progress dialog was shown, so no contact dialog followed once the count ran
        // out.
        assertTrue(afterProgress() instanceof ProgressDialog);

        // Meena is registered but never paid, so the same tap again shows no contacts.
        loginAs(Members.add(backend, "Meena", "female", "1996-01-01", "pw"), "Meena", "pw");
        FullProfileActivity unpaid = open(arun[1]);
        click(unpaid, R.id.text_view_contact);
        assertTrue(afterProgress() instanceof ProgressDialog);
    }

    @Test
    public void theHoroscopeShowsAndDownloadsOrIsSaidToBeMissing() throws Exception {
        String[] arun = arun();
        String[] bala = Members.add(backend, "Bala", "male", "1991-02-02", "pw");
        byte[] image = getClass().getResourceAsStream("/nophoto.png").readAllBytes();
        Members.horoscope(backend, arun[1], image);
        // Priya gets one horoscope download; the storage permission lets the app write into
        // Downloads.
        priya(0, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FullProfileActivity full = open(arun[1]);
        click(full, R.id.text_download_horoscope);
        Dialog big = afterProgress();
        ImageView horoscope = big.findViewById(R.id.image_big);
        // Waits until Picasso has put the loaded image in the dialog before asking to save it.
        waitFor(() -> horoscope.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        big.findViewById(R.id.text_download_horoscope).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Horoscope_Arun_WM1001.jpg");
        // The file is written in the background, so this waits for its full length before
        // comparing bytes.
        waitFor(() -> saved.length() == image.length);
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));

        // The single download is spent, so a second one is refused; Bala has no horoscope at all.
        click(open(arun[1]), R.id.text_download_horoscope);
        assertEquals("Your horoscope download count exceeded.", dialogMessage());
        click(open(bala[1]), R.id.text_download_horoscope);
        assertEquals("There is no horoscope for this profile", dialogMessage());
    }

    @Test
    public void shareFromTheMenuSendsTheProfileSummary() {
        String[] arun = arun();
        priya(5, 5);
        FullProfileActivity full = open(arun[1]);
        click(full, R.id.image_menu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with its first item, the share entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("Do you want to share this profile ?", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent chooser = nextIntent(full);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The age is taken from the screen's own model rather than written as a number, since it
        // depends on the day the test runs.
        assertEquals("Name : Arun - WM1001\n" + full.profilesModel.getAge() + " yrs - 68 kg, Unmarried, Rohini, B.E, Engineer,"
                + " Madurai Get latest profiles on WIN MATRIMONY.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void payingForTheMembershipFailsAndTheMemberStaysUnpaid() {
        priya();
        MembershipActivity membership = Robolectric.setupActivity(MembershipActivity.class);
        waitFor(() -> !text(membership, R.id.text_pay_amount).isEmpty());
        assertEquals("Rs. 1500 Only", text(membership, R.id.text_pay_amount));
        assertEquals("6 Months", text(membership, R.id.text_duration));
        assertEquals("50 Contacts", text(membership, R.id.text_contact_count));
        assertEquals("50 Horoscopes", text(membership, R.id.text_horoscope_count));
        assertFalse(text(membership, R.id.text_content1).isEmpty());

        ArrayList<View> pay = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text containing "Pay" regardless of case, so removeIf
        // keeps only views whose text is exactly "Pay".
        membership.getWindow().getDecorView().findViewsWithText(pay, "Pay", View.FIND_VIEWS_WITH_TEXT);
        pay.removeIf(view -> !((TextView) view).getText().toString().equals("Pay"));
        pay.get(0).performClick();
        PaymentTransactionActivity payment = follow(membership, PaymentTransactionActivity.class);
        waitFor(() -> !text(payment, R.id.text_status).isEmpty());
        assertEquals("Payment failed: the payment service is not available. You have not been charged.",
                text(payment, R.id.text_status));

        // Opening the home refreshes the stored payment status, which must still read "no" after
        // the failed payment.
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitFor(() -> !text(home, R.id.text_new_matches_count).isEmpty());
        assertEquals("no", preferences().getString(StringConstants.prefPaymentStatus, ""));
    }

    @Test
    public void theFullProfileSendsAllItsRequestsOnOneQueueAndStopsItWhenClosed() {
        String[] arun = arun();
        priya(5, 5);
        // Threads from other queues may already run, so only the difference counts: one Volley
        // queue adds five threads.
        long before = volleyThreads();
        org.robolectric.android.controller.ActivityController<FullProfileActivity> controller = Robolectric.buildActivity(
                FullProfileActivity.class, new Intent().putExtra("ProfileId", arun[1]).putExtra("ScreenName", "")).setup();
        FullProfileActivity full = controller.get();
        waitFor(() -> !text(full, R.id.text_name).isEmpty());
        click(full, R.id.text_shortlist);
        waitFor(() -> text(full, R.id.text_shortlist).equals("Shortlisted"));
        click(full, R.id.text_shortlist);
        waitFor(() -> text(full, R.id.text_shortlist).equals("Shortlist"));
        // A difference of exactly five after the load and two shortlist requests shows they all
        // went through a single queue.
        assertEquals(5, volleyThreads() - before);

        controller.pause().stop().destroy();
        waitFor(() -> volleyThreads() == before);
    }

    @Test
    public void theFullProfileAndMembershipSayWhenTheServerCannotBeReached() throws Exception {
        String[] arun = arun();
        priya(5, 5);
        goOffline();
        FullProfileActivity notLoaded = Robolectric.buildActivity(FullProfileActivity.class,
                new Intent().putExtra("ProfileId", arun[1]).putExtra("ScreenName", "")).setup().get();
        waitForProgress();
        // The load fails to connect, closes its progress dialog and says so in a toast.
        assertEquals(OFFLINE, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(notLoaded, R.id.text_shortlist);
        // With no profile loaded, shortlisting opens no progress dialog and sends no request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Robolectric.setupActivity(MembershipActivity.class);
        waitForProgress();
        // The membership screen's failed load adds the second toast.
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals(OFFLINE, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
