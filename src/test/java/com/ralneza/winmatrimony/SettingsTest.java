package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Members;

/** Settings, change password and app support against the stand-in. */
public class SettingsTest extends AppTest {

    /**
     * The array Members.add returned for the seeded member, handed on to loginAs.
     */
    private String[] meena;

    /**
     * Seeds Meena with the password old-pass and signs her in; the change-password test depends on
     * that exact password.
     */
    private void loggedIn() {
        meena = Members.add(backend, "Meena", "female", "1994-08-08", "old-pass");
        loginAs(meena, "Meena", "old-pass");
    }

    /** Settings once it has shown the stored switches (push stays on in these tests). */
    private SettingsActivity settings() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The push switch is expected to be on in every test, so its turning checked marks that
        // the stored values have been applied to the screen.
        waitFor(() -> ((Switch) settings.findViewById(R.id.switch_notification)).isChecked());
        return settings;
    }

    @Test
    public void settingsShowTheStoredSwitchesAndStoreEachChange() {
        loggedIn();
        SettingsActivity settings = settings();
        // Email notifications start on, so the click below switches them off and waitForProgress
        // waits for that save to finish.
        assertTrue(((Switch) settings.findViewById(R.id.switch_email_notification)).isChecked());
        click(settings, R.id.switch_email_notification);
        waitForProgress();

        // A new SettingsActivity, not the first one, so the unchecked state here can only come
        // from what was stored, not from the old view.
        Switch email = settings().findViewById(R.id.switch_email_notification);
        assertFalse(email.isChecked());
        // Switches the setting back on and reads it again from yet another fresh screen, so both
        // directions of the change are proven.
        email.performClick();
        waitForProgress();
        assertTrue(((Switch) settings().findViewById(R.id.switch_email_notification)).isChecked());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
        loggedIn();
        ChangePasswrodActivity change = Robolectric.setupActivity(ChangePasswrodActivity.class);
        type(change, R.id.edittext_old_password, "wrong");
        type(change, R.id.edittext_new_password, "new-pass");
        type(change, R.id.edittext_confirm_password, "new-pass");
        click(change, R.id.button_submit);
        // The new and confirm fields already match, so the wrong old password is the only reason
        // for this refusal.
        assertEquals("Old password is wrong", dialogMessage());

        // Only the old password is retyped; the new and confirm fields still hold new-pass from
        // before.
        type(change, R.id.edittext_old_password, "old-pass");
        click(change, R.id.button_submit);
        assertEquals("Your password changed succesfully", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("HomeNewActivity", nextScreen(change));
        // After the change the saved password must be the new one.
        assertEquals("new-pass", preferences().getString(StringConstants.prefPassword, ""));

        // Clearing the preferences logs Meena out, so LoginActivity shows its form instead of
        // forwarding to the home.
        preferences().edit().clear().commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edittext_username, "meena@example.com");
        type(login, R.id.edittext_password, "old-pass");
        click(login, R.id.text_login);
        // The old password must no longer be accepted once the change went through.
        assertEquals("Invalid email ID / mobile number or password", dialogMessage());
        type(login, R.id.edittext_password, "new-pass");
        click(login, R.id.text_login);
        assertEquals("HomeNewActivity", nextScreen(login));
    }

    @Test
    public void appSupportSendsTheMessageWithItsTypeAndReturnsHome() {
        loggedIn();
        AppSupportActivity support = Robolectric.setupActivity(AppSupportActivity.class);
        click(support, R.id.text_submit);
        assertEquals("Please enter your message", dialogMessage());
        // Whether the app or the backend refuses the empty message, nothing may be recorded as a
        // support message.
        assertNull(Members.lastSupportMessage(backend));

        click(support, R.id.edittext_suggestion);
        // Item 1 of the suggestions popup is the type that later arrives as Complaint and is named
        // in the toast.
        support.suggestionsPopup.performItemClick(1);
        type(support, R.id.edittext_mobile_number, "9876500000");
        type(support, R.id.edittext_message, "Please add more districts");
        click(support, R.id.text_submit);
        assertEquals("HomeNewActivity", nextScreen(support));
        assertEquals("Your Complaint submitted successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = Members.lastSupportMessage(backend);
        assertEquals("Complaint", sent.get("type"));
        assertEquals("Please add more districts", sent.get("message"));
    }

    @Test
    public void thePasswordKeptForRequestsIsLeftOutOfBackups() {
        // The FLAG_ALLOW_BACKUP bit must be clear in the application flags, because the test above
        // shows the password is kept in the preferences; the AND gives 0 only when that bit is
        // off.
        assertEquals(0, org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void appSupportSaysWhenTheServerCannotBeReachedOrGivesNoAnswer() throws Exception {
        loggedIn();
        // goOffline is set before the screen opens, so the first submit meets an unreachable
        // server and must show the OFFLINE text.
        goOffline();
        AppSupportActivity support = Robolectric.setupActivity(AppSupportActivity.class);
        type(support, R.id.edittext_message, "Please add more districts");
        click(support, R.id.text_submit);
        assertEquals(OFFLINE, dialogMessage());
        // goSilent then makes the same submit, with the message still typed, run into no answer,
        // which must give the TIMEOUT text.
        goSilent();
        click(support, R.id.text_submit);
        assertEquals(TIMEOUT, dialogMessage());
    }
}
