package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: the home page, the profile lists, search, and the shortlist and
 * interest actions, all computed from the members and what they did.
 */
class Lists {
    /** The page size of the app's PaginationScrollListener1. */
    static final int PAGE_SIZE = 5;

    /** "from>to" pairs, oldest first. */
    final Set<String> shortlists = new LinkedHashSet<>();
    /** "from>to" to the interest message, oldest first. */
    final Map<String, String> interests = new LinkedHashMap<>();
    /** "viewer>viewed", oldest first; a new view moves the pair to the end. */
    final Set<String> views = new LinkedHashSet<>();

    private final Backend b;

    private Lists(Backend b) {
        this.b = b;
    }

    static Lists register(Backend b) {
        Lists l = new Lists(b);
        b.on("welcome", p -> {
            Member me = b.auth(p);
            if (me == null) {
                List<Object> refused = Collections.singletonList(map("message_code", "0"));
                return map("justjoined", refused, "matched", refused, "viewdme", refused);
            }
            Map<String, Object> home = map("customer_no", Backend.CUSTOMER_CARE,
                    "justjoined", Collections.singletonList(l.section(me, l.justJoined(me))),
                    "matched", Collections.singletonList(l.section(me, l.matched(me))),
                    "viewdme", Collections.singletonList(l.section(me, l.viewers(me))));
            for (int step = 1; step <= 4; step++) {
                home.put("step" + step, me.steps.contains("step" + step) ? "yes" : "no");
            }
            home.put("profile_photo", me.image.isEmpty() ? b.noPhoto() : me.image);
            return home;
        });
        l.list("just_joined", me -> l.justJoined(me));
        l.list("matched_profiles", me -> l.matched(me));
        l.list("who_interested_me", me -> l.related(l.interests.keySet(), me, false));
        l.list("interest_send", me -> l.related(l.interests.keySet(), me, true));
        l.list("shortlisted_profile", me -> l.related(l.shortlists, me, true));
        l.list("who_shortlisted_me", me -> l.related(l.shortlists, me, false));
        l.list("profile_history", me -> l.related(l.views, me, true));
        l.list("who_viewed_my_profile", me -> l.viewers(me));
        l.action("shortlist", (me, other) -> l.shortlists.add(me.id + ">" + other.id));
        l.action("remove_shortlist", (me, other) -> l.shortlists.remove(me.id + ">" + other.id));
        l.action("interest_remove", (me, other) -> l.interests.remove(me.id + ">" + other.id) != null);
        b.on("send_interest", p -> {
            Member me = b.auth(p);
            Member other = b.byProfileId(p.getOrDefault("partner_id", ""));
            String message = p.getOrDefault("interest", "");
            if (me == null || other == null || message.isEmpty()) {
                return map("response", map("message_code", "0"));
            }
            l.interests.put(me.id + ">" + other.id, message);
            b.send(other.f.get("email"), me.f.get("name") + " (" + me.profileId + ") is interested in you: " + message);
            return map("response", map("message_code", "1"));
        });
        b.on("search", p -> {
            Member me = b.auth(p);
            if (me == null) {
                return map("response", map("message_code", "0"));
            }
            // Stars come as names from the search form and as ids from the star-wise search.
            List<Member> found = filter(l.others(me), m -> inAgeRange(m, p.get("age_from"), p.get("age_to"))
                    && oneOf(p.get("marital_status"), m.f.get("marital_status"))
                    && oneOf(p.get("star"), m.f.get("star_id"), m.f.get("star"))
                    && oneOf(p.get("education"), m.f.get("education_id"))
                    && oneOf(p.get("caste"), m.f.get("caste_id")));
            return map("response", l.page(me, found, p.getOrDefault("pagination", "1"), "search_results", "profilecount"));
        });
        return l;
    }

    /** A paged list endpoint: {"result": {...}} with the page asked for in "pagination". */
    private void list(String name, Function<Member, List<Member>> query) {
        b.on(name, p -> {
            Member me = b.auth(p);
            if (me == null) {
                return map("result", map("message_code", "0"));
            }
            List<Member> all = query.apply(me);
            return map("result", page(me, all, p.getOrDefault("pagination", "1"), "profilelist", "profile_count"));
        });
    }

    /**
     * The paging fields, the member's payment fields, the total under totalKey and, under cardsKey,
     * the cards of the page asked for.
     */
    Map<String, Object> page(Member me, List<Member> all, String pageNumber, String cardsKey, String totalKey) {
        int page = Math.max(1, Integer.parseInt(pageNumber));
        List<Object> cards = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            cards.add(card(me, all.get(i)));
        }
        Map<String, Object> result = payment(me);
        result.put("count", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        result.put(totalKey, String.valueOf(all.size()));
        result.put(cardsKey, cards);
        return result;
    }

