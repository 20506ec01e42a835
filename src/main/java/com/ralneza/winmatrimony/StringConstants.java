/*
 * Holds the app's shared settings for talking to the backend and storing user data: a base URL,
 * relative endpoint paths, key names for stored values, a timeout retry limit and a translator
 * from Volley errors to user-facing text. Callers build a full address by joining mainUrl with one
 * path, as TermsOfServiceActivity does with mainUrl+termsOfServiceUrl. Every field is public,
 * static and not final, so any code can reassign it at run time and every later reader sees the
 * change. ErrorMessage tests an error's class in a fixed order and returns the first matching
 * message.
 */
package com.ralneza.winmatrimony;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class StringConstants {
    /**
     * Prefix for every path below; it ends in a slash, so a path is appended with plain
     * concatenation and no separator of its own.
     */
    public static String mainUrl = "https://www.app-backend.example/mapiv1/";
    /**
     * Most paths end in '?', the start of a URL query, so request parameters can follow directly
     * when a caller puts them in the URL.
     */
    public static String personalInfoUrl = "personal_information.php?";
    public static String loginUrl = "login.php?";
    public static String forgotPasswordUrl = "forget_password.php?";
    public static String registrationUrl = "basic_registration.php?";
    public static String mobileOTPVerification = "mobile_otp_verification.php?";
    public static String resendMobileOTPUrl = "resent_mobileotp.php?";
    public static String emailOTPVerification = "email_otp_verification.php?";
    public static String resendEmailOTPUrl = "resent_emailotp.php?";
    public static String uploadProfilePic = "photoupload.php?";
    public static String astrologyInfo = "astrological_details.php?";
    public static String homePageUrl = "welcome.php?";
    public static String userProfileUrl = "myprofile.php?";
    public static String getProfilePhotoUrl = "profilephoto.php?";
    public static String employeeInfoUrl = "employee_details.php?";
    public static String familyInfoUrl = "family_details.php?";
    public static String casteListUrl = "caste.php?";
    public static String clearAlertUrl = "clear_alert.php?";
    public static String fullProfileUrl = "fullprofile.php?";
    public static String shortlistedYouUrl = "who_shortlisted_me.php?";
    public static String interestOnYouUrl = "who_interested_me.php?";
    public static String shortlistedByYouUrl = "shortlisted_profile.php?";
    public static String searchingUrl = "search.php?";
    public static String alertsListUrl = "alerts.php?";
    public static String shortlistProfileUrl = "shortlist.php?";
    public static String removeShortlistUrl = "remove_shortlist.php?";
    public static String sendInterestProfile = "send_interest.php?";
    public static String removeInterestProfile = "interest_remove.php?";
    public static String matchedProfilesUrl = "matched_profiles.php?";
    public static String interesteSentByYou = "interest_send.php?";
    public static String viewedYouUrl = "who_viewed_my_profile.php?";
    public static String viewedByYouUrl = "profile_history.php?";
    public static String changePasswordUrl = "change_password.php?";
    public static String paymentUrl = "payment.php?";
    public static String viewContactUrl = "contact_count.php?";
    public static String viewHoroscopeUrl = "horoscope_count.php?";
    public static String albumListUrl = "album.php?";
    public static String uploadAlbum = "albumupload.php?";
    public static String deleteAlbumUrl = "albumdelete.php?";
    public static String membershipUrl  = "membership.php?";
    public static String privacyUrl = "privacy_policy.php?";
    public static String termsOfServiceUrl = "terms_and_conditions.php?";
    public static String appSupportUrl = "app_support.php?";
    public static String popupUrl = "dailypopup.php?";
    public static String newProfilesUrl = "just_joined.php?";
    public static String getPartnerPreferenceUrl = "partner_preferences_list.php?";
    /**
     * This path and starListingUrl have no trailing '?', so anyone appending a query string to
     * either must add the '?' themselves.
     */
    public static String educationListingUrl = "education_list.php";
    public static String starListingUrl = "star_list.php";
    public static String PartnerPreferenceUpdateUrl = "partner_preferences.php?";
    public static String updateEmployeeInfoUrl = "edit_employee_details.php?";
    public static String updateAstrologyInfo = "edit_astrological_details.php?";
    public static String updateFamilyInfoUrl = "edit_family_details.php?";
    public static String updatePersonalInfoUrl = "edit_personalinfo.php?";
    public static String updateNotification = "notification_settings.php?";
    public static String getNotificationStatusUrl = "get_notification_setting.php?";

    /** How many times in a row a screen sends a timed-out request again before it gives up and says so. */
    public static int maxTimeoutRetries = 2;

    //Shared Preferences Keys
    public static String prefMySharedPreference = "WinMatrimonyPreference";
    /**
     * These values are the names the data is stored under, so changing one makes data saved under
     * the old name unreachable through the new one.
     */
    public static String prefIsRegistered = "IsRegistered";
    public static String prefUserID = "UserID";
    public static String prefUserProfileID = "UserProfileID";
    public static String prefUsername = "UserName";
    public static String prefUserMobileNumber = "UserMobileNumber";
    public static String prefUserEmail = "UserEmailID";
    public static String prefIsMobileVerified = "IsMobileVerified";
    public static String prefIsEmailVerified = "IsEmailVerified";
    /**
     * The singular and plural fields for caste, education and star name different keys: the
     * 'Selected...' key versus the full-list key.
     */
    public static String prefCasteList = "SelectedCasteList";
    public static String prefCastesList = "CastsList";
    public static String prefEducationList = "SelectedEducationList";
    public static String prefEducationsList = "EducationsList";
    public static String prefStarList = "SelectedStarList";
    public static String prefStarsList = "StarsList";
    public static String prefOccupationList = "OccupationsList";
    public static String prefCustomerCareNumber = "CustomerCareNumber";
    public static String prefPaymentStatus = "PaymentStatus";
    public static String prefRemainingContacts = "RemainingContacts";
    public static String prefRemainingHoroscopes = "RemainingHoroscopes";
    public static String prefKey = "Key";
    public static String prefRegID = "RegID";
    public static String prefPassword = "Password";
    public static String prefUserImage = "UserImage";

    // Returns null for error types not handled below
    public static String ErrorMessage(VolleyError error) {
        // Starts as null so that an unmatched type falls through and is returned as null; a null
        // error also gets null, since instanceof is false for null.
        String error_message = null;
        // The branches run top to bottom and the first instanceof match wins, so an error subclass
        // that matches an earlier branch gets that branch's text.
        if (error instanceof NetworkError) {
            error_message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ServerError) {
            error_message = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            // An authentication failure gets the same text as a lost connection, so a caller
            // cannot tell the two apart by the returned message alone.
            error_message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            error_message = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            error_message = "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof TimeoutError) {
            // TermsOfServiceActivity compares against this exact text to detect a timeout, so
            // editing it here changes whether that screen retries.
            error_message = "Connection TimeOut! Please check your internet connection.";
        }
        return error_message;
    }
}
