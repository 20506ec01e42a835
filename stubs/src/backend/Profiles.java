package backend;

import static backend.Backend.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Part of the backend stand-in: full profiles and my profile, contact and horoscope views, the
 * membership plan and the billing stand-in, partner preference, the profile photo and the album.
 */
class Profiles {
    /** The billing stand-in's own test values, not those of any real gateway. */
    static final String MERCHANT_KEY = "TESTKEY1", SALT = "testsalt1";
    static final String[] CONTACT_FIELDS = {"primary_mobile", "secondary_mobile", "landline_no", "email"};

    static void register(Backend b) {
        b.on("fullprofile", p -> {
            Member me = b.auth(p);
            Member other = b.byProfileId(p.getOrDefault("view_profile_id", ""));
            if (me == null || other == null) {
                return map("full_profile", map("message_code", "0"));
            }
            b.listing.views.remove(me.id + ">" + other.id);
            b.listing.views.add(me.id + ">" + other.id);
            Map<String, Object> details = details(b, me, other);
            if (!me.paid) {
                for (String field : CONTACT_FIELDS) {
                    details.put(field, "");
                }
            }
            return profile(me, details);
        });
        b.on("myprofile", p -> {
            Member me = b.auth(p);
            return me == null ? map("full_profile", map("message_code", "0")) : profile(me, details(b, me, me));
        });
        count(b, "contact_count", other -> true, me -> me.contactsLeft, me -> me.contactsLeft--);
        count(b, "horoscope_count", other -> !other.horoscope.isEmpty(), me -> me.horoscopesLeft, me -> me.horoscopesLeft--);
        b.on("membership", p -> map("membership", map("amount", "1500", "MERCHANT_KEY", MERCHANT_KEY, "SALT", SALT,
                "duration", "6 Months", "contact", "50 Contacts", "horoscope", "50 Horoscopes",
                "data1", "View the contact details and horoscopes of the profiles you like.",
                "data2", "Your membership starts as soon as the payment goes through.")));
        b.on("payment", p -> {
            Member me = b.auth(p);
            String signed = MERCHANT_KEY + "|" + p.get("txnid") + "|" + p.get("amount") + "|" + p.get("payment_type") + "|" + SALT;
            if (me == null || !MERCHANT_KEY.equals(p.get("merchant_key")) || !sha512(signed).equals(p.get("hash"))) {
                return map("result", "The payment could not be verified");
            }
            // The billing stand-in takes no money: no payment ever goes through here.
            return map("result", "Payment failed: the payment service is not available. You have not been charged.");
        });
        b.on("partner_preferences_list", p -> {
            Member me = b.auth(p);
            return map("response", me == null ? map("message_code", "0") : me.preference);
        });
        b.on("partner_preferences", p -> {
            Member me = b.auth(p);
            if (me == null) {
                return map("preferences", map("response", "Invalid user"));
            }
            for (String key : new String[]{"age_from", "age_to", "education", "star"}) {
                me.preference.put(key, p.getOrDefault(key, ""));
            }
            return map("preferences", map("response", "successfully updated"));
        });
        b.on("profilephoto", p -> {
            Member me = b.byId(p.getOrDefault("login_user_id", ""));
            return me == null ? map("message_code", "0") : map("profiledetails", me.image.isEmpty() ? b.noPhoto() : me.image);
        });
        upload(b, "photoupload", (me, url) -> me.image = url);
        upload(b, "albumupload", (me, url) -> me.album.add(new String[]{url.substring(url.lastIndexOf('/') + 1), url}));
        b.on("album", p -> {
            Member me = b.auth(p);
            List<Object> album = new ArrayList<>();
            for (String[] image : me == null ? Collections.<String[]>emptyList() : me.album) {
                album.add(map("id", image[0], "image", image[1]));
            }
            return map("album", album);
        });
        b.on("albumdelete", p -> {
            Member me = b.auth(p);
            boolean done = me != null && me.album.removeIf(image -> image[0].equals(p.get("album_id")));
            return map("result", done ? "success" : "No such image");
        });
    }

    /** The full_profile answer of fullprofile.php and myprofile.php. */
    private static Map<String, Object> profile(Member me, Map<String, Object> details) {
        Map<String, Object> full = Lists.payment(me);
        full.put("profile_details", Collections.singletonList(details));
        return map("full_profile", full);
    }

    /** Every profile field under the names both profile screens read, as the member sees them. */
    private static Map<String, Object> details(Backend b, Member me, Member m) {
        Map<String, Object> d = map("id", m.id, "profile_id", m.profileId, "age", m.age(),
                "bloodgroup", m.f.get("blood_group"), "image", m.image.isEmpty() ? b.noPhoto() : m.image,
                "horoscope", m.horoscope, "horoscope_status", Lists.yesNo(!m.horoscope.isEmpty()),
                "shortlist", Lists.yesNo(b.listing.shortlists.contains(me.id + ">" + m.id)),
                "interest", Lists.yesNo(b.listing.interests.containsKey(me.id + ">" + m.id)));
        d.putAll(m.f);
        return d;
    }

    /**
     * A paid member's view of partner_id's contact or horoscope, where it exists: message_code "1"
     * when one of the member's remaining views could be taken, "0" otherwise.
     */
    private static void count(Backend b, String name, Predicate<Member> exists, ToIntFunction<Member> left,
                              Consumer<Member> takeOne) {
        b.on(name, p -> {
            Member me = b.auth(p);
            Member other = b.byProfileId(p.getOrDefault("partner_id", ""));
            boolean done = me != null && other != null && me.paid && exists.test(other) && left.applyAsInt(me) > 0;
            if (done) {
                takeOne.accept(me);
            }
            return map("response", map("message_code", done ? "1" : "0"));
        });
    }

    /** An image upload: {"result": "success", "image": url} once stored and kept by keep. */
    private static void upload(Backend b, String name, BiConsumer<Member, String> keep) {
        b.on(name, p -> {
            Member me = b.auth(p);
            byte[] data;
            try {
                data = Base64.getDecoder().decode(p.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
            if (me == null || data.length == 0) {
                return map("result", "Please choose an image");
            }
            String url = b.storeImage(data);
            keep.accept(me, url);
            return map("result", "success", "image", url);
        });
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
