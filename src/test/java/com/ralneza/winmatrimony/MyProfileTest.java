/*
 * Robolectric tests for the signed-in member's own profile. They cover the My profile screen
 * opened from the drawer, its four edit links, partner preference, the profile photo and the
 * album, and how these screens report an unreachable server. Each test first adds a member to the
 * backend and logs in through priya(). It then builds each next screen from the intent the current
 * one started, so data goes from the backend through one screen into the next. Images are
 * simulated picks: png() makes a wide or tall picture, pick() hands it to the app as the picker's
 * result, and shape() reads back which picture an image view ended up showing.
 */
package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backend.Members;

/** My profile and its four editors, partner preference, the profile photo and the album. */
public class MyProfileTest extends AppTest {
    /**
     * The shapes of the picked images and of the stand-in's (square) no-photo image: each screen
     * scales an image its own way but keeps its shape, so the shape tells which image it shows.
     */
    private static final String WIDE = "wide", TALL = "tall", NO_PHOTO = "square";

    /**
     * Adds a female member with every profile section filled, then logs in as her. Element 1 of
     * the returned array is what My profile shows as the profile id, and the array is passed back
     * to loginAs when a test has to log in again.
     */
    private String[] priya() {
        String[] priya = Members.add(backend, "Priya", "female", "1995-04-10", "secret1", "blood_group", "B+",
                "marital_status", "Unmarried", "height", "160 cm", "weight", "55 kg", "physical_status", "Normal",
                "languages", "Tamil", "secondary_mobile", "9000000001", "door_no", "5", "street", "North Street",
                "current_city", "Chennai", "current_district", "Chennai", "pincode", "600001", "education_id", "4",
                "education", "B.A", "employee_in", "Private", "occupation", "Teacher", "company", "City School",
                "annual_income", "300000", "house_name", "Lakshmi Illam", "gothram", "Kashyapa", "star_id", "4",
                "star", "Rohini", "rasi", "Rishabam", "lagnam", "Mesham", "thisai_irrupu", "East", "chevvai_dosham", "No",
                "place_of_birth", "Chennai", "order_of_birth", "1", "day_of_birth", "Monday", "birth_time", "06:30",
                "father_name", "Raman", "father_occupation", "Farmer", "mother_name", "Sita", "mother_occupation",
                "Homemaker", "native_place", "Salem", "native_district", "Salem", "family_status", "Middle class");
        loginAs(priya, "Priya", "secret1");
        return priya;
    }

    /**
     * Builds My profile from the intent; null opens it with no extras. It waits until the name
     * view is filled, since the profile arrives from the backend after setup; reading other fields
     * earlier would see empty text.
     */
    private static UserProfileActivity myProfile(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitFor(() -> !text(profile, R.id.text_name).isEmpty());
        return profile;
    }

