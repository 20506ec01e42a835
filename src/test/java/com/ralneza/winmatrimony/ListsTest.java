/*
 * Drives the app's profile-list screens against the backend that the AppTest base supplies, filled
 * through Members. Each test calls join to create Priya and seven men, links them with interests,
 * shortlists, views and age preferences, logs a member in and then reads the cards. The shown
 * helper reduces a list to one comparable string: the count label above the RecyclerView followed
 * by the card names. Many tests point StringConstants.mainUrl away with goOffline or goSilent and
 * later set it back to backend.url(), so a URL must be restored before the next list is expected
 * to load. LISTS and SEE_ALL fix the order in which the failure cases walk the screens.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
    /**
     * Order matters: index i is aged 24 + 2i and joins i-th, so Arun (24) joined first and Ganesh
     * (36) last.
     */
    private static final String[] MEN = {"Arun", "Bala", "Chandru", "Dinesh", "Elan", "Farook", "Ganesh"};
    /**
     * Maps a name to the array Members.add returns; pid reads element 1 of it as the profile id.
     */
    private final Map<String, String[]> members = new HashMap<>();

    /** Priya, then seven men aged 24, 26, ... 36 who join in that order (Ganesh is the newest). */
    private void join() {
        members.put("Priya", Members.add(backend, "Priya", "female", "1995-04-10", "pw"));
        for (int i = 0; i < MEN.length; i++) {
            // Example: i = 3 (Dinesh) gives today minus 30 years minus one month, so he turned 30
            // a month ago and no age lands on a birthday edge.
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
        // The count TextView is looked up through the RecyclerView's parent, so this works for any
        // screen whose count label is a sibling of its list.
        return ((TextView) ((View) list.getParent()).findViewById(R.id.text_profiles_count)).getText() + ": " + names(list);
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static void assertOpened(Class<?> screen, String profileId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The gallery takes the id under the key MatrimonyID; every other screen takes it under
        // ProfileId.
        assertEquals(profileId, intent.getStringExtra(screen == GalleryActivity.class ? "MatrimonyID" : "ProfileId"));
    }

    @Test
    public void eachListShowsItsMembersInItsOwnFragmentAndInTheMatchesTabs() {
        join();
        // Ages 25 to 30 take only Bala (26), Chandru (28) and Dinesh (30) of the seven men, giving
        // the 3 matches expected below, newest joined first.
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
        // Just Joined counts all seven men, yet its first page names five of them; the two lists
        // of two put the most recent shortlist or view first (Arun's came after Ganesh's and
        // Dinesh's).
        String[] shown = {"3 Profiles Found: [Dinesh, Chandru, Bala]",
                "7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru]", "1 Profiles Found: [Elan]",
                "1 Profiles Found: [Farook]", "2 Profiles Found: [Arun, Ganesh]", "1 Profiles Found: [Bala]",
                "1 Profiles Found: [Chandru]", "2 Profiles Found: [Arun, Dinesh]"};

        HomeNewActivity home = home("Priya");
        for (int i = 0; i < labels.length; i++) {
            // The label is passed as the assertion message, so a failure names the list that
            // differed.
            assertEquals(labels[i], shown[i], shown(list(home, labels[i])));
        }
        // The tabbed Matches screen first shows the same content as Matched Profiles, hence
        // shown[0].
        RecyclerView tabbed = list(home, "Matches");
        assertEquals(shown[0], shown(tabbed));
        // Every tab reloads the same RecyclerView, so each tab's result must fully replace the
        // previous tab's cards.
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
        // The adapter holds 6 items for the five names on the first page; scrolling to the end
        // fetches the next page, which brings it to 7 and adds Bala and Arun.
        RecyclerView all = list(Robolectric.setupActivity(NewProfilesActivity.class), R.id.recyclerProfiles);
        assertEquals("7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru]", shown(all));
        assertEquals(6, all.getAdapter().getItemCount());
        scrollToEnd(all);
        waitFor(() -> all.getAdapter().getItemCount() == 7);
        assertEquals("7 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Chandru, Bala, Arun]", shown(all));
        // A further scroll past the last page must not add anything, so the count stays 7.
        scrollToEnd(all);
        assertEquals(7, all.getAdapter().getItemCount());

        assertEquals("3 Profiles Found: [Dinesh, Chandru, Bala]",
                shown(list(Robolectric.setupActivity(MatchedProfilesActivity.class), R.id.recyclerProfiles)));
        Activity viewers = Robolectric.setupActivity(ViewedByMeProfilesActivity.class);
        // This screen lists who viewed Priya: nobody at first, then Arun once Members.view(Arun,
        // Priya) has run and the activity is created anew.
        assertEquals("0 Profiles Found: []", shown(list(viewers, R.id.recyclerview_profiles)));
        // An empty list must also show the no-data layout.
        assertEquals(View.VISIBLE, viewers.findViewById(R.id.layout_no_data).getVisibility());
        Members.view(backend, pid("Arun"), pid("Priya"));
        viewers = Robolectric.setupActivity(ViewedByMeProfilesActivity.class);
        assertEquals("1 Profiles Found: [Arun]", shown(list(viewers, R.id.recyclerview_profiles)));

        // Just Joined is paged to its end first, so the Matches tab below starts after a list that
        // had reached its last page.
        RecyclerView joined = list(home, "Just Joined");
        scrollToEnd(joined);
        waitFor(() -> names(joined).size() == 7);
        // A Matches tab opened after one that showed its last page (the 3 matches) still pages.
        RecyclerView tabbed = list(home, "Matches");
        ((View) tabbed.getParent()).findViewById(R.id.text_new).performClick();
        waitForProgress();
        // Its New tab must still fetch its second page, reaching all seven men.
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
        // Each check logs in afresh through home(name), so it reads the backend's state rather
        // than the card's local label.
        assertEquals("[Ganesh]", names(list(home("Priya"), "Shortlisted by You")).toString());
        assertEquals("[Priya]", names(list(home("Ganesh"), "Shortlisted You")).toString());

        // Ganesh's card on the shortlist screen itself offers the removal, labelled Shortlisted.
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
        // Submitting without choosing a message is refused with a toast and the label stays Send
        // Interest.
        interest.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        // The expected text keeps its trailing space, since the toast must match exactly.
        assertEquals("Please select your interest ", ShadowToast.getTextOfLatestToast());
        assertEquals("Send Interest", interest.getText().toString());

        interest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton message = dialog.findViewById(R.id.radio_interest_message_2);
        message.performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> interest.getText().toString().equals("Interest Sent"));
        assertEquals(color(R.color.logoGreen), interest.getCurrentTextColor());
        // The last message to Ganesh's address must end with the chosen radio button's text, so
        // none of the other messages was sent.
        assertTrue(backend.lastMessageTo("ganesh@example.com").endsWith(": " + message.getText()));
        // Ganesh's own home, logged in as him, must list Priya as interested in him.
        assertEquals("[Priya]", names(list(home("Ganesh"), "Interest on You")).toString());

        // On the screen of interests Priya sent, the same label offers withdrawal.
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
        // Priya has not paid, so tapping the card asks her to upgrade, and the positive button
        // opens MembershipActivity.
        card.findViewById(R.id.layout_container).performClick();
        assertEquals("Please upgrade your membership", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MembershipActivity", nextScreen(home));
        // The photo opens a dialog whose view-profile button also leads to the membership screen.
        card.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_view_profile).performClick();
        assertEquals("MembershipActivity", nextScreen(home));

        // The see-all screens open the full profile at once, even for this unpaid member.
        for (Class<? extends Activity> seeAll : List.of(NewProfilesActivity.class, MatchedProfilesActivity.class)) {
            Activity screen = Robolectric.setupActivity(seeAll);
            card(list(screen, R.id.recyclerProfiles), "Ganesh").findViewById(R.id.layout_container).performClick();
            assertOpened(FullProfileActivity.class, pid("Ganesh"), nextIntent(screen));
        }
    }

    @Test
    public void aPaidMemberOpensTheFullProfileAndTheAlbumFromACard() {
        join();
        // The 10 passed here is what the remaining-contacts preference is checked against at the
        // end.
        Members.pay(backend, pid("Priya"), 10, 5);
        // The two image names returned are the album the gallery must receive in order.
        String[] album = Members.album(backend, pid("Ganesh"), 2);
        HomeNewActivity home = home("Priya");
        View card = card(list(home, "Matched Profiles"), "Ganesh");
        card.findViewById(R.id.layout_container).performClick();
        assertOpened(FullProfileActivity.class, pid("Ganesh"), nextIntent(home));

        card.findViewById(R.id.profile_image).performClick();
        Intent gallery = nextIntent(home);
        assertOpened(GalleryActivity.class, pid("Ganesh"), gallery);
        List<String> images = new ArrayList<>();
        // The gallery gets the whole ProfilesModel under the key Imges; its images are collected
        // in order for comparison.
        for (GalleryImages image : ((ProfilesModel) gallery.getSerializableExtra("Imges")).getGalleryImages()) {
            images.add(image.getImage());
        }
        assertEquals(List.of(album), images);
        // A gallery built from the very intent the card sent holds one child view per image, two
        // here.
        GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        assertEquals(2, ((ViewGroup) shown.findViewById(R.id.layout_images)).getChildCount());
        assertEquals("10", preferences().getString(StringConstants.prefRemainingContacts, ""));
    }

    // The cases below walk every profile list: the home's drawer lists (the tabbed Matches screen
    // first), the see-all screens and, where it applies, the home itself.
    private static final String[] LISTS = {"Matches", "Matched Profiles", "Just Joined", "Interest on You",
            "Interest Sent by You", "Shortlisted by You", "Shortlisted You", "Viewed by You", "Viewed You"};
    private static final List<Class<? extends Activity>> SEE_ALL = List.of(NewProfilesActivity.class, MatchedProfilesActivity.class);

    /** Each of these men and Priya have shown interest in, shortlisted and viewed each other, in this order. */
    private void relateToPriya(String... men) {
        // Both directions of every relation are made, so each man appears on every interest,
        // shortlist and view list, in both the sent and received forms.
        for (String man : men) {
            Members.interest(backend, pid(man), pid("Priya"), "Hello");
            Members.interest(backend, pid("Priya"), pid(man), "Hello");
            Members.shortlist(backend, pid(man), pid("Priya"));
            Members.shortlist(backend, pid("Priya"), pid(man));
            Members.view(backend, pid(man), pid("Priya"));
            Members.view(backend, pid("Priya"), pid(man));
        }
    }

    /** A see-all screen opened by the logged-in member: its list, once the load has ended. */
    private static RecyclerView seeAll(Class<? extends Activity> screen) {
        return list(Robolectric.setupActivity(screen), R.id.recyclerProfiles);
    }

    /** Offline, the next page fails and says so; back online, scrolling again loads it. */
    private void failTheNextPageThenLoadIt(RecyclerView list, String where) throws IOException {
        goOffline();
        // The count is reset so that a count of 1 below means exactly this page's failure.
        ShadowToast.reset();
        scrollToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(where, OFFLINE, ShadowToast.getTextOfLatestToast());
        // The URL is restored before the second scroll, so the retried page can load.
        StringConstants.mainUrl = backend.url();
        // The list already sits at its end, so another scroll is needed to request the page that
        // was missed.
        scrollAgain(list);
        // Success means all seven men are shown, the whole list.
        waitFor(() -> names(list).size() == MEN.length);
    }

    @Test
    public void aListThatCannotLoadClosesItsDialogSaysWhyAndAMissedPageLoadsOnTheNextScroll() throws IOException {
        join();
        relateToPriya(MEN);
        HomeNewActivity home = home("Priya");
        // Each list is first opened offline and must come up empty with the offline toast; it is
        // then opened again online and its second page is made to fail.
        for (String label : LISTS) {
            goOffline();
            ShadowToast.reset();
            assertEquals(label, "[]", names(list(home, label)).toString());
            assertEquals(label, OFFLINE, ShadowToast.getTextOfLatestToast());
            // Restored before the next list() call, so the fresh copy loads its first page.
            StringConstants.mainUrl = backend.url();
            failTheNextPageThenLoadIt(list(home, label), label);
        }
        // The same two steps run for the two see-all screens.
        for (Class<? extends Activity> screen : SEE_ALL) {
            goOffline();
            ShadowToast.reset();
            seeAll(screen);
            assertEquals(screen.getSimpleName(), OFFLINE, ShadowToast.getTextOfLatestToast());
            StringConstants.mainUrl = backend.url();
            failTheNextPageThenLoadIt(seeAll(screen), screen.getSimpleName());
        }
    }

    @Test
    public void aListAnsweredWithoutItsFieldsClosesItsDialog() throws IOException {
        join();
        HomeNewActivity home = home("Priya");
        // Without its page count, then without even its message code.
        for (String answer : new String[]{"{\"result\": {\"message_code\": \"1\"}}", "{\"result\": {}}"}) {
            // Every request now gets this body. There is no assertion: each list() and seeAll()
            // waits for its progress to end, so a dialog left open shows up as a wait that never
            // finishes.
            answerAll(answer);
            for (String label : LISTS) {
                list(home, label);
            }
            for (Class<? extends Activity> screen : SEE_ALL) {
                seeAll(screen);
            }
        }
    }

    @Test
    public void whenTheServerNeverAnswersTheHomeAndEachListGiveUpAndSaySo() throws IOException {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        // From here on the server never answers, so the home and every list must give up on their
        // own.
        goSilent();
        Robolectric.setupActivity(HomeNewActivity.class);
        for (String label : LISTS) {
            openFromDrawer(Robolectric.setupActivity(HomeNewActivity.class), label);
        }
        for (Class<? extends Activity> screen : SEE_ALL) {
            Robolectric.setupActivity(screen);
        }
        // Waits for 1 + LISTS.length + SEE_ALL.size() = 1 + 9 + 2 = 12 toasts; the latest must be
        // the timeout text.
        waitFor(() -> ShadowToast.shownToastCount() == 1 + LISTS.length + SEE_ALL.size());
        assertEquals(TIMEOUT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardActionThatFailsOfflineClosesItsDialogSaysWhyAndKeepsItsLabel() throws IOException {
        join();
        relateToPriya("Ganesh");
        Members.interest(backend, pid("Elan"), pid("Priya"), "Hello");
        Members.interest(backend, pid("Priya"), pid("Farook"), "Hello");
        Members.shortlist(backend, pid("Priya"), pid("Dinesh"));
        Members.shortlist(backend, pid("Chandru"), pid("Priya"));
        Members.view(backend, pid("Arun"), pid("Priya"));
        Members.view(backend, pid("Priya"), pid("Arun"));
        // On each list Ganesh's card takes back Priya's shortlist and interest, the other man's makes them.
        Map<String, String> other = Map.of("Interest on You", "Elan", "Interest Sent by You", "Farook",
                "Shortlisted by You", "Dinesh", "Shortlisted You", "Chandru", "Viewed by You", "Arun", "Viewed You", "Arun");
        HomeNewActivity home = home("Priya");
        for (String label : LISTS) {
            RecyclerView list = list(home, label);
            goOffline();
            // Lists left out of the map (Matches, Matched Profiles, Just Joined) use Chandru, whom
            // Priya has neither shortlisted nor sent interest to, so his card offers both actions.
            failEachAction(list, label, "Ganesh", other.getOrDefault(label, "Chandru"));
            // Restored before the next list loads; only the card actions taken after goOffline are
            // meant to fail.
            StringConstants.mainUrl = backend.url();
        }
        // Of the see-all screens only New Profiles is checked here.
        RecyclerView list = seeAll(NewProfilesActivity.class);
        goOffline();
        failEachAction(list, "NewProfilesActivity", "Ganesh", "Chandru");
    }

    /** Taps the shortlist and the interest label of each card (choosing a message where asked): each fails and says so. */
    private static void failEachAction(RecyclerView list, String where, String... names) {
        for (String name : names) {
            View card = card(list, name);
            for (int id : new int[]{R.id.text_shortlist, R.id.text_send_inerest}) {
                TextView action = card.findViewById(id);
                // The label is read before the tap so it can be checked again, unchanged, after
                // the failure, whichever way the action would have gone.
                String label = action.getText().toString();
                ShadowToast.reset();
                action.performClick();
                // Only a card offering to send interest opens the message dialog; a shortlist tap
                // or a withdrawal acts at once.
                if (label.equals("Send Interest")) {
                    Dialog choose = ShadowDialog.getLatestDialog();
                    choose.findViewById(R.id.radio_interest_message_2).performClick();
                    choose.findViewById(R.id.button_submit).performClick();
                }
                waitForProgress();
                assertEquals(where + ", " + name + ": " + label, OFFLINE, ShadowToast.getTextOfLatestToast());
                assertEquals(label, action.getText().toString());
            }
        }
    }

    @Test
    public void aCardWithNoAlbumAfterOneWithAnAlbumGivesTheGalleryNoImages() {
        join();
        Members.pay(backend, pid("Priya"), 10, 5);
        Members.album(backend, pid("Ganesh"), 2);
        // Every list then shows Ganesh first and Farook, who has no album, next.
        relateToPriya("Farook", "Ganesh");
        HomeNewActivity home = home("Priya");
        // The home's own three sections are checked as well as every list.
        for (int section : new int[]{R.id.recyclerview_new_matches, R.id.recyclerview_matched_profiles, R.id.recyclerview_viewed_me}) {
            assertGalleries(home, home.findViewById(section), "the home");
        }
        for (String label : LISTS) {
            assertGalleries(home, list(home, label), label);
        }
        for (Class<? extends Activity> screen : SEE_ALL) {
            Activity shown = Robolectric.setupActivity(screen);
            assertGalleries(shown, list(shown, R.id.recyclerProfiles), screen.getSimpleName());
        }
    }

    /** Ganesh's photo opens the gallery with his two images, Farook's with none. */
    private static void assertGalleries(Activity screen, RecyclerView list, String where) {
        String[] names = {"Ganesh", "Farook"};
        for (int i = 0; i < names.length; i++) {
            card(list, names[i]).findViewById(R.id.profile_image).performClick();
            ProfilesModel shown = (ProfilesModel) nextIntent(screen).getSerializableExtra("Imges");
            // 2 - 2 * i gives 2 images for Ganesh (i = 0) and 0 for Farook (i = 1); Farook's card
            // comes right after Ganesh's, so a gallery that kept the previous card's images would
            // show 2.
            assertEquals(where + ", " + names[i], 2 - 2 * i, shown.getGalleryImages().size());
        }
    }

    @Test
    public void aListWhoseViewIsMadeAgainStartsAgainFromItsFirstPage() {
        join();
        relateToPriya(MEN);
        // This preference keeps the Matches lists short, so they reach their end after few pages.
        Members.prefer(backend, pid("Priya"), "age_from", "25", "age_to", "30");
        HomeNewActivity home = home("Priya");
        for (String label : LISTS) {
            Fragment fragment = openFromDrawer(home, label);
            waitForProgress();
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerview_profiles);
            String firstPage = shown(list);
            // The whole list, paged to its end, kept to compare against the recreated view.
            List<String> all = scrolledToTheEnd(list);
            if (label.equals("Matches")) {
                // Another tab, paged to its end: the new view starts on the first tab again.
                ((View) list.getParent()).findViewById(R.id.text_new).performClick();
                waitForProgress();
                scrolledToTheEnd(list);
            }
            // Detaching and then attaching destroys and rebuilds the fragment's view but keeps the
            // fragment, so the new list must start again from page one instead of carrying on from
            // the old paging.
            home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            waitForProgress();
            // Looked up again, since the earlier RecyclerView belonged to the destroyed view.
            RecyclerView again = fragment.getView().findViewById(R.id.recyclerview_profiles);
            assertEquals(label, firstPage, shown(again));
            assertEquals(label, all, scrolledToTheEnd(again));
        }
    }

    /** Scrolls the list until its last page has loaded; answers the names then shown. */
    private static List<String> scrolledToTheEnd(RecyclerView list) {
        scrollToEnd(list);
        // Done once the adapter count equals the number of named cards; while more pages remain
        // the two differ (6 items against 5 names on New Profiles).
        waitFor(() -> list.getAdapter().getItemCount() == names(list).size());
        return names(list);
    }

    @Test
    public void anAnswerThatArrivesAfterItsScreenHasGoneIsDropped() {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        List<String> screens = new ArrayList<>(List.of(LISTS));
        screens.add("Home");
        screens.add("Search");
        for (String label : screens) {
            relateToPriya("Ganesh"); // again, as a tap that got through takes back Priya's shortlist
            // buildActivity keeps the controller so the screen can be destroyed on demand below.
            ActivityController<HomeNewActivity> controller = Robolectric.buildActivity(HomeNewActivity.class).setup();
            HomeNewActivity home = controller.get();
            waitForProgress();
            // On Search the tapped view is the edittext_star field; elsewhere it is Ganesh's
            // shortlist label, taken from the home's own section or from the drawer list.
            View tapped = label.equals("Home") ? card(home.findViewById(R.id.recyclerview_new_matches), "Ganesh").findViewById(R.id.text_shortlist)
                    : label.equals("Search") ? openFromDrawer(home, label).getView().findViewById(R.id.edittext_star)
                    : card(list(home, label), "Ganesh").findViewById(R.id.text_shortlist);
            synchronized (backend) { // the stand-in answers only once the screen has gone
                tapped.performClick();
                controller.pause().stop().destroy();
            }
            // There is no assertion: the test waits a full second so the late answer reaches the
            // screen that has already gone, and passes if that causes no crash.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    @Test
    public void eachSeeAllScreenSendsTheChosenInterestMessage() {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        // Ganesh is taken from New Profiles and Farook from Matched Profiles, matched by index
        // with SEE_ALL.
        String[] to = {"Ganesh", "Farook"};
        for (int i = 0; i < SEE_ALL.size(); i++) {
            TextView interest = card(seeAll(SEE_ALL.get(i)), to[i]).findViewById(R.id.text_send_inerest);
            interest.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioButton message = dialog.findViewById(R.id.radio_interest_message_3);
            message.performClick();
            dialog.findViewById(R.id.button_submit).performClick();
            waitFor(() -> interest.getText().toString().equals("Interest Sent"));
            // The receiver's address is the lower-cased name followed by @example.com.
            assertTrue(backend.lastMessageTo(to[i].toLowerCase() + "@example.com").endsWith(": " + message.getText()));
        }
    }

    @Test
    public void aTimedOutShortlistOrInterestOnTheNewProfilesScreenIsSentAgainNotThePage() throws IOException {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        RecyclerView list = seeAll(NewProfilesActivity.class);
        goSilent();
        // Each action's first timeout is retried, by then against the stand-in.
        StringConstants.maxTimeoutRetries = 2;
        TextView shortlist = card(list, "Ganesh").findViewById(R.id.text_shortlist);
        TextView interest = card(list, "Farook").findViewById(R.id.text_send_inerest);
        shortlist.performClick();
        interest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_interest_message_1).performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        // The URL is restored only after both taps, so the first attempts time out and the retries
        // reach the backend.
        StringConstants.mainUrl = backend.url();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted") && interest.getText().toString().equals("Interest Sent"));
        // The list must still show the same first page, proving a retried action did not reload
        // the page.
        assertEquals("[Ganesh, Farook, Elan, Dinesh, Chandru]", names(list).toString());
    }

    @Test
    public void aSeeAllScreenRunsOneRequestQueueAndEndsItWhenLeft() {
        join();
        loginAs(members.get("Priya"), "Priya", "pw");
        // Volley threads are counted before any see-all screen opens, as the baseline each screen
        // is checked against once it has been left.
        long before = volleyThreads();
        for (Class<? extends Activity> screen : SEE_ALL) {
            useAndLeave(Robolectric.buildActivity(screen).setup(), before);
        }
    }
}
