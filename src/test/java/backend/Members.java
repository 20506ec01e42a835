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

    /** Marks a member paid, as only the tests may: the billing stand-in never does. */
    public static void pay(Backend b, String profileId, int contacts, int horoscopes) {
        Member m = b.byProfileId(profileId);
        m.paid = true;
        m.contactsLeft = contacts;
        m.horoscopesLeft = horoscopes;
    }

    /** Gives a member a horoscope image, as only the tests do. */
    public static void horoscope(Backend b, String profileId, byte[] image) {
        b.byProfileId(profileId).horoscope = b.storeImage(image);
    }
}
