package backend;

import java.util.HashMap;
import java.util.Map;

/** Test setup on the stand-in's state: members made through its own registration code. */
public class Members {

    /**
     * A verified member with every registration step done; the field pairs set profile fields
     * (e.g. "star_id", "3"). Answers {user id, profile id}.
     */
    public static String[] add(Backend b, String name, String gender, String dob, String password, String... fields) {
        Map<String, String> p = new HashMap<>();
        String[] ymd = dob.split("-");
        p.put("member_name", name);
        p.put("gender", gender);
        p.put("year", ymd[0]);
        p.put("month", ymd[1]);
        p.put("date", ymd[2]);
        p.put("religion", "1");
        p.put("caste", "2");
        p.put("email", name.toLowerCase().replace(' ', '.') + "@example.com");
        p.put("mobile", "9" + (100000000 + b.members.size()));
        p.put("password", password);
        Member m;
        synchronized (b) {
            m = (Member) Accounts.registerMember(b, p);
        }
        m.emailVerified = m.mobileVerified = true;
        for (int step = 1; step <= 4; step++) {
            m.steps.add("step" + step);
        }
        for (int i = 0; i < fields.length; i += 2) {
            m.f.put(fields[i], fields[i + 1]);
        }
        return new String[]{m.id, m.profileId};
    }

    /** Undoes the member's registration steps, as for one who has just verified the mobile. */
    public static void clearSteps(Backend b, String profileId) {
        b.byProfileId(profileId).steps.clear();
    }

    /** The newest message the stand-in's support desk got, as posted, or null. */
    public static Map<String, String> lastSupportMessage(Backend b) {
        return b.support.isEmpty() ? null : b.support.get(b.support.size() - 1);
    }

    /** Marks a member paid, as only the tests may: the billing stand-in never does. */
    public static void pay(Backend b, String profileId, int contacts, int horoscopes) {
        Member m = b.byProfileId(profileId);
        m.paid = true;
        m.contactsLeft = contacts;
        m.horoscopesLeft = horoscopes;
    }

    /** Records a profile view (viewer, viewed: profile ids), as opening a full profile does. */
    public static void view(Backend b, String viewer, String viewed) {
        synchronized (b) {
            String pair = b.byProfileId(viewer).id + ">" + b.byProfileId(viewed).id;
            b.listing.views.remove(pair);
            b.listing.views.add(pair);
        }
    }

    /** Another member's shortlist of a profile (profile ids). */
    public static void shortlist(Backend b, String from, String to) {
        synchronized (b) {
            b.listing.shortlists.add(b.byProfileId(from).id + ">" + b.byProfileId(to).id);
        }
    }

    /** Another member's interest in a profile (profile ids). */
    public static void interest(Backend b, String from, String to, String message) {
        synchronized (b) {
            b.listing.interests.put(b.byProfileId(from).id + ">" + b.byProfileId(to).id, message);
        }
    }

    /** Sets partner preference fields as partner_preferences.php receives them (e.g. "age_from", "25"). */
    public static void prefer(Backend b, String profileId, String... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            b.byProfileId(profileId).preference.put(fields[i], fields[i + 1]);
        }
    }

    /** Gives a member album images (the stand-in's placeholder image); answers their URLs. */
    public static String[] album(Backend b, String profileId, int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = b.storeImage(b.images.get("nophoto.png"));
            b.byProfileId(profileId).album.add(new String[]{String.valueOf(i + 1), urls[i]});
        }
        return urls;
    }

    /** Gives a member a horoscope image, as only the tests do. */
    public static void horoscope(Backend b, String profileId, byte[] image) {
        b.byProfileId(profileId).horoscope = b.storeImage(image);
    }
}
