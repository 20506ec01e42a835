/*
 * Robolectric tests of member search. They cover the Search tab form, its results screen, the
 * caste-, education- and star-wise search screens, shortlisting and sending interest, and how each
 * screen behaves when the server is offline or never answers. home() seeds the backend with one
 * searching woman and seven men, each differing from the matching pair by one criterion, then logs
 * in and opens home. Form tests drive the age popups and check-box dialogs. The wise screens go
 * through search(), which checks their choice list and two validation messages before ticking.
 * Results are read back as the count line plus the card names, and the offline, silent and thread
 * tests switch backend state between steps, so the order of calls in each test matters.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.winmatrimony.model.ProfilesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Members;

/** The search form, search results, and the caste-, education- and star-wise searches. */
public class SearchTest extends AppTest {
    /**
     * Ids stored beside each star, education and caste label, so each man's labels and ids agree
     * when man() adds him.
     */
    private static final Map<String, String> IDS = Map.of("Ashwini", "1", "Bharani", "2", "Rohini", "4",
            "SSLC", "1", "B.E", "7", "MBA", "14", "Brahmin", "2", "Mudaliar", "5", "Nadar", "6");

    /** Priya's home, and seven men: the full search of the form test leaves each out by one criterion, but Arun and Bala. */
    private HomeNewActivity home() {
        String[] priya = Members.add(backend, "Priya", "female", "1995-04-10", "pw");
        man("Arun", 27, "Unmarried", "Rohini", "B.E", "Mudaliar");
        man("Bala", 30, "Unmarried", "Ashwini", "MBA", "Nadar");
        man("Chandru", 40, "Unmarried", "Rohini", "B.E", "Mudaliar");
        man("Dinesh", 28, "Divorced", "Rohini", "B.E", "Mudaliar");
        man("Elan", 29, "Unmarried", "Bharani", "B.E", "Mudaliar");
        man("Farook", 31, "Unmarried", "Rohini", "SSLC", "Mudaliar");
        man("Ganesh", 33, "Unmarried", "Rohini", "B.E", "Brahmin");
        loginAs(priya, "Priya", "pw");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        // Waits for home's own requests, so later toasts and dialogs belong to the test's steps.
        waitForProgress();
        return home;
    }

    private void man(String name, int age, String marital, String star, String education, String caste) {
        // Born the given number of years plus one month ago, so each man has passed his birthday
        // and is exactly that age whatever today's date.
        Members.add(backend, name, "male", LocalDate.now().minusYears(age).minusMonths(1).toString(), "pw",
                "marital_status", marital, "star", star, "star_id", IDS.get(star), "education", education,
                "education_id", IDS.get(education), "caste", caste, "caste_id", IDS.get(caste));
    }