    /** A small image of this shape, as a picked file holds it. */
    private static byte[] png(String shape) throws Exception {
        // Any shape other than WIDE gives 7 by 13, so passing NO_PHOTO would also produce a tall
        // image. shape() reads 13 by 7 as wide because 13*2 = 26 is at least 7*3 = 21.
        BufferedImage image = shape.equals(WIDE) ? new BufferedImage(13, 7, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(7, 13, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG bytes are what the registered stream serves, so the app decodes the pick as it would
        // a real file.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Taps the button that opens the picker and answers with the image, as the device's picker does. */
    private static void pick(Activity activity, int button, byte[] image) {
        click(activity, button);
        // The tap must have started an activity for result; the result is delivered against this
        // captured intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // nanoTime gives each pick its own address, so a second pick in the same test registers a
        // fresh, unread stream.
        Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        // RESULT_OK with the address as data is what the screen's result handling reads to load
        // the picked image.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * The shape of the image that Picasso or Glide shows in an image view ("" before it loads one,
     * while a placeholder shows): the decoded image's, which a scaled copy names in its description.
     */
    private static String shape(ImageView view) {
        Drawable shown = view.getDrawable();
        // Picasso's drawable is matched by its simple class name and read as a BitmapDrawable;
        // Glide's is matched by type. Anything else, including a placeholder or no drawable,
        // yields no bitmap and so "".
        Bitmap bitmap = shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable")
                ? ((BitmapDrawable) shown).getBitmap()
                : shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
        if (bitmap == null) {
            return "";
        }
        // A scaled bitmap carries its source size in its Robolectric description, such as "with
        // width 13 and height 7". That lets the decoded image's shape survive each screen's own
        // scaling; without that text the bitmap's own size is used.
        Matcher source = Pattern.compile("with width (\\d+) and height (\\d+)").matcher(shadowOf(bitmap).getDescription());
        boolean scaled = source.find();
        int width = scaled ? Integer.parseInt(source.group(1)) : bitmap.getWidth();
        int height = scaled ? Integer.parseInt(source.group(2)) : bitmap.getHeight();
        // Wide when width is at least 1.5 times height, tall when height is at least 1.5 times
        // width, otherwise square. 13x7: 26 >= 21, so wide. 7x13: 14 >= 39 fails, then 26 >= 21,
        // so tall. 10x10: 20 >= 30 fails both ways, so square.
        return width * 2 >= height * 3 ? WIDE : height * 2 >= width * 3 ? TALL : NO_PHOTO;
    }

    @Test
    public void myProfileFromTheDrawerShowsEverySection() {
        String[] priya = priya();
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        ((ListView) home.findViewById(R.id.list_drawer)).performItemClick(null, 1, 1);
        UserProfileActivity profile = myProfile(nextIntent(home));
        // ids and shown are parallel arrays, each expected text at the index of its view. The
        // living address joins door number, street, city, district and pincode with ", ".
        int[] ids = {R.id.text_profile_id, R.id.text_name, R.id.text_dob, R.id.text_blood_group, R.id.text_primary_contact,
                R.id.text_seconday_contact, R.id.text_height, R.id.text_languages, R.id.text_house_name, R.id.text_star,
                R.id.text_chevvai_dosam, R.id.text_tob, R.id.text_education, R.id.text_occupation_detail,
                R.id.text_employee_in, R.id.text_father_name, R.id.text_mothers_occupation, R.id.text_family_status,
                R.id.text_native_district, R.id.text_living_address};
        String[] shown = {priya[1], "Priya", "1995-04-10", "B+", "9100000000", "9000000001", "160 cm", "Tamil",
                "Lakshmi Illam", "Rohini", "No", "06:30", "B.A", "City School", "Private", "Raman", "Homemaker",
                "Middle class", "Salem", "5, North Street, Chennai, Chennai, 600001"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(profile, ids[i]));
        }
    }

    @Test
    public void eachEditLinkUpdatesItsSectionInUpdateMode() throws Exception {
        priya();
        // {link, button, field, value it is filled with, new value, where My profile shows it}
        Object[][] sections = {
                {R.id.text_basic_detail, R.id.text_next, R.id.edittext_weight, "55 kg", "58 kg", R.id.text_weight},
                {R.id.text_professional_info, R.id.text_next, R.id.edittext_company_name, "City School", "Town School",
                        R.id.text_occupation_detail},
                {R.id.text_religious_info, R.id.text_next, R.id.edittext_gothram, "Kashyapa", "Bharadwaja", R.id.text_gothram},
                {R.id.text_family_detail, R.id.text_submit, R.id.edittext_mother_occupation, "Homemaker", "Tailor",
                        R.id.text_mothers_occupation}};
        // A fresh My profile for each section reloads from the backend, so each round starts from
        // saved data, including the earlier rounds' changes.
        for (Object[] section : sections) {
            UserProfileActivity profile = myProfile(null);
            click(profile, (int) section[0]);
            Intent intent = nextIntent(profile);
            // The editor class is taken from the started intent rather than named. The link is
            // then checked by behaviour: the button reads Update and the field holds the saved
            // value.
            Activity editor = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            assertEquals("Update", text(editor, (int) section[1]));
            assertEquals(section[3], text(editor, (int) section[2]));
            type(editor, (int) section[2], (String) section[4]);
            click(editor, (int) section[1]);
            // Saving in update mode must lead to the home screen and toast success.
            assertEquals("HomeNewActivity", nextScreen(editor));
            assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
            // A newly built My profile must show the new value, so it was saved to the backend,
            // not just kept on the editor.
            assertEquals(section[4], text(myProfile(null), (int) section[5]));
        }
    }

    /** The labels ticked in a grid of check boxes. */
    private static String ticked(GridView grid) {
        // The grid fills asynchronously; reading before every adapter item has a child view would
        // miss boxes.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The check box in the child at position i is found by id i, so each box's id has to
            // equal its position.
            CheckBox box = grid.getChildAt(i).findViewById(i);
            // Each ticked label is followed by ";", for example "B.A;" for one ticked box and ""
            // for none.
            out.append(box.isChecked() ? box.getText() + ";" : "");
        }
        return out.toString();
    }

    private static void tick(GridView grid, String label) {
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(i);
            // Every box whose label matches is clicked, and clicking a box already ticked unticks
            // it.
            if (box.getText().toString().equals(label)) {
                box.performClick();
            }
        }
    }

