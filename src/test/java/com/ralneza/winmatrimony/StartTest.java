package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Members;

/** The start, sign-in, the home screen and logging out, driven from LoginActivity. */
public class StartTest extends AppTest {

    private String[] priya() {
        return Members.add(backend, "Priya", "female", "1995-04-10", "secret1");
    }

    /**
     * Opens a fresh LoginActivity for each attempt and submits; the activity is returned so the
     * caller can check the next screen or the dialog.
     */
    private LoginActivity loginWith(String username, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edittext_username, username);
        type(login, R.id.edittext_password, password);
        click(login, R.id.text_login);
        return login;
    }

    @Test
    public void theAppStartsOnLoginAndALoggedInMemberLandsOnTheHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With nothing saved, the login screen stays open and shows its form.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.edittext_username).isShown());

        // Once a member is saved as logged in, a new LoginActivity finishes itself and forwards to
        // HomeNewActivity.
        loginAs(priya(), "Priya", "secret1");
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals("HomeNewActivity", nextScreen(again));
    }

    @Test
    public void logInWithTheRightPassword() {
        String[] priya = priya();
        LoginActivity login = loginWith("priya@example.com", "secret1");
        assertEquals("HomeNewActivity", nextScreen(login));
        // A good login saves the first two entries Members.add gave back as user ID and profile
        // ID, along with the password and isLogin set to true.
        assertEquals(priya[0], preferences().getString(StringConstants.prefUserID, ""));
        assertEquals(priya[1], preferences().getString(StringConstants.prefUserProfileID, ""));
        assertEquals("secret1", preferences().getString(StringConstants.prefPassword, ""));
        assertTrue(preferences().getBoolean("isLogin", false));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldGetsItsMessage() {
        priya();
        loginWith("priya@example.com", "wrong");
        assertEquals("Invalid email ID / mobile number or password", dialogMessage());
        // Each empty field has its own message, checked one at a time; none of the failures may
        // set isLogin.
        loginWith("", "secret1");
        assertEquals("Please enter email ID or mobile number", dialogMessage());
        loginWith("priya@example.com", "");
        assertEquals("Please enter password", dialogMessage());
        assertFalse(preferences().getBoolean("isLogin", false));
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatLogsIn() {
        priya();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edittext_username, "priya@example.com");
        click(login, R.id.text_forgot_password);
        assertEquals("A new password has been sent to your email ID", dialogMessage());
        String mail = backend.lastMessageTo("priya@example.com");
        String newPassword = mail.substring(mail.lastIndexOf(' ') + 1);

        assertEquals("HomeNewActivity", nextScreen(loginWith("priya@example.com", newPassword)));
    }

    @Test
    public void theHomeShowsItsSectionsAndOpensEveryScreen() {
        String[] priya = priya();
        // Of the three extra members two are men, and the match counts below expect exactly 2.
        Members.add(backend, "Arun", "male", "1990-01-01", "pw");
        Members.add(backend, "Bala", "male", "1991-02-02", "pw");
        Members.add(backend, "Chitra", "female", "1993-03-03", "pw");
        loginAs(priya, "Priya", "secret1");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        // The home fills its counts after loading, so the assertions wait until the new-matches
        // text is no longer empty.
        waitFor(() -> !text(home, R.id.text_new_matches_count).isEmpty());

        assertEquals("Welcome Priya", text(home, R.id.text_name));
        assertEquals("2 New Matches", text(home, R.id.text_new_matches_count));
        assertEquals("2 Matches Based on your Preferences", text(home, R.id.text_matched_profiles_count));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerview_new_matches)).getAdapter().getItemCount());
        // No profile views are made in this test, so the viewed-me list is expected to be hidden.
        assertEquals(RecyclerView.GONE, home.findViewById(R.id.recyclerview_viewed_me).getVisibility());

        click(home, R.id.text_new_matches_see_all);
        assertEquals("NewProfilesActivity", nextScreen(home));
        click(home, R.id.text_viewed_me_see_all);
        assertEquals("ViewedByMeProfilesActivity", nextScreen(home));
        click(home, R.id.text_matched_profiles_see_all);
        assertEquals("MatchedProfilesActivity", nextScreen(home));

        // Names listed in drawer order: entry i is clicked at position i. Names ending in Fragment
        // are swapped into frame_container inside the home, and the rest open a new screen.
        String[] screens = {"HomeFragment", "UserProfileActivity", "ProfilePhotoActivity", "PartnerPreferenceActivity",
                "SearchFragment", "CasteWiseSearchActivity", "EducationWiseSearchActivity", "StarWiseSearchActivity",
                "MatchedProfilesFragment", "MatchedProfilesListFragment", "JustJoinedFragment", "InterestOnYouFragment",
                "InterestSentByYouFragment", "ShortlistedByYouFragment", "ShortlistedYouFragment", "ViewedByYouFragment",
                "ViewedYouFragment", "MembershipActivity", "SettingsActivity", "AppSupportActivity",
                "PrivacyPolicyActivity", "TermsOfServiceActivity"};
        ListView drawer = home.findViewById(R.id.list_drawer);
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            if (screens[i].endsWith("Fragment")) {
                // executePendingTransactions returns whether any transaction ran; the `|| true`
                // makes the condition hold either way, so this only forces the committed fragment
                // change to run before the lookup.
                waitFor(() -> home.getSupportFragmentManager().executePendingTransactions() || true);
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
                assertEquals(screens[i], shown.getClass().getSimpleName());
            } else {
                assertEquals(screens[i], nextScreen(home));
            }
        }
    }

    @Test
    public void logOutFromSettingsReturnsToLoginWithThePreferencesCleared() {
        loginAs(priya(), "Priya", "secret1");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings, R.id.layout_signout);
        // The dialog text is not checked here; the call only comes before pressing the confirm
        // button.
        dialogMessage();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("LoginActivity", nextScreen(settings));
        // Logging out must empty every preference, not only isLogin.
        assertTrue(preferences().getAll().isEmpty());
    }

    @Test
    public void aStalePasswordSendsTheHomeBackToLogin() {
        // The saved password differs from Priya's real secret1, so the requests the home sends
        // with it fail authentication.
        loginAs(priya(), "Priya", "changed-elsewhere");
        ActivityController<HomeNewActivity> home = Robolectric.buildActivity(HomeNewActivity.class).setup();
        Activity activity = home.get();
        // On that failure the home sends the member back to login, finishes itself and clears
        // isLogin.
        assertEquals("LoginActivity", nextScreen(activity));
        assertTrue(activity.isFinishing());
        assertFalse(preferences().getBoolean("isLogin", false));
    }
}
