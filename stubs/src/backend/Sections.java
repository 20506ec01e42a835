package backend;

import static backend.Backend.map;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * Part of the backend stand-in: the four profile sections, each stored by its registration step
 * (which marks the step done for welcome.php) and by its edit_* endpoint.
 */
class Sections {

    static void register(Backend b) {
        section(b, "step1", new String[]{"personal_information", "edit_personalinfo"},
                "km_name", "name", "km_dob", "dob", "km_blood_group", "blood_group", "km_marital_status", "marital_status",
                "km_height", "height", "km_weight", "weight", "km_physical_status", "physical_status",
                "km_languages", "languages", "km_primary_mobile", "primary_mobile", "km_secondary_mobile", "secondary_mobile",
                "km_door_no", "door_no", "km_street", "street", "km_city", "current_city", "km_district", "current_district",
                "km_pincode", "pincode");
        section(b, "step2", new String[]{"employee_details", "edit_employee_details"},
                "km_education", "education_id", "km_employee_in", "employee_in", "km_occupation", "occupation",
                "km_company_name", "company", "km_annual_income", "annual_income");
        section(b, "step3", new String[]{"astrological_details", "edit_astrological_details"},
                "km_housename", "house_name", "km_gothram", "gothram", "km_star", "star_id", "km_rasi", "rasi",
                "km_lagnam", "lagnam", "km_thisai_irrupu", "thisai_irrupu", "km_dosham", "chevvai_dosham",
                "km_place_of_birth", "place_of_birth", "km_order_of_birth", "order_of_birth",
                "km_dayofbirth", "day_of_birth", "km_birthtime", "birth_time");
        section(b, "step4", new String[]{"family_details", "edit_family_details"},
                "km_father_name", "father_name", "km_father_occupation", "father_occupation", "km_mother_name", "mother_name",
                "km_mother_occupation", "mother_occupation", "km_native_place", "native_place",
                "km_native_district", "native_district", "bcount", "brother", "bmcount", "brother_married",
                "scount", "sister", "smcount", "sister_married", "family_status", "family_status");
    }

    /** Both endpoints store the parameters under their profile fields ({param, field} pairs) and mark the step done. */
    private static void section(Backend b, String step, String[] endpoints, String... paramsAndFields) {
        for (String endpoint : endpoints) {
            b.on(endpoint, p -> {
                Member m = b.byId(p.getOrDefault("user_id", ""));
                if (m == null) {
                    return map("result", "Invalid user");
                }
                if (p.containsKey("km_dob")) {
                    try {
                        LocalDate.parse(p.get("km_dob"));
                    } catch (DateTimeParseException e) {
                        return map("result", "Please enter date of birth as yyyy-mm-dd");
                    }
                }
                for (int i = 0; i < paramsAndFields.length; i += 2) {
                    m.f.put(paramsAndFields[i + 1], p.getOrDefault(paramsAndFields[i], ""));
                }
                if (p.containsKey("km_education")) {
                    m.f.put("education", b.nameOf("educations", m.f.get("education_id")));
                }
                if (p.containsKey("km_star")) {
                    m.f.put("star", b.nameOf("stars", m.f.get("star_id")));
                }
                m.steps.add(step);
                return map("result", "success");
            });
        }
    }
}