    /** The search results the screen opened, once loaded. */
    private static RecyclerView results(Activity from) {
        // The search started an intent; the results screen is built from it and given time to
        // load.
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, nextIntent(from)).setup().get();
        waitForProgress();
        return results.findViewById(R.id.recyclerProfiles);
    }

    /** "N Profiles Found: [the names on the cards]". */
    private static String shown(RecyclerView results) {
        // Card names come from names() in list order, for example "2 Profiles Found: [Bala,
        // Arun]".
        return text((Activity) results.getContext(), R.id.text_update_message) + ": " + names(results);
    }

    /** Opens a search form field's check box dialog, ticks these and applies. */
    private static void choose(View form, int field, int boxes, String... labels) {
        form.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = dialog.findViewById(boxes);
        // Choices load into the dialog asynchronously.
        waitFor(() -> list.getChildCount() > 0);
        for (String label : labels) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Labels absent from the list are skipped silently. Called with no labels, it only
                // applies, which clears the field.
                if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                    list.getChildAt(i).performClick();
                }
            }
        }
        dialog.findViewById(R.id.text_apply).performClick();
    }

    private static void age(View form, int field, int age) {
        form.findViewById(field).performClick();
        // The popup position is the age minus 21: age 25 picks position 4, age 35 picks 14.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(age - 21);
    }

    private static void unmarried(View form) {
        form.findViewById(R.id.edittext_marital_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_unmarried).performClick();
        dialog.findViewById(R.id.text_apply).performClick();
    }

    @Test
    public void theSearchFormFindsExactlyTheMatchingMembersPagedAndSaysWhenNoneMatch() {
        HomeNewActivity home = home();
        View form = openFromDrawer(home, "Search").getView();
        age(form, R.id.edittext_min_age, 25);
        age(form, R.id.edittext_max_age, 35);
        form.findViewById(R.id.text_search).performClick();
        // Age 25 to 35 leaves out only Chandru, at 40. Six are found, the first page shows five
        // with the latest added first, and scrolling to the end loads the sixth.
        RecyclerView aged = results(home);
        assertEquals("6 Profiles Found: [Ganesh, Farook, Elan, Dinesh, Bala]", shown(aged));
        scrollToEnd(aged);
        waitFor(() -> names(aged).size() == 6);
        assertEquals(6, aged.getAdapter().getItemCount());

        // Each criterion removes one more man. Unmarried drops Dinesh, the stars drop Elan
        // (Bharani), the educations drop Farook (SSLC), and the castes drop Ganesh (Brahmin),
        // leaving Bala and Arun.
        unmarried(form);
        choose(form, R.id.edittext_star, R.id.layout_star, "Rohini", "Ashwini");
        choose(form, R.id.edittext_education, R.id.layout_education, "B.E", "MBA");
        choose(form, R.id.edittext_caste, R.id.layout_caste, "Mudaliar", "Nadar");
        // Chosen labels are joined with "," in the order they were ticked.
        assertEquals("Rohini,Ashwini", ((TextView) form.findViewById(R.id.edittext_star)).getText().toString());
        form.findViewById(R.id.text_search).performClick();
        assertEquals("2 Profiles Found: [Bala, Arun]", shown(results(home)));

        // No man is 21 or 22, so the empty-state text shows and the list is hidden.
        age(form, R.id.edittext_min_age, 21);
        age(form, R.id.edittext_max_age, 22);
        form.findViewById(R.id.text_search).performClick();
        RecyclerView none = results(home);
        assertEquals(View.VISIBLE, ((Activity) none.getContext()).findViewById(R.id.text_no_matches).getVisibility());
        assertEquals(View.GONE, none.getVisibility());
    }

    /** Opens a wise search from the drawer; answers it once its check boxes have loaded. */
    private static Activity wiseSearch(HomeNewActivity home, String label, Class<? extends Activity> screen) {
        openFromDrawer(home, label);
        Activity search = Robolectric.buildActivity(screen, nextIntent(home)).setup().get();
        waitForProgress();
        return search;
    }

    /** Checks the boxes list the stand-in's entries, then searches with nothing, with a marital status, with these ticked. */
    private static String search(Activity screen, int grid, int entries, String first, String missing, String... ticks) {
        RecyclerView boxes = screen.findViewById(grid);
        List<String> labels = new ArrayList<>();
        // Each row is bound so that its check box, the row's first child, exists to read.
        for (int i = 0; i < boxes.getAdapter().getItemCount(); i++) {
            labels.add(((CheckBox) ((ViewGroup) bind(boxes, i)).getChildAt(0)).getText().toString());
        }
        assertEquals(entries, labels.size());
        assertEquals(first, labels.get(0));
        // Searching with nothing set must first ask for a marital status. Once unmarried is set,
        // it must ask for the screen's own choice.
        click(screen, R.id.text_search);
        assertEquals("Please select marital status", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // unmarried() takes any view containing the field, so the decor view serves for a whole
        // screen.
        unmarried(screen.getWindow().getDecorView());
        click(screen, R.id.text_search);
        assertEquals(missing, dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < boxes.getAdapter().getItemCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) bind(boxes, i)).getChildAt(0);
            if (List.of(ticks).contains(box.getText().toString())) {
                box.performClick();
            }
        }
        click(screen, R.id.text_search);
        return shown(results(screen));
    }

    @Test
    public void theCasteEducationAndStarSearchesListTheirChoicesAndFindTheTickedOnes() {
        HomeNewActivity home = home();
        // With no age limit, unmarried keeps all but Dinesh. Mudaliar or Nadar then drops Ganesh,
        // leaving five.
        assertEquals("5 Profiles Found: [Farook, Elan, Chandru, Bala, Arun]",
                search(wiseSearch(home, "Caste-wise Search", CasteWiseSearchActivity.class), R.id.recyclerview_caste,
                        14, "Adi Dravidar", "Please select caste", "Mudaliar", "Nadar"));
        // Only Bala has MBA and only Farook has SSLC.
        assertEquals("2 Profiles Found: [Farook, Bala]",
                search(wiseSearch(home, "Education-wise Search", EducationWiseSearchActivity.class),
                        R.id.recyclerview_education, 16, "SSLC", "Please select education", "MBA", "SSLC"));
        // Only Bala is Ashwini and only Elan is Bharani.
        assertEquals("2 Profiles Found: [Elan, Bala]",
                search(wiseSearch(home, "Star-wise Search", StarWiseSearchActivity.class), R.id.recyclerview_star,
                        27, "Ashwini", "Please select star", "Ashwini", "Bharani"));
    }

    @Test
    public void aSearchResultCanBeShortlistedAndSentInterest() {
        HomeNewActivity home = home();
        View form = openFromDrawer(home, "Search").getView();
        // An empty form matches every man.
        form.findViewById(R.id.text_search).performClick();
        View card = card(results(home), "Ganesh");
        TextView shortlist = card.findViewById(R.id.text_shortlist);
        TextView interest = card.findViewById(R.id.text_send_inerest);
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        interest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_interest_message_1).performClick();
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> interest.getText().toString().equals("Interest Sent"));

        // A new search must show both actions already done, so they were stored in the backend.
        form.findViewById(R.id.text_search).performClick();
        View again = card(results(home), "Ganesh");
        assertEquals("Shortlisted", text(again, R.id.text_shortlist));
        assertEquals("Interest Sent", text(again, R.id.text_send_inerest));
    }

    /**
     * Reads a text view anywhere inside a view tree, such as a card or the form.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static final List<Class<? extends Activity>> SEARCHES = List.of(CasteWiseSearchActivity.class,
            EducationWiseSearchActivity.class, StarWiseSearchActivity.class);

    /** How many alerts on screen say this, progress dialogs left out. */
    private static long alertsSaying(String message) {
        // Only dialogs still showing that have a standard message view are counted, so closed
        // alerts and progress dialogs never match.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && !(dialog instanceof ProgressDialog) && dialog.findViewById(android.R.id.message) != null
                && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())).count();
    }

    @Test
    public void aSearchThatCannotReachTheServerSaysSoAndAFailedFurtherPageLoadsWhenScrolledAgain() throws IOException {
        HomeNewActivity home = home();
        goOffline();
        // Each wise search screen loads its choices on opening and must then show OFFLINE in a
        // dialog.
        for (Class<? extends Activity> screen : SEARCHES) {
            Robolectric.setupActivity(screen);
            assertEquals(OFFLINE, dialogMessage());
        }

        // Setting the base URL back to the backend's address lets requests reach it again.
        StringConstants.mainUrl = backend.url();
        openFromDrawer(home, "Search").getView().findViewById(R.id.text_search).performClick();
        RecyclerView all = results(home);
        goOffline();
        scrollToEnd(all);
        // The further page fails while offline, reported by a toast.
        waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
        StringConstants.mainUrl = backend.url();
        scrollAgain(all);
        // Scrolling again after reconnecting must retry the failed page, so all seven men show.
        waitFor(() -> names(all).size() == 7);
    }

    @Test
    public void whenTheServerNeverAnswersEachSearchScreenGivesUpAndSaysSo() throws IOException {
        HomeNewActivity home = home();
        View form = openFromDrawer(home, "Search").getView();
        goSilent();
        for (Class<? extends Activity> screen : SEARCHES) {
            Robolectric.setupActivity(screen);
        }
        // The search tab's four choice lists, and a search.
        for (int field : new int[]{R.id.edittext_star, R.id.edittext_caste, R.id.edittext_education, R.id.edittext_occupation}) {
            form.findViewById(field).performClick();
        }
        form.findViewById(R.id.text_search).performClick();
        Robolectric.buildActivity(SearchResultActivity.class, nextIntent(home)).setup();
        // The three wise screens each raise a timeout alert; the five toasts come from the four
        // choice lists and the results screen.
        waitFor(() -> alertsSaying(TIMEOUT) == SEARCHES.size() && ShadowToast.shownToastCount() == 5);
        assertEquals(TIMEOUT, ShadowToast.getTextOfLatestToast());
        // Once every request has given up, no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void eachMultiSelectOfTheFormStartsFromNoPicksWhenOpenedAgain() {
        View form = openFromDrawer(home(), "Search").getView();
        int[][] fields = {{R.id.edittext_star, R.id.layout_star}, {R.id.edittext_caste, R.id.layout_caste},
                {R.id.edittext_education, R.id.layout_education}};
        String[] picks = {"Rohini", "Nadar", "MBA"};
        // Ticking the same label after reopening leaves it chosen rather than unticked, so each
        // opening starts with no picks. Applying with nothing ticked then empties the field.
        for (int i = 0; i < picks.length; i++) {
            choose(form, fields[i][0], fields[i][1], picks[i]);
            choose(form, fields[i][0], fields[i][1], picks[i]);
            assertEquals(picks[i], text(form, fields[i][0]));
            choose(form, fields[i][0], fields[i][1]);
            assertEquals("", text(form, fields[i][0]));
        }
    }

    @Test
    public void searchResultsGiveAMemberWithoutAnAlbumNoneOfTheAlbumBefore() {
        HomeNewActivity home = home();
        View form = openFromDrawer(home, "Search").getView();
        form.findViewById(R.id.text_search).performClick();
        // Ganesh, the first card, gets two album images; Farook, listed right after him, has none.
        Members.album(backend, text(card(results(home), "Ganesh"), R.id.text_matri_id), 2);
        Members.pay(backend, preferences().getString(StringConstants.prefUserProfileID, ""), 10, 5);
        // The first search after paying keeps the payment status; the results opened next show the album.
        form.findViewById(R.id.text_search).performClick();
        results(home);
        form.findViewById(R.id.text_search).performClick();
        RecyclerView paid = results(home);
        card(paid, "Farook").findViewById(R.id.profile_image).performClick();
        // Farook's gallery extra must not carry the album of the card before his.
        ProfilesModel farook = (ProfilesModel) nextIntent((Activity) paid.getContext()).getSerializableExtra("Imges");
        assertEquals(0, farook.getGalleryImages().size());
    }

    @Test
    public void searchResultsRunOneRequestQueueAndEndItWhenLeft() {
        HomeNewActivity home = home();
        openFromDrawer(home, "Search").getView().findViewById(R.id.text_search).performClick();
        // Records the Volley thread count before the results screen starts, as the baseline
        // useAndLeave compares against once the screen has been used and left.
        long before = volleyThreads();
        useAndLeave(Robolectric.buildActivity(SearchResultActivity.class, nextIntent(home)).setup(), before);
    }
}
