package com.ralneza.winmatrimony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import backend.Members;

/** My profile and its four editors, partner preference, the profile photo and the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmap scaling, so a shown image's colour can be read
public class MyProfileTest extends AppTest {
    /** The colours of the picked images and of the stand-in's no-photo image. */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, NO_PHOTO = 0xff90caf9;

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

    private static UserProfileActivity myProfile(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitFor(() -> !text(profile, R.id.text_name).isEmpty());
        return profile;
    }

    /** A small image of one colour, as a picked file holds it. */
    private static byte[] png(int colour) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Taps the button that opens the picker and answers with the image, as the device's picker does. */
    private static void pick(Activity activity, int button, byte[] image) {
        click(activity, button);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The colour in the middle of what an image view shows, -1 while it shows nothing. */
    private static int colour(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown == null || shown.getIntrinsicWidth() <= 0) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shown.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void myProfileFromTheDrawerShowsEverySection() {
        String[] priya = priya();
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        ((ListView) home.findViewById(R.id.list_drawer)).performItemClick(null, 1, 1);
        UserProfileActivity profile = myProfile(nextIntent(home));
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
        for (Object[] section : sections) {
            UserProfileActivity profile = myProfile(null);
            click(profile, (int) section[0]);
            Intent intent = nextIntent(profile);
            Activity editor = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            assertEquals("Update", text(editor, (int) section[1]));
            assertEquals(section[3], text(editor, (int) section[2]));
            type(editor, (int) section[2], (String) section[4]);
            click(editor, (int) section[1]);
            assertEquals("HomeNewActivity", nextScreen(editor));
            assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(section[4], text(myProfile(null), (int) section[5]));
        }
    }

    /** The labels ticked in a grid of check boxes. */
    private static String ticked(GridView grid) {
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(i);
            out.append(box.isChecked() ? box.getText() + ";" : "");
        }
        return out.toString();
    }

    private static void tick(GridView grid, String label) {
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(i);
            if (box.getText().toString().equals(label)) {
                box.performClick();
            }
        }
    }

    @Test
    public void partnerPreferenceShowsWhatWasSavedAndTheMatchedListFollowsIt() {
        String[] priya = priya();
        String thirty = LocalDate.now().minusYears(30).toString();
        Members.add(backend, "Arun", "male", thirty, "pw", "education_id", "4", "star_id", "4", "star", "Rohini");
        Members.add(backend, "Bala", "male", thirty, "pw", "education_id", "5", "star_id", "4", "star", "Rohini");
        Members.add(backend, "Chandran", "male", "1970-01-01", "pw", "education_id", "4", "star_id", "4", "star", "Rohini");
        PartnerPreferenceActivity preference = Robolectric.setupActivity(PartnerPreferenceActivity.class);
        type(preference, R.id.edittext_from_age, "25");
        type(preference, R.id.edittext_to_age, "35");
        tick(preference.findViewById(R.id.gridEducation), "B.A");
        tick(preference.findViewById(R.id.gridStar), "Rohini");
        click(preference, R.id.text_update);
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        preferences().edit().clear().commit();
        loginAs(priya, "Priya", "secret1");
        PartnerPreferenceActivity again = Robolectric.setupActivity(PartnerPreferenceActivity.class);
        assertEquals("B.A;", ticked(again.findViewById(R.id.gridEducation)));
        assertEquals("Rohini;", ticked(again.findViewById(R.id.gridStar)));
        assertEquals("25", text(again, R.id.edittext_from_age));
        assertEquals("35", text(again, R.id.edittext_to_age));

        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        RecyclerView matched = openList(home, "Matched Profiles");
        assertEquals(1, matched.getAdapter().getItemCount());
        assertEquals("1 Profiles Found", text(home, R.id.text_profiles_count));
    }

    @Test
    public void aPickedPhotoBecomesTheProfilePhotoOnTheHomeAndOnOtherMembersCards() throws Exception {
        priya();
        String[] arun = Members.add(backend, "Arun", "male", "1990-01-01", "pw");
        ProfilePhotoActivity photo = Robolectric.setupActivity(ProfilePhotoActivity.class);
        waitFor(() -> colour(photo.findViewById(R.id.image_profile_photo)) == NO_PHOTO);
        click(photo, R.id.text_change_profile_photo);
        Intent change = nextIntent(photo);
        assertEquals(PhotoUploadActivity.class.getName(), change.getComponent().getClassName());
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, change).setup().get();
        pick(upload, R.id.text_change_photo, png(RED));
        waitFor(() -> colour(upload.findViewById(R.id.image_profile)) == RED);

        ProfilePhotoActivity again = Robolectric.setupActivity(ProfilePhotoActivity.class);
        waitFor(() -> colour(again.findViewById(R.id.image_profile_photo)) == RED);
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitFor(() -> colour(home.findViewById(R.id.image_profile)) == RED);

        loginAs(arun, "Arun", "pw");
        RecyclerView cards = openList(Robolectric.setupActivity(HomeNewActivity.class), "Just Joined");
        waitFor(() -> cards.getChildCount() > 0 && colour(cards.getChildAt(0).findViewById(R.id.profile_image)) == RED);
    }

    @Test
    public void albumImagesAddedAndDeletedShowInThePaidMembersGallery() throws Exception {
        priya();
        String[] arun = Members.add(backend, "Arun", "male", "1990-01-01", "pw");
        PhotoUploadActivity upload = Robolectric.setupActivity(PhotoUploadActivity.class);
        LinearLayout album = upload.findViewById(R.id.layout_album);
        pick(upload, R.id.text_add_album, png(RED));
        waitFor(() -> album.getChildCount() == 1);
        pick(upload, R.id.text_add_album, png(GREEN));
        waitFor(() -> album.getChildCount() == 2);
        album.getChildAt(0).findViewById(R.id.text_delete).performClick();
        waitFor(() -> album.getChildCount() == 1 && colour(album.getChildAt(0).findViewById(R.id.image_album)) == GREEN);

        Members.pay(backend, arun[1], 5, 5);
        loginAs(arun, "Arun", "pw");
        HomeNewActivity home = Robolectric.setupActivity(HomeNewActivity.class);
        waitFor(() -> !text(home, R.id.text_new_matches_count).isEmpty());
        bind(openList(home, "Just Joined"), 0).findViewById(R.id.profile_image).performClick();
        GalleryActivity gallery = follow(home, GalleryActivity.class);
        LinearLayout images = gallery.findViewById(R.id.layout_images);
        assertEquals(1, images.getChildCount());
        waitFor(() -> colour((ImageView) images.getChildAt(0)) == GREEN);
    }
}
