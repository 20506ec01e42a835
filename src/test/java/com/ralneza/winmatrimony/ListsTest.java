package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.ralneza.winmatrimony.model.ProfilesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Members;

/** The eight profile lists in their screens, and the actions on a profile card. */
public class ListsTest extends AppTest {
    private static final String[] MEN = {"Arun", "Bala", "Chandru", "Dinesh", "Elan", "Farook", "Ganesh"};
    private final Map<String, String[]> members = new HashMap<>();

    /** Priya, then seven men aged 24, 26, ... 36 who join in that order (Ganesh is the newest). */
    private void join() {
        members.put("Priya", Members.add(backend, "Priya", "female", "1995-04-10", "pw"));
        for (int i = 0; i < MEN.length; i++) {
            String dob = LocalDate.now().minusYears(24 + 2 * i).minusMonths(1).toString();
            members.put(MEN[i], Members.add(backend, MEN[i], "male", dob, "pw"));
        }
    }

    private String pid(String name) {
        return members.get(name)[1];
    }

    /** The member's home, logged in and loaded. */
    private HomeNewActivity home(String name) {
        loginAs(members.get(name), name, "pw");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitForProgress();
        return home;
    }

    /** A list opened from the home's drawer, once loaded. */
    private static RecyclerView list(HomeNewActivity home, String label) {
        View screen = openFromDrawer(home, label).getView();
        waitForProgress();
        return screen.findViewById(R.id.recyclerview_profiles);
    }

    /** A see-all activity's list, once loaded. */
    private static RecyclerView list(Activity screen, int id) {
        waitForProgress();
        return screen.findViewById(id);
    }

