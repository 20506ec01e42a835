/*
 * Robolectric tests of sign-up. They cover filling the basic registration form, entering the email
 * and mobile codes the backend sends, walking a new member through the four profile steps the home
 * screen forwards to, and steps whose choice list cannot load. Screens are chained with follow(),
 * which builds the next screen from the intent the previous one started. Validation is checked
 * through the dialog message a screen shows when a required field is missing. Codes are read from
 * the last message the test backend recorded for an email address or mobile number.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Members;

/** Registration from the start: basic registration, the email and mobile OTPs, and the four profile steps. */
public class RegistrationTest extends AppTest {

    /**
     * Taps the field so its popup opens, then chooses by position. Positions index the list the
     * screen loaded, so lists fetched from the backend have to be filled first.
     */
    private static void pick(Activity activity, int field, ListPopupWindow popup, int position) {
        click(activity, field);
        popup.performItemClick(position);
    }

    private String otpSentTo(String to) {
        String message = backend.lastMessageTo(to);
        // The code is the text after the last space of the latest message, so the message has to
        // end with the code. With no space at all, lastIndexOf gives -1 and the whole message is
        // returned.
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void registerThenVerifyTheEmailAndTheMobile() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.registerPage(null);
        RegistrationActivity form = follow(login, RegistrationActivity.class);
        // Caste choices load from the backend, and the caste popup is used below, so the test
        // waits for them.
        waitFor(() -> !form.castList.isEmpty());
        assertEquals("Brahmin", form.castList.get(1));

        pick(form, R.id.edittext_profile_for, form.profile_popup, 0);
        type(form, R.id.edittext_name, "Kavya");
        pick(form, R.id.edittext_date, form.datePopup, 4);
        pick(form, R.id.edittext_month, form.monthPopup, 5);
        pick(form, R.id.edittext_year, form.yearPopup, 6);
        pick(form, R.id.edittext_religion, form.religion_popup, 0);
        pick(form, R.id.edittext_caste, form.caste_popup, 1);
        type(form, R.id.edittext_mobile_number, "9876543210");
        type(form, R.id.edittext_email_id, "kavya@example.com");
        type(form, R.id.edittext_password, "kavya1");
        type(form, R.id.edittext_confirm_password, "kavya1");
        // Every field but gender is filled, so the gender check is the one that fails.
        click(form, R.id.text_register);
        assertEquals("Please select gender", dialogMessage());

        click(form, R.id.layout_female);
        click(form, R.id.text_register);
        assertEquals("Basic Registration completed. Please check your E-Mail for OTP", dialogMessage());
        // Confirming the dialog is what moves on to the email code screen.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        EMailOTPVerificationActivity email = follow(form, EMailOTPVerificationActivity.class);
        assertEquals("Code is sent to kavya@example.com", text(email, R.id.text_message));
        type(email, R.id.edittext_otp, otpSentTo("kavya@example.com"));
        click(email, R.id.text_verify);

        MobileOTPVerificationActivity mobile = follow(email, MobileOTPVerificationActivity.class);
        // The first mobile code is kept, and a resend must produce a different one. The old code
        // is then rejected with "Invalid OTP" and only the latest one is accepted.
        String first = otpSentTo("9876543210");
        click(mobile, R.id.text_resend);
        waitFor(() -> !otpSentTo("9876543210").equals(first));
        type(mobile, R.id.edittext_otp, first);
        click(mobile, R.id.text_verify);
        assertEquals("Invalid OTP", dialogMessage());
        type(mobile, R.id.edittext_otp, otpSentTo("9876543210"));
        click(mobile, R.id.text_verify);

        follow(mobile, HomeNewActivity.class);
        // Verification ends logged in, with the name and the login flag stored in shared
        // preferences.
        assertEquals("Kavya", preferences().getString(StringConstants.prefUsername, ""));
        assertTrue(preferences().getBoolean("isLogin", false));
    }

    @Test
    public void theHomeLeadsANewMemberThroughTheFourProfileSteps() {
        String[] kavya = Members.add(backend, "Kavya", "female", "1996-06-05", "kavya1");
        // Clearing the steps makes the member look unfinished, so the home screen forwards into
        // the first profile step.
        Members.clearSteps(backend, kavya[1]);
        loginAs(kavya, "Kavya", "kavya1");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);

