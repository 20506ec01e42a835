package backend;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Part of the backend stand-in: one member, with the profile fields under the names the app reads. */
class Member {
    /** The profile fields that myprofile.php and fullprofile.php answer with. */
    static final String[] PROFILE_FIELDS = {"name", "dob", "blood_group", "primary_mobile", "secondary_mobile",
            "landline_no", "email", "place_of_birth", "order_of_birth", "day_of_birth", "birth_time", "languages",
            "marital_status", "height", "weight", "subcaste", "physical_status", "education", "education_id",
            "education_details", "occupation", "company", "employee_in", "annual_income", "house_name",
            "chevvai_dosham", "thisai_irrupu", "star", "star_id", "rasi", "lagnam", "gothram", "father_name",
            "father_occupation", "mother_name", "mother_occupation", "brother", "brother_married", "sister",
            "sister_married", "family_status", "door_no", "street", "current_city", "current_district", "pincode",
            "living_country", "native_place", "native_district", "caste", "caste_id", "religion", "profilefor"};

    final String id;
    final String profileId;
    final Map<String, String> f = new LinkedHashMap<>();
    String gender;
    String password;
    boolean emailVerified, mobileVerified;
    String emailOtp, mobileOtp;
    /** The registration steps done: "step1" (personal) to "step4" (family). */
    final Set<String> steps = new HashSet<>();
    String image = "";
    String horoscope = "";
    final List<String[]> album = new ArrayList<>();
    boolean paid;
    int contactsLeft, horoscopesLeft;
    final Map<String, String> notifications = new LinkedHashMap<>();
    final Map<String, String> preference = new LinkedHashMap<>();

    Member(int number) {
        id = String.valueOf(number);
        profileId = "WM" + (1000 + number);
        for (String field : PROFILE_FIELDS) {
            f.put(field, "");
        }
        for (String type : new String[]{"push", "email", "sms"}) {
            notifications.put(type, "yes");
        }
    }

    String age() {
        return f.get("dob").isEmpty() ? "" : String.valueOf(Period.between(LocalDate.parse(f.get("dob")), LocalDate.now()).getYears());
    }

    boolean verified() {
        return emailVerified && mobileVerified;
    }
}