    /** message_code "1" with the member's payment status and remaining counts. */
    static Map<String, Object> payment(Member me) {
        return map("message_code", "1", "payment_status", me.paid ? "yes" : "no",
                "Remaining Contects", String.valueOf(me.contactsLeft), "Remaining Horoscope", String.valueOf(me.horoscopesLeft));
    }

    /** A welcome.php section: the count and the first page of a list. */
    private Map<String, Object> section(Member me, List<Member> all) {
        Map<String, Object> section = page(me, all, "1", "Profiles", "profilecount");
        section.remove("count");
        return section;
    }

    /** A shortlist or interest action on partner_id: {"response": {"message_code": "1"}} when done. */
    private void action(String name, BiFunction<Member, Member, Boolean> change) {
        b.on(name, p -> {
            Member me = b.auth(p);
            Member other = b.byProfileId(p.getOrDefault("partner_id", ""));
            boolean done = me != null && other != null && change.apply(me, other);
            return map("response", map("message_code", done ? "1" : "0"));
        });
    }

    /** A profile card as the lists, the home page and search show it; "album" only where there is one. */
    Map<String, Object> card(Member me, Member m) {
        List<Object> album = new ArrayList<>();
        for (String[] image : m.album) {
            album.add(map("image", image[1]));
        }
        Map<String, Object> card = map("id", m.id, "profile_id", m.profileId, "name", m.f.get("name"), "age", m.age(),
                "marital_status", m.f.get("marital_status"), "height", m.f.get("height"), "weight", m.f.get("weight"),
                "education", m.f.get("education"), "occupation", m.f.get("occupation"), "star", m.f.get("star"),
                "caste", m.f.get("caste"), "district", m.f.get("current_district"),
                "image", m.image.isEmpty() ? b.noPhoto() : m.image,
                "shortlist", yesNo(shortlists.contains(me.id + ">" + m.id)),
                "interest", yesNo(interests.containsKey(me.id + ">" + m.id)),
                "shortlist_id", me.id + ">" + m.id, "interest_id", me.id + ">" + m.id, "win_symbol", "",
                "profile_verification", yesNo(m.steps.size() == 4));
        if (!album.isEmpty()) {
            card.put("album", album);
        }
        return card;
    }

    static String yesNo(boolean yes) {
        return yes ? "yes" : "no";
    }

    /** Verified members of the other gender, newest first. */
    List<Member> others(Member me) {
        List<Member> out = new ArrayList<>();
        for (Member m : b.members) {
            if (m.verified() && !m.gender.equalsIgnoreCase(me.gender)) {
                out.add(0, m);
            }
        }
        return out;
    }

    List<Member> justJoined(Member me) {
        return others(me);
    }

    /** The other gender within the member's partner preference, where one is set. */
    List<Member> matched(Member me) {
        Map<String, String> pref = me.preference;
        return filter(others(me), m -> inAgeRange(m, pref.get("age_from"), pref.get("age_to"))
                && oneOf(pref.get("education"), m.f.get("education_id"))
                && oneOf(pref.get("star"), m.f.get("star_id"), m.f.get("star")));
    }

    List<Member> viewers(Member me) {
        return related(views, me, false);
    }

    /** The members on the other side of "from>to" pairs, newest first: those I chose, or those who chose me. */
    List<Member> related(Set<String> pairs, Member me, boolean mine) {
        List<Member> out = new ArrayList<>();
        for (String pair : pairs) {
            String[] ids = pair.split(">");
            if (ids[mine ? 0 : 1].equals(me.id)) {
                out.add(0, b.byId(ids[mine ? 1 : 0]));
            }
        }
        return out;
    }

    static List<Member> filter(List<Member> members, Predicate<Member> keep) {
        List<Member> out = new ArrayList<>();
        for (Member m : members) {
            if (keep.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean inAgeRange(Member m, String from, String to) {
        if (m.age().isEmpty()) {
            return isEmpty(from) && isEmpty(to);
        }
        int age = Integer.parseInt(m.age());
        return (isEmpty(from) || age >= Integer.parseInt(from.trim())) && (isEmpty(to) || age <= Integer.parseInt(to.trim()));
    }

    /** True when the comma-separated choices are empty or hold one of the values. */
    static boolean oneOf(String choices, String... values) {
        if (isEmpty(choices)) {
            return true;
        }
        List<String> chosen = new ArrayList<>();
        for (String choice : choices.split(",")) {
            chosen.add(choice.trim().toLowerCase());
        }
        for (String value : values) {
            if (chosen.contains(value.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }
}