        RegistrationPersonalInformationActivity personal = follow(home, RegistrationPersonalInformationActivity.class);
        // Each step is first submitted empty to check its first validation message.
        click(personal, R.id.text_next);
        assertEquals("Please enter name", dialogMessage());
        type(personal, R.id.edittext_name, "Kavya");
        type(personal, R.id.edittext_dob, "1996-06-05");
        pick(personal, R.id.edittext_marital_status, personal.maritalPopup, 0);
        type(personal, R.id.edittext_height, "160 cm");
        type(personal, R.id.edittext_weight, "52 kg");
        type(personal, R.id.edittext_primary_mobile, "9876543210");
        type(personal, R.id.edittext_city, "Madurai");
        type(personal, R.id.edittext_district, "Madurai");
        click(personal, R.id.text_next);

        // After each step the screen returns home, which forwards to the next step; hence two
        // follows per step.
        RegistrationEmploymentDetailsActivity employment = follow(follow(personal, HomeNewActivity.class),
                RegistrationEmploymentDetailsActivity.class);
        click(employment, R.id.text_next);
        assertEquals("Please select education", dialogMessage());
        // Educations load from the backend; the pick at position 6 needs the list filled.
        waitFor(() -> !employment.educationList.isEmpty());
        pick(employment, R.id.edittext_education, employment.educationPopup, 6);
        click(employment, R.id.rb_private);
        type(employment, R.id.edittext_job_description, "Engineer");
        type(employment, R.id.edittext_company_name, "Acme");
        type(employment, R.id.edittext_annual_income, "6 lakhs");
        click(employment, R.id.text_next);

        RegistrationAstrologicalInformationActivity astro = follow(follow(employment, HomeNewActivity.class),
                RegistrationAstrologicalInformationActivity.class);
        click(astro, R.id.text_next);
        assertEquals("Please select star", dialogMessage());
        waitFor(() -> !astro.starList.isEmpty());
        pick(astro, R.id.edittext_star, astro.starPopup, 3);
        pick(astro, R.id.edittext_rasi, astro.rasiPopup, 1);
        pick(astro, R.id.edittext_lagnam, astro.lagnamPopup, 2);
        click(astro, R.id.rb_no);
        type(astro, R.id.edittext_pob, "Madurai");
        pick(astro, R.id.edittext_order_of_birth, astro.orderPopup, 0);
        pick(astro, R.id.edittext_day_of_birth, astro.dayPopup, 3);
        type(astro, R.id.edittext_time_of_birth, "06:30 AM");
        click(astro, R.id.text_next);

        RegistrationFamilyInformationActivity family = follow(follow(astro, HomeNewActivity.class),
                RegistrationFamilyInformationActivity.class);
        click(family, R.id.text_submit);
        assertEquals("Please enter father name", dialogMessage());
        // A validation error must leave the family step open.
        assertTrue(!family.isFinishing());
        type(family, R.id.edittext_father_name, "Raman");
        type(family, R.id.edittext_father_occupation, "Farmer");
        type(family, R.id.edittext_mother_name, "Lakshmi");
        type(family, R.id.edittext_mother_occupation, "Teacher");
        type(family, R.id.edittext_native_place, "Melur");
        type(family, R.id.edittext_native_district, "Madurai");
        click(family, R.id.rb_middle_class);
        click(family, R.id.text_submit);

        HomeNewActivity dashboard = follow(family, HomeNewActivity.class);
        // Waiting for the counts lets home finish loading. With all four steps done it stays open
        // and greets the member instead of forwarding again.
        waitFor(() -> !text(dashboard, R.id.text_new_matches_count).isEmpty());
        assertEquals("Welcome Kavya", text(dashboard, R.id.text_name));
        assertTrue(!dashboard.isFinishing());
    }

    @Test
    public void aProfileStepWhoseListCannotLoadSaysSoAndItsFieldOpensNothing() throws Exception {
        goOffline();
        RegistrationEmploymentDetailsActivity noEducations = Robolectric.setupActivity(RegistrationEmploymentDetailsActivity.class);
        assertEquals(OFFLINE, dialogMessage());
        // With the list failed, tapping the field must not open a popup over an empty list or
        // throw; reaching the end of the test is the check.
        click(noEducations, R.id.edittext_education);
        RegistrationAstrologicalInformationActivity noStars = Robolectric.setupActivity(RegistrationAstrologicalInformationActivity.class);
        assertEquals(OFFLINE, dialogMessage());
        click(noStars, R.id.edittext_star);
    }
}