    @Test
    public void partnerPreferenceShowsWhatWasSavedAndTheMatchedListFollowsIt() {
        String[] priya = priya();
        // Exactly thirty years old today, inside the 25 to 35 range typed below.
        String thirty = LocalDate.now().minusYears(30).toString();
        // Only the first of these three can match: the second differs from it only in education
        // id, the third only in birth date.
        Members.add(backend, "Arun", "male", thirty, "pw", "education_id", "4", "star_id", "4", "star", "Rohini");
        Members.add(backend, "Bala", "male", thirty, "pw", "education_id", "5", "star_id", "4", "star", "Rohini");
        Members.add(backend, "Chandran", "male", "1970-01-01", "pw", "education_id", "4", "star_id", "4", "star", "Rohini");
        PartnerPreferenceActivity preference = Robolectric.setupActivity(PartnerPreferenceActivity.class);
        type(preference, R.id.edittext_from_age, "25");
        type(preference, R.id.edittext_to_age, "35");
        tick(preference.findViewById(R.id.gridEducation), "B.A");
        tick(preference.findViewById(R.id.gridStar), "Rohini");
        click(preference, R.id.text_update);
        // The save is asynchronous; its success toast marks completion before local data is wiped.
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // With shared preferences cleared and a new login, the reopened screen can only show the
        // saved choices by loading them from the backend.
        preferences().edit().clear().commit();
        loginAs(priya, "Priya", "secret1");
        PartnerPreferenceActivity again = Robolectric.setupActivity(PartnerPreferenceActivity.class);
        assertEquals("B.A;", ticked(again.findViewById(R.id.gridEducation)));
        assertEquals("Rohini;", ticked(again.findViewById(R.id.gridStar)));
        assertEquals("25", text(again, R.id.edittext_from_age));
        assertEquals("35", text(again, R.id.edittext_to_age));

        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        RecyclerView matched = openList(home, "Matched Profiles");
        // Matched Profiles must follow the saved preference, so it lists one member and the count
        // text agrees.
        assertEquals(1, matched.getAdapter().getItemCount());
        assertEquals("1 Profiles Found", text(home, R.id.text_profiles_count));
    }