    /** "N Profiles Found: [the names on the cards]". */
    private static String shown(RecyclerView list) {
        return ((TextView) ((View) list.getParent()).findViewById(R.id.text_profiles_count)).getText() + ": " + names(list);
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static void assertOpened(Class<?> screen, String profileId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(profileId, intent.getStringExtra(screen == GalleryActivity.class ? "MatrimonyID" : "ProfileId"));
    }

    @Test
    public void eachListShowsItsMembersInItsOwnFragmentAndInTheMatchesTabs() {
        join();
        Members.prefer(backend, pid("Priya"), "age_from", "25", "age_to", "30");
        Members.interest(backend, pid("Elan"), pid("Priya"), "Hello");
        Members.interest(backend, pid("Priya"), pid("Farook"), "Hello");
        Members.shortlist(backend, pid("Priya"), pid("Ganesh"));
        Members.shortlist(backend, pid("Priya"), pid("Arun"));
        Members.shortlist(backend, pid("Bala"), pid("Priya"));
        Members.view(backend, pid("Priya"), pid("Chandru"));
        Members.view(backend, pid("Dinesh"), pid("Priya"));
        Members.view(backend, pid("Arun"), pid("Priya"));
        String[] labels = {"Matched Profiles", "Just Joined", "Interest on You", "Interest Sent by You",
                "Shortlisted by You", "Shortlisted You", "Viewed by You", "Viewed You"};
        int[] tabs = {R.id.text_matches, R.id.text_new, R.id.text_interest_on_you, R.id.text_interest_sent_by_you,
                R.id.text_shortlisted_by_you, R.id.text_shortlisted_you, R.id.text_viewed_by_you, R.id.text_viewed_you};
        String[] shown = {"3 Profiles Found: [Dinesh, Chandru, Bala]",
                "7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru]", "1 Profiles Found: [Elan]",
                "1 Profiles Found: [Farook]", "2 Profiles Found: [Arun, Ganesh]", "1 Profiles Found: [Bala]",
                "1 Profiles Found: [Chandru]", "2 Profiles Found: [Arun, Dinesh]"};

        HomeNewActivity home = home("Priya");
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], shown[i], shown(list(home, labels[i])));
        }
        RecyclerView tabbed = list(home, "Matches");
        assertEquals(shown[0], shown(tabbed));
        for (int i = 0; i < tabs.length; i++) {
            ((View) tabbed.getParent()).findViewById(tabs[i]).performClick();
            waitForProgress();
            assertEquals(labels[i], shown[i], shown(tabbed));
        }
        home.onBackPressed();
        assertTrue("Back leaves the home; no earlier list comes back over its old cards", home.isFinishing());
    }

    @Test
    public void theSeeAllScreensShowTheirListsScrollingLoadsEveryPageAndAnEmptyListSaysSo() {
        join();
        Members.prefer(backend, pid("Priya"), "age_from", "25", "age_to", "30");
        HomeNewActivity home = home("Priya");
        RecyclerView all = list(Robolectric.setupActivity(NewProfilesActivity.class), R.id.recyclerProfiles);
        assertEquals("7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru]", shown(all));
        assertEquals(6, all.getAdapter().getItemCount());
        scrollToEnd(all);
        waitFor(() -> all.getAdapter().getItemCount() == 7);
        assertEquals("7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru, Bala, Arun]", shown(all));
        scrollToEnd(all);
        assertEquals(7, all.getAdapter().getItemCount());

        assertEquals("3 Profiles Found: [Dinesh, Chandru, Bala]",
                shown(list(Robolectric.setupActivity(MatchedProfilesActivity.class), R.id.recyclerProfiles)));
        Activity viewers = Robolectric.setupActivity(ViewedByMeProfilesActivity.class);
        assertEquals("0 Profiles Found: []", shown(list(viewers, R.id.recyclerview_profiles)));
        assertEquals(View.VISIBLE, viewers.findViewById(R.id.layout_no_data).getVisibility());
        Members.view(backend, pid("Arun"), pid("Priya"));
        viewers = Robolectric.setupActivity(ViewedByMeProfilesActivity.class);
        assertEquals("1 Profiles Found: [Arun]", shown(list(viewers, R.id.recyclerview_profiles)));

        RecyclerView joined = list(home, "Just Joined");
        scrollToEnd(joined);
        waitFor(() -> names(joined).size() == 7);
        // A Matches tab opened after one that showed its last page (the 3 matches) still pages.
        RecyclerView tabbed = list(home, "Matches");
        ((View) tabbed.getParent()).findViewById(R.id.text_new).performClick();
        waitForProgress();
        scrollToEnd(tabbed);
        waitFor(() -> names(tabbed).size() == 7);
    }

    @Test
    public void shortlistingFromACardAndRemovingItChangeTheLabelAndBothMembersLists() {
        join();
        TextView shortlist = card(list(home("Priya"), "Just Joined"), "Ganesh").findViewById(R.id.text_shortlist);
        assertEquals("Shortlist", shortlist.getText().toString());
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        assertEquals(color(R.color.logoGreen), shortlist.getCurrentTextColor());
        assertEquals("[Ganesh]", names(list(home("Priya"), "Shortlisted by You")).toString());
        assertEquals("[Priya]", names(list(home("Ganesh"), "Shortlisted You")).toString());

        TextView remove = card(list(home("Priya"), "Shortlisted by You"), "Ganesh").findViewById(R.id.text_shortlist);
        assertEquals("Shortlisted", remove.getText().toString());
        remove.performClick();
        waitFor(() -> remove.getText().toString().equals("Shortlist"));
        assertEquals(color(R.color.black), remove.getCurrentTextColor());
        assertEquals("[]", names(list(home("Priya"), "Shortlisted by You")).toString());
        assertEquals("[]", names(list(home("Ganesh"), "Shortlisted You")).toString());
    }

    @Test
    public void interestIsSentWithTheChosenMessageOnlyAndCanBeWithdrawn() {
        join();
        TextView interest = card(list(home("Priya"), "Matches"), "Ganesh").findViewById(R.id.text_send_inerest);
        interest.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        assertEquals("Please select your interest ", ShadowToast.getTextOfLatestToast());
        assertEquals("Send Interest", interest.getText().toString());

        interest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton message = dialog.findViewById(R.id.radio_interest_message_2);
        message.performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> interest.getText().toString().equals("Interest Sent"));
        assertEquals(color(R.color.logoGreen), interest.getCurrentTextColor());
        assertTrue(backend.lastMessageTo("ganesh@example.com").endsWith(": " + message.getText()));
        assertEquals("[Priya]", names(list(home("Ganesh"), "Interest on You")).toString());

        TextView withdraw = card(list(home("Priya"), "Interest Sent by You"), "Ganesh").findViewById(R.id.text_send_inerest);
        assertEquals("Interest Sent", withdraw.getText().toString());
        withdraw.performClick();
        waitFor(() -> withdraw.getText().toString().equals("Send Interest"));
        assertEquals(color(R.color.black), withdraw.getCurrentTextColor());
        assertEquals("[]", names(list(home("Ganesh"), "Interest on You")).toString());
        assertEquals("[]", names(list(home("Priya"), "Interest Sent by You")).toString());
    }

    @Test
    public void anUnpaidMemberIsOfferedTheMembershipFromACardOrAPhotoButTheSeeAllScreensOpenTheProfile() {
        join();
        HomeNewActivity home = home("Priya");
        View card = card(list(home, "Just Joined"), "Ganesh");
        card.findViewById(R.id.layout_container).performClick();
        assertEquals("Please upgrade your membership", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MembershipActivity", nextScreen(home));
        card.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_view_profile).performClick();
        assertEquals("MembershipActivity", nextScreen(home));

        for (Class<? extends Activity> seeAll : List.of(NewProfilesActivity.class, MatchedProfilesActivity.class)) {
            Activity screen = Robolectric.setupActivity(seeAll);
            card(list(screen, R.id.recyclerProfiles), "Ganesh").findViewById(R.id.layout_container).performClick();
            assertOpened(FullProfileActivity.class, pid("Ganesh"), nextIntent(screen));
        }
    }

    @Test
    public void aPaidMemberOpensTheFullProfileAndTheAlbumFromACard() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        String[] album = Members.album(backend, pid("Ganesh"), 2);
        HomeNewActivity home = home("Priya");
        View card = card(list(home, "Matched Profiles"), "Ganesh");
        card.findViewById(R.id.layout_container).performClick();
        assertOpened(FullProfileActivity.class, pid("Ganesh"), nextIntent(home));

        card.findViewById(R.id.profile_image).performClick();
        Intent gallery = nextIntent(home);
        assertOpened(GalleryActivity.class, pid("Ganesh"), gallery);
        List<String> images = new ArrayList<>();
        for (GalleryImages image : ((ProfilesModel) gallery.getSerializableExtra("Imges")).getGalleryImages()) {
            images.add(image.getImage());
        }
        assertEquals(List.of(album), images);
        GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        assertEquals(2, ((ViewGroup) shown.findViewById(R.id.layout_images)).getChildCount());
        assertEquals("10", preferences().getString(StringConstants.prefRemainingContacts, ""));
    }

    // The home's interest and shortlist lists, opened from its drawer.
    private static final String[] INTEREST_AND_SHORTLIST_LISTS = {"Interest on You", "Interest Sent by You",
            "Shortlisted by You", "Shortlisted You"};
    private static final String OFFLINE = "Cannot connect to Internet...Please check your connection!";

    /** These men and Priya have each shown interest in and shortlisted the other: each of the four lists holds them. */
    private void relateToPriya(String... men) {
        for (String man : men) {
            Members.interest(backend, pid(man), pid("Priya"), "Hello");
            Members.interest(backend, pid("Priya"), pid(man), "Hello");
            Members.shortlist(backend, pid(man), pid("Priya"));
            Members.shortlist(backend, pid("Priya"), pid(man));
        }
    }

    /** The profile that tapping the photo on the named card hands to the gallery (a paid member's tap). */
    private static ProfilesModel profileGivenToTheGallery(HomeNewActivity home, RecyclerView list, String name) {
        card(list, name).findViewById(R.id.profile_image).performClick();
        return (ProfilesModel) nextIntent(home).getSerializableExtra("Imges");
    }

    @Test
    public void anInterestOrShortlistListThatCannotLoadClosesItsDialogSaysSoAndLoadsAgainOnTheNextScroll() throws Exception {
        join();
        relateToPriya(MEN);
        HomeNewActivity home = home("Priya");
        for (String label : INTEREST_AND_SHORTLIST_LISTS) {
            ShadowToast.reset();
            goOffline();
            openFromDrawer(home, label);
            waitForProgress();
            assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());

            StringConstants.mainUrl = backend.url();
            RecyclerView list = list(home, label);
            assertEquals(label, 5, names(list).size());
            goOffline();
            scrollToEnd(list);
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());
            StringConstants.mainUrl = backend.url();
            list.scrollToPosition(0);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            scrollToEnd(list);
            waitFor(() -> names(list).size() == 7);
            assertEquals(label, "[Ganesh, Farook, Elan, Dinesh, Chandru, Bala, Arun]", names(list).toString());
        }
    }

    @Test
    public void anInterestOrShortlistListGivenAGarbledAnswerClosesItsDialog() throws Exception {
        join();
        HomeNewActivity home = home("Priya");
        answerAll("not json");
        for (String label : INTEREST_AND_SHORTLIST_LISTS) {
            openFromDrawer(home, label);
            waitForProgress();
        }
    }

    @Test
    public void anInterestOrShortlistListThatTimesOutGivesUpClosesItsDialogAndSaysSo() throws Exception {
        join();
        HomeNewActivity home = home("Priya");
        goSilent();
        for (String label : INTEREST_AND_SHORTLIST_LISTS) {
            openFromDrawer(home, label);
            waitForProgress();
            assertEquals(label, "Connection TimeOut! Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aShortlistOrInterestTapFailingOfflineOnTheCardsOfEachListClosesItsDialogSaysSoAndKeepsTheLabel() throws Exception {
        join();
        Members.interest(backend, pid("Elan"), pid("Priya"), "Hello");
        Members.interest(backend, pid("Priya"), pid("Farook"), "Hello");
        Members.shortlist(backend, pid("Priya"), pid("Ganesh"));
        Members.shortlist(backend, pid("Dinesh"), pid("Priya"));
        relateToPriya("Bala");
        // Each list's own man has one side of the shortlist and interest taps, Bala (shortlisted, interest
        // sent) the other: shortlist, remove it, send interest, remove it.
        String[] cards = {"Elan", "Farook", "Ganesh", "Dinesh"};
        HomeNewActivity home = home("Priya");
        for (int i = 0; i < cards.length; i++) {
            RecyclerView list = list(home, INTEREST_AND_SHORTLIST_LISTS[i]);
            goOffline();
            for (String name : new String[]{cards[i], "Bala"}) {
                View card = card(list, name);
                for (int id : new int[]{R.id.text_shortlist, R.id.text_send_inerest}) {
                    TextView label = card.findViewById(id);
                    String before = label.getText().toString();
                    ShadowToast.reset();
                    label.performClick();
                    if (before.equals("Send Interest")) {
                        Dialog message = ShadowDialog.getLatestDialog();
                        message.findViewById(R.id.radio_interest_message_2).performClick();
                        message.findViewById(R.id.button_submit).performClick();
                    }
                    waitForProgress();
                    assertEquals(name + ": " + before, OFFLINE, ShadowToast.getTextOfLatestToast());
                    assertEquals(name, before, label.getText().toString());
                }
            }
            StringConstants.mainUrl = backend.url();
        }
    }

    @Test
    public void aCardWithNoAlbumAfterOneWithAnAlbumGivesTheGalleryNoImagesInEachList() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        Members.album(backend, pid("Arun"), 2);
        relateToPriya("Bala", "Arun");
        HomeNewActivity home = home("Priya");
        for (String label : INTEREST_AND_SHORTLIST_LISTS) {
            RecyclerView list = list(home, label);
            assertEquals(label, "[Arun, Bala]", names(list).toString());
            assertEquals(label, 2, profileGivenToTheGallery(home, list, "Arun").getGalleryImages().size());
            assertEquals(label, 0, profileGivenToTheGallery(home, list, "Bala").getGalleryImages().size());
        }
    }

    @Test
    public void anInterestOrShortlistListWhoseViewIsRecreatedShowsEachMemberOnceAndPagesAgain() {
        join();
        relateToPriya(MEN);
        HomeNewActivity home = home("Priya");
        for (String label : INTEREST_AND_SHORTLIST_LISTS) {
            androidx.fragment.app.Fragment fragment = openFromDrawer(home, label);
            waitForProgress();
            RecyclerView first = fragment.getView().findViewById(R.id.recyclerview_profiles);
            scrollToEnd(first);
            waitFor(() -> names(first).size() == 7);
            home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            waitForProgress();
            RecyclerView again = fragment.getView().findViewById(R.id.recyclerview_profiles);
            assertEquals(label, "[Ganesh, Farook, Elan, Dinesh, Chandru]", names(again).toString());
            scrollToEnd(again);
            waitFor(() -> names(again).size() == 7);
            assertEquals(label, "[Ganesh, Farook, Elan, Dinesh, Chandru, Bala, Arun]", names(again).toString());
        }
    }

    @Test
    public void leavingTheHomeWhileAShortlistTapOnAnInterestOrShortlistListIsOutDropsItsAnswer() {
        join();
        // A man for each list, as a tap that gets through takes him off the Shortlisted by You list.
        String[] cards = {"Elan", "Farook", "Ganesh", "Bala"};
        relateToPriya(cards);
        loginAs(members.get("Priya"), "Priya", "pw");
        for (int i = 0; i < cards.length; i++) {
            org.robolectric.android.controller.ActivityController<HomeNewActivity> controller = Robolectric.buildActivity(HomeNewActivity.class).setup();
            waitForProgress();
            card(list(controller.get(), INTEREST_AND_SHORTLIST_LISTS[i]), cards[i]).findViewById(R.id.text_shortlist).performClick();
            controller.pause().stop().destroy();
            // Without the queue's release, the answer reaches the detached list and asks it for its resources.
            long end = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    private static final String[] VIEWED = {"Viewed by You", "Viewed You"};

    /** Each of these men views Priya and is viewed by her, in this order (the lists show the last first). */
    private void viewedBothWays(String... men) {
        for (String man : men) {
            Members.view(backend, pid(man), pid("Priya"));
            Members.view(backend, pid("Priya"), pid(man));
        }
    }

    /** The number of album images that the gallery opened from this card's photo is given. */
    private static int galleryOf(HomeNewActivity home, RecyclerView list, String name) {
        card(list, name).findViewById(R.id.profile_image).performClick();
        return ((ProfilesModel) nextIntent(home).getSerializableExtra("Imges")).getGalleryImages().size();
    }

    /** Runs a tap whose request fails; answers the message it shows, once its progress dialog has closed. */
    private static String failedTap(Runnable tap) {
        int toasts = ShadowToast.shownToastCount();
        tap.run();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue("the progress dialog closes", !ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMemberWithoutAnAlbumAfterOneWithAnAlbumGetsAnEmptyGalleryOnTheHomeAndTheViewedLists() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        Members.album(backend, pid("Arun"), 2);
        viewedBothWays("Dinesh", "Arun");
        HomeNewActivity home = home("Priya");
        for (int i = 0; i <= VIEWED.length; i++) {
            RecyclerView list = i == 0 ? home.findViewById(R.id.recyclerview_viewed_me) : list(home, VIEWED[i - 1]);
            assertEquals(2, galleryOf(home, list, "Arun"));
            assertEquals(0, galleryOf(home, list, "Dinesh"));
        }
    }

    @Test
    public void aViewedListWhoseViewIsMadeAgainShowsItsMembersOnce() {
        join();
        viewedBothWays("Dinesh", "Arun");
        HomeNewActivity home = home("Priya");
        for (String label : VIEWED) {
            androidx.fragment.app.Fragment fragment = openFromDrawer(home, label);
            waitForProgress();
            home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            waitForProgress();
            assertEquals(label, "[Arun, Dinesh]", names(fragment.getView().findViewById(R.id.recyclerview_profiles)).toString());
        }
    }

    @Test
    public void offlineTheViewedListsSayWhyAnActionOrTheNextPageFailedAndScrollingAgainLoadsThePage() throws Exception {
        join();
        viewedBothWays(MEN);
        Members.shortlist(backend, pid("Priya"), pid("Ganesh"));
        Members.interest(backend, pid("Priya"), pid("Ganesh"), "Hello");
        HomeNewActivity home = home("Priya");
        String offline = "Cannot connect to Internet...Please check your connection!";
        for (String label : VIEWED) {
            StringConstants.mainUrl = backend.url();
            RecyclerView list = list(home, label);
            View ganesh = card(list, "Ganesh"), farook = card(list, "Farook");
            goOffline();
            // Removing Ganesh's shortlist and interest, shortlisting Farook and sending him interest.
            assertEquals(offline, failedTap(() -> ganesh.findViewById(R.id.text_shortlist).performClick()));
            assertEquals(offline, failedTap(() -> ganesh.findViewById(R.id.text_send_inerest).performClick()));
            assertEquals(offline, failedTap(() -> farook.findViewById(R.id.text_shortlist).performClick()));
            assertEquals(offline, failedTap(() -> {
                farook.findViewById(R.id.text_send_inerest).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.radio_interest_message_1).performClick();
                dialog.findViewById(R.id.button_submit).performClick();
            }));
            assertEquals(offline, failedTap(() -> scrollToEnd(list)));
            StringConstants.mainUrl = backend.url();
            list.scrollToPosition(0);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            scrollToEnd(list);
            waitFor(() -> names(list).size() == MEN.length);
        }
    }

    @Test
    public void aGarbledAnswerClosesTheViewedListsProgress() throws Exception {
        join();
        HomeNewActivity home = home("Priya");
        answerAll("not json");
        for (String label : VIEWED) {
            openFromDrawer(home, label);
            waitForProgress();
        }
    }

    @Test
    public void aServerThatNeverAnswersEndsTheLoadsOfTheHomeAndTheViewedListsWithItsMessage() throws Exception {
        join();
        HomeNewActivity drawer = home("Priya");
        goSilent();
        int toasts = ShadowToast.shownToastCount();
        openFromDrawer(drawer, "Viewed by You");
        Robolectric.setupActivity(HomeNewActivity.class);
        Robolectric.setupActivity(ViewedByMeProfilesActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals("Connection TimeOut! Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("every progress dialog closes", !dialog.isShowing());
        }
    }

    @Test
    public void aShortlistAnswerThatArrivesAfterItsScreenHasGoneIsDropped() {
        join();
        viewedBothWays("Arun");
        loginAs(members.get("Priya"), "Priya", "pw");
        for (String label : new String[]{null, VIEWED[0], VIEWED[1]}) {
            org.robolectric.android.controller.ActivityController<HomeNewActivity> screen =
                    Robolectric.buildActivity(HomeNewActivity.class).setup();
            waitForProgress();
            RecyclerView list = label == null ? screen.get().findViewById(R.id.recyclerview_viewed_me) : list(screen.get(), label);
            View shortlist = card(list, "Arun").findViewById(R.id.text_shortlist);
            synchronized (backend) { // the stand-in answers only once the screen has gone
                shortlist.performClick();
                screen.pause().stop().destroy();
            }
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    // The home's match lists: "Matched Profiles", "Just Joined" and the tabbed "Matches" screen.
    private static final String[] MATCH_LISTS = {"Matched Profiles", "Just Joined", "Matches"};

    /** Taps a card's action (choosing a message where it asks for one); its dialog closes with the error and the label stays. */
    private static void tapAndFail(TextView action, String label, String error) {
        ShadowToast.reset();
        action.performClick();
        if (label.equals("Send Interest")) {
            Dialog choose = ShadowDialog.getLatestDialog();
            choose.findViewById(R.id.radio_interest_message_2).performClick();
            choose.findViewById(R.id.button_submit).performClick();
        }
        waitForProgress();
        assertEquals(label, error, ShadowToast.getTextOfLatestToast());
        assertEquals(label, action.getText().toString());
    }

    /** Scrolls up and to the end again, so that the list's paging looks once more. */
    private static void scrollAgain(RecyclerView list) {
        list.scrollToPosition(0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        scrollToEnd(list);
    }

    @Test
    public void offlineTheMatchListsAndTheirCardsCloseEachDialogAndSayWhyAndAFailedPageLoadsOnTheNextScroll() throws Exception {
        join();
        Members.shortlist(backend, pid("Priya"), pid("Dinesh"));
        Members.interest(backend, pid("Priya"), pid("Dinesh"), "Hello");
        HomeNewActivity home = home("Priya");
        for (String label : MATCH_LISTS) {
            RecyclerView list = list(home, label);
            goOffline();
            View chandru = card(list, "Chandru"), dinesh = card(list, "Dinesh");
            tapAndFail(chandru.findViewById(R.id.text_shortlist), "Shortlist", OFFLINE);
            tapAndFail(dinesh.findViewById(R.id.text_shortlist), "Shortlisted", OFFLINE);
            tapAndFail(chandru.findViewById(R.id.text_send_inerest), "Send Interest", OFFLINE);
            tapAndFail(dinesh.findViewById(R.id.text_send_inerest), "Interest Sent", OFFLINE);

            ShadowToast.reset();
            scrollToEnd(list);
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());
            StringConstants.mainUrl = backend.url();
            scrollAgain(list);
            waitFor(() -> names(list).size() == 7);

            goOffline();
            ShadowToast.reset();
            assertEquals(label, "[]", names(list(home, label)).toString());
            assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());
            StringConstants.mainUrl = backend.url();
        }
    }

    @Test
    public void aGarbledAnswerClosesTheDialogOfEachMatchListAndTab() throws Exception {
        join();
        HomeNewActivity home = home("Priya");
        answerAll("not json");
        for (String label : MATCH_LISTS) {
            list(home, label);
        }
        ((View) list(home, "Matches").getParent()).findViewById(R.id.text_new).performClick();
        waitForProgress();
    }

    @Test
    public void whenTheServerNeverAnswersTheMatchListsGiveUpAndSaySo() throws Exception {
        join();
        HomeNewActivity home = home("Priya");
        goSilent();
        for (String label : MATCH_LISTS) {
            ShadowToast.reset();
            list(home, label);
            assertEquals(label, "Connection TimeOut! Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMatchListCardWithNoAlbumOpensAnEmptyGalleryAfterACardWithOne() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        Members.album(backend, pid("Dinesh"), 2);
        HomeNewActivity home = home("Priya");
        for (String label : MATCH_LISTS) {
            card(list(home, label), "Chandru").findViewById(R.id.profile_image).performClick();
            Intent gallery = nextIntent(home);
            assertOpened(GalleryActivity.class, pid("Chandru"), gallery);
            assertEquals(label, 0, ((ProfilesModel) gallery.getSerializableExtra("Imges")).getGalleryImages().size());
        }
    }

    @Test
    public void aMatchListsRecreatedViewStartsAgainFromTheFirstPageOfItsFirstList() {
        join();
        Members.shortlist(backend, pid("Priya"), pid("Arun"));
        HomeNewActivity home = home("Priya");
        for (String label : MATCH_LISTS) {
            androidx.fragment.app.Fragment fragment = openFromDrawer(home, label);
            waitForProgress();
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerview_profiles);
            scrollToEnd(list);
            waitFor(() -> names(list).size() == 7);
            if (label.equals("Matches")) {
                ((View) list.getParent()).findViewById(R.id.text_shortlisted_by_you).performClick();
                waitForProgress();
                assertEquals("1 Profiles Found: [Arun]", shown(list));
            }
            home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            waitForProgress();
            RecyclerView again = fragment.getView().findViewById(R.id.recyclerview_profiles);
            assertEquals(label, "7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru]", shown(again));
            scrollToEnd(again);
            waitFor(() -> names(again).size() == 7);
        }
    }

    @Test
    public void aCardActionAnsweredAfterTheHomeIsGoneIsDroppedWithoutACrash() throws Exception {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        for (String label : MATCH_LISTS) {
            org.robolectric.android.controller.ActivityController<HomeNewActivity> controller =
                    Robolectric.buildActivity(HomeNewActivity.class).setup();
            waitForProgress();
            card(list(controller.get(), label), "Ganesh").findViewById(R.id.text_shortlist).performClick();
            controller.pause().stop().destroy();
            for (int i = 0; i < 100; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(10);
            }
        }
    }

    private static final List<Class<? extends Activity>> SEE_ALL = List.of(NewProfilesActivity.class, MatchedProfilesActivity.class);

    /** A see-all screen opened by the logged-in member: its list, once the load has ended. */
    private static RecyclerView seeAll(Class<? extends Activity> screen) {
        return list(Robolectric.setupActivity(screen), R.id.recyclerProfiles);
    }


    /** Chooses the first message in the open send-interest dialog and submits it. */
    private static void submitInterest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_interest_message_1).performClick();
        dialog.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void aSeeAllScreenWhoseLoadFailsClosesItsProgressSaysWhyAndLoadsTheMissedPageWhenScrolledAgain() throws IOException {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        answerAll("{\"result\": {\"message_code\": \"1\"}}");
        String incomplete = StringConstants.mainUrl;
        for (Class<? extends Activity> screen : SEE_ALL) {
            StringConstants.mainUrl = incomplete;
            seeAll(screen);
            goOffline();
            ShadowToast.reset();
            seeAll(screen);
            assertEquals(screen.getSimpleName(), OFFLINE, ShadowToast.getTextOfLatestToast());

            StringConstants.mainUrl = backend.url();
            RecyclerView list = seeAll(screen);
            goOffline();
            ShadowToast.reset();
            scrollToEnd(list);
            waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
            StringConstants.mainUrl = backend.url();
            scrollAgain(list);
            waitFor(() -> names(list).size() == 7);
        }
    }

    @Test
    public void aShortlistOrInterestThatFailsOnTheNewProfilesScreenClosesItsProgressAndSaysWhy() throws IOException {
        join();
        Members.shortlist(backend, pid("Priya"), pid("Ganesh"));
        Members.interest(backend, pid("Priya"), pid("Ganesh"), "Hello");
        loginAs(members.get("Priya"), "Priya", "pw");
        RecyclerView list = seeAll(NewProfilesActivity.class);
        goOffline();
        // Ganesh's shortlist and interest are removed, Farook's are made.
        for (String name : List.of("Ganesh", "Farook")) {
            for (int id : new int[]{R.id.text_shortlist, R.id.text_send_inerest}) {
                TextView action = card(list, name).findViewById(id);
                String label = action.getText().toString();
                ShadowToast.reset();
                action.performClick();
                if (label.equals("Send Interest")) {
                    submitInterest();
                }
                waitForProgress();
                assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());
                assertEquals(label, action.getText().toString());
            }
        }
    }

    @Test
    public void aTimedOutLoadGivesUpAndSaysSoAndATimedOutShortlistOrInterestIsSentAgainNotThePage() throws IOException {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        RecyclerView list = seeAll(NewProfilesActivity.class);
        goSilent();
        for (Class<? extends Activity> screen : SEE_ALL) {
            Robolectric.setupActivity(screen);
        }
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("Connection TimeOut! Please check your internet connection.", ShadowToast.getTextOfLatestToast());

        // Each action's first timeout is retried, by then against the stand-in.
        StringConstants.maxTimeoutRetries = 2;
        TextView shortlist = card(list, "Ganesh").findViewById(R.id.text_shortlist);
        TextView interest = card(list, "Farook").findViewById(R.id.text_send_inerest);
        shortlist.performClick();
        interest.performClick();
        submitInterest();
        StringConstants.mainUrl = backend.url();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted") && interest.getText().toString().equals("Interest Sent"));
        assertEquals("[Ganesh, Farook, Elan, Dinesh, Chandru]", names(list).toString());
    }

    @Test
    public void eachSeeAllScreenSendsTheChosenInterestMessage() {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        String[] to = {"Ganesh", "Farook"};
        for (int i = 0; i < SEE_ALL.size(); i++) {
            TextView interest = card(seeAll(SEE_ALL.get(i)), to[i]).findViewById(R.id.text_send_inerest);
            interest.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioButton message = dialog.findViewById(R.id.radio_interest_message_3);
            message.performClick();
            dialog.findViewById(R.id.button_submit).performClick();
            waitFor(() -> interest.getText().toString().equals("Interest Sent"));
            assertTrue(backend.lastMessageTo(to[i].toLowerCase() + "@example.com").endsWith(": " + message.getText()));
        }
    }

    @Test
    public void aSeeAllScreenGivesAMemberWithoutAnAlbumNoneOfTheAlbumBefore() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        Members.album(backend, pid("Ganesh"), 2);
        home("Priya");
        for (Class<? extends Activity> screen : SEE_ALL) {
            Activity shown = Robolectric.setupActivity(screen);
            card(list(shown, R.id.recyclerProfiles), "Farook").findViewById(R.id.profile_image).performClick();
            ProfilesModel farook = (ProfilesModel) nextIntent(shown).getSerializableExtra("Imges");
            assertEquals(screen.getSimpleName(), 0, farook.getGalleryImages().size());
        }
    }

    /** Volley's network and cache threads now running: each request queue has five until stopped. */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void aSeeAllScreenRunsOneRequestQueueAndEndsItWhenLeft() {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        long before = volleyThreads();
        for (Class<? extends Activity> screen : SEE_ALL) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            RecyclerView list = list(controller.get(), R.id.recyclerProfiles);
            scrollToEnd(list);
            waitFor(() -> names(list).size() == 7);
            TextView shortlist = card(list, "Ganesh").findViewById(R.id.text_shortlist);
            shortlist.performClick();
            waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
            shortlist.performClick();
            waitFor(() -> shortlist.getText().toString().equals("Shortlist"));
            controller.pause().stop().destroy();
            waitFor(() -> volleyThreads() <= before);
        }
    }
}
