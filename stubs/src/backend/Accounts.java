/*
 * Registers the account handlers on a Backend: registration, email and mobile OTP checks and
 * resends, login, password reset, notification settings, password change and support messages.
 * Each handler takes the posted form fields as a map and returns a map that the Backend writes as
 * JSON. A member moves through the steps in order: registerMember adds the member and sends an
 * email OTP. Email verification then sends a mobile OTP. Mobile verification is refused until the
 * email is verified, and it answers the same fields as a login. byContact matches email and mobile
 * case-insensitively, and an empty value never matches. OTPs and new passwords go only through
 * Backend.send, which prints them and keeps them in its outbox.
 */
package backend;

import static backend.Backend.map;

import java.util.Map;

/** Part of the backend stand-in: registration, OTPs, login and passwords. */
class Accounts {

    static void register(Backend b) {
        registerSettings(b);
        b.on("basic_registration", p -> {
            Object result = registerMember(b, p);
            return result instanceof Member ? map("result", "success", "user_id", ((Member) result).id) : map("result", result);
        });
        b.on("email_otp_verification", p -> {
            Member m = b.byId(p.getOrDefault("user_id", ""));
            if (m == null || !p.getOrDefault("otp", "").equals(m.emailOtp)) {
                return map("result", "Invalid OTP");
            }
            m.emailVerified = true;
            sendMobileOtp(b, m);
            return map("result", "success");
        });
        b.on("resent_emailotp", p -> {
            Member m = byContact(b, "email", p.getOrDefault("email", ""));
            if (m == null) {
                return map("result", "Email ID not registered");
            }
            sendEmailOtp(b, m);
            return map("result", "success");
        });
        b.on("mobile_otp_verification", p -> {
            Member m = b.byId(p.getOrDefault("user_id", ""));
            if (m == null || !m.emailVerified || !p.getOrDefault("otp", "").equals(m.mobileOtp)) {
                return map("result", "Invalid OTP");
            }
            m.mobileVerified = true;
            return loggedIn(m, p);
        });
        b.on("resent_mobileotp", p -> {
            Member m = byContact(b, "primary_mobile", p.getOrDefault("mobileno", ""));
            if (m == null) {
                return map("result", "Mobile number not registered");
            }
            sendMobileOtp(b, m);
            return map("result", "success");
        });
        b.on("login", p -> {
            String username = p.getOrDefault("username", "");
            Member m = byContact(b, "email", username);
            if (m == null) {
                m = byContact(b, "primary_mobile", username);
            }
            if (m == null || !m.password.equals(p.getOrDefault("password", ""))) {
                return map("result", "Invalid email ID / mobile number or password");
            }
            if (!m.verified()) {
                return map("result", "Please verify your email ID and mobile number to log in");
            }
            return loggedIn(m, p);
        });
        b.on("forget_password", p -> {
            Member m = byContact(b, "email", p.getOrDefault("email", ""));
            if (m == null) {
                return map("result", "Email ID not registered");
            }
            m.password = b.newPassword();
            b.send(m.f.get("email"), "Your new Win Matrimony password is " + m.password);
            return map("result", "success");
        });
    }

    /** Settings, change password and app support. */
    static void registerSettings(Backend b) {
        b.on("get_notification_setting", p -> {
            Member m = b.auth(p);
            return m == null ? map("message_code", "0") : m.notifications;
        });
        b.on("notification_settings", p -> {
            Member m = b.auth(p);
            String type = p.getOrDefault("type", "");
            if (m == null || !m.notifications.containsKey(type)) {
                return map("result", "Invalid request");
            }
            m.notifications.put(type, "yes".equals(p.get("status")) ? "yes" : "no");
            return map("result", "success");
        });
        b.on("change_password", p -> {
            Member m = b.byId(p.getOrDefault("user_id", ""));
            if (m == null || !m.password.equals(p.getOrDefault("oldpassword", ""))) {
                return map("result", "Old password is wrong");
            }
            m.password = p.getOrDefault("newpassword", "");
            return map("result", "success");
        });
        b.on("app_support", p -> {
            if (p.getOrDefault("message", "").trim().isEmpty()) {
                return map("result", "Please enter your message");
            }
            b.support.add(p);
            System.out.println("[support desk] " + p.get("type") + " from " + p.get("mobileno") + " (" + p.get("mobilemodel")
                    + "): " + p.get("message"));
            return map("result", "success");
        });
    }

    /** basic_registration.php: the new member, or the message that refuses it. */
    static Object registerMember(Backend b, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String mobile = p.getOrDefault("mobile", "").trim();
        if (email.isEmpty() || mobile.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return "Please fill in all the fields";
        }
        if (byContact(b, "email", email) != null) {
            return "Email ID already registered";
        }
        if (byContact(b, "primary_mobile", mobile) != null) {
            return "Mobile number already registered";
        }
        Member m = new Member(b.members.size() + 1);
        m.gender = p.getOrDefault("gender", "");
        m.password = p.get("password");
        m.f.put("name", p.getOrDefault("member_name", ""));
        m.f.put("profilefor", p.getOrDefault("profilefor", ""));
        m.f.put("dob", p.getOrDefault("year", "") + "-" + p.getOrDefault("month", "") + "-" + p.getOrDefault("date", ""));
        m.f.put("religion", "1".equals(p.get("religion")) ? "Hindu" : "Christian");
        m.f.put("caste_id", p.getOrDefault("caste", ""));
        m.f.put("caste", b.nameOf("castes", p.getOrDefault("caste", "")));
        m.f.put("primary_mobile", mobile);
        m.f.put("email", email);
        b.members.add(m);
        sendEmailOtp(b, m);
        return m;
    }

    static Member byContact(Backend b, String field, String value) {
        for (Member m : b.members) {
            if (!value.isEmpty() && m.f.get(field).equalsIgnoreCase(value)) {
                return m;
            }
        }
        return null;
    }

    private static void sendEmailOtp(Backend b, Member m) {
        m.emailOtp = b.otp();
        b.send(m.f.get("email"), "Your Win Matrimony email OTP is " + m.emailOtp);
    }

    private static void sendMobileOtp(Backend b, Member m) {
        m.mobileOtp = b.otp();
        b.send(m.f.get("primary_mobile"), "Your Win Matrimony mobile OTP is " + m.mobileOtp);
    }

    /** What a verified member's app keeps after the mobile OTP or a login. */
    private static Object loggedIn(Member m, Map<String, String> p) {
        return map("result", "success", "auto_increment_id", m.id, "user_email", m.f.get("email"),
                "profile_id", m.profileId, "user_name", m.f.get("name"), "user_primary_mobile_no", m.f.get("primary_mobile"),
                "password", m.password, "image", m.image, "customer_no", Backend.CUSTOMER_CARE, "key", p.getOrDefault("key", ""));
    }
}