    @Test
    public void aPickedPhotoBecomesTheProfilePhotoOnTheHomeAndOnOtherMembersCards() throws Exception {
        priya();
        String[] arun = Members.add(backend, "Arun", "male", "1990-01-01", "pw");
        ProfilePhotoActivity photo = Robolectric.setupActivity(ProfilePhotoActivity.class);
        // Before any upload the screen shows the square no-photo image.
        waitFor(() -> shape(photo.findViewById(R.id.image_profile_photo)).equals(NO_PHOTO));
        click(photo, R.id.text_change_profile_photo);
        Intent change = nextIntent(photo);
        // The change link must open the upload screen, which is then built from that same intent.
        assertEquals(PhotoUploadActivity.class.getName(), change.getComponent().getClassName());
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, change).setup().get();
        pick(upload, R.id.text_change_photo, png(WIDE));
        waitFor(() -> shape(upload.findViewById(R.id.image_profile)).equals(WIDE));

        // Newly built screens must load the wide photo, so it was stored and not only shown
        // locally.
        ProfilePhotoActivity again = Robolectric.setupActivity(ProfilePhotoActivity.class);
        waitFor(() -> shape(again.findViewById(R.id.image_profile_photo)).equals(WIDE));
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitFor(() -> shape(home.findViewById(R.id.image_profile)).equals(WIDE));

        // Logged in as the other member, the first Just Joined card must show the same wide photo.
        loginAs(arun, "Arun", "pw");
        RecyclerView cards = openList(Robolectric.setupActivity(HomeNewActivity.class), "Just Joined");
        waitFor(() -> cards.getChildCount() > 0 && shape(cards.getChildAt(0).findViewById(R.id.profile_image)).equals(WIDE));
    }

    @Test
    public void albumImagesAddedAndDeletedShowInThePaidMembersGallery() throws Exception {
        priya();
        String[] arun = Members.add(backend, "Arun", "male", "1990-01-01", "pw");
        PhotoUploadActivity upload = Robolectric.setupActivity(PhotoUploadActivity.class);
        // Each album image appears as one child row of this layout.
        LinearLayout album = upload.findViewById(R.id.layout_album);
        pick(upload, R.id.text_add_album, png(WIDE));
        // Waiting for the first row before the second pick keeps the two uploads in order, so row
        // 0 is the wide image.
        waitFor(() -> album.getChildCount() == 1);
        pick(upload, R.id.text_add_album, png(TALL));
        waitFor(() -> album.getChildCount() == 2);
        // Deleting row 0, the wide image, must leave only the tall one.
        album.getChildAt(0).findViewById(R.id.text_delete).performClick();
        waitFor(() -> album.getChildCount() == 1 && shape(album.getChildAt(0).findViewById(R.id.image_album)).equals(TALL));

        // The other member is marked as paid before logging in; the album is then reached from his
        // view of the first Just Joined card.
        Members.pay(backend, arun[1], 5, 5);
        loginAs(arun, "Arun", "pw");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        // Waits for home's counts to load before opening a list from it.
        waitFor(() -> !text(home, R.id.text_new_matches_count).isEmpty());
        // Tapping the bound card's photo starts the gallery; follow builds that started
        // GalleryActivity.
        bind(openList(home, "Just Joined"), 0).findViewById(R.id.profile_image).performClick();
        GalleryActivity gallery = follow(home, GalleryActivity.class);
        LinearLayout images = gallery.findViewById(R.id.layout_images);
        // Only the remaining album image appears, and it is the tall one.
        assertEquals(1, images.getChildCount());
        waitFor(() -> shape((ImageView) images.getChildAt(0)).equals(TALL));
    }

    /** Waits until no dialog is on screen: each request sent has closed its progress dialog. */
    private static void waitForAllProgress() {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void partnerPreferenceAndTheProfilePhotoSayWhenTheServerCannotBeReached() throws Exception {
        priya();
        goOffline();
        PartnerPreferenceActivity preference = Robolectric.setupActivity(PartnerPreferenceActivity.class);
        waitForAllProgress();
        // Toast counts add up over the whole test. Opening partner preference leaves three with
        // the last saying OFFLINE, updating adds a fourth, and opening the photo screen a fifth.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        click(preference, R.id.text_update);
        waitForAllProgress();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());

        Robolectric.setupActivity(ProfilePhotoActivity.class);
        waitForAllProgress();
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }
}
