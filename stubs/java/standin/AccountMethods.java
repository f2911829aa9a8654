/* Stand-in server (see StandInServer): the account methods. Passengers live in Store.PASSENGERS;
 * the OTPs issued and the emergency contacts are kept here. The OTP (an SMS) and a reset password
 * (a mail) are printed. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountMethods {

    /** Mobile number -> the last OTP issued for it (tests read it here, as a user reads the SMS). */
    public static final Map<String, String> OTPS = new HashMap<>();

    /** Passenger ID -> the contacts ECONTACT saved, as VIEW_ECONTACT gives them. */
    static final Map<String, JsonArray> CONTACTS = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /** LOGIN's MSG for a social id nobody registered; the app tells it apart from others. */
    static final String NOT_REGISTERED = "User not registered";

    private static final String[] DATA_FIELDS = {"ID", "passenger_login", "passenger_email", "passenger_phone",
            "verification_status", "vendor_id", "passenger_name", "ref_code", "gender"};

    static JsonObject byEmail(String email) {
        for (JsonObject p : Store.PASSENGERS.values())
            if (p.get("passenger_email").getAsString().equalsIgnoreCase(email)) return p;
        return null;
    }

    static JsonObject withMsg(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("MSG", msg);
        return reply;
    }

    static void register(Map<String, StandInServer.Method> methods) {
        methods.put("LOGIN", form -> {
            JsonObject passenger = null;
            if ("yes".equals(form.get("social"))) {
                String socialId = StandInServer.need(form, "social_id");
                for (JsonObject p : Store.PASSENGERS.values())
                    if (p.has("social_id") && p.get("social_id").getAsString().equals(socialId)) passenger = p;
                if (passenger == null) throw new StandInServer.Failed(NOT_REGISTERED);
            } else {
                passenger = byEmail(StandInServer.need(form, "email"));
                if (passenger == null || !passenger.has("password")
                        || !passenger.get("password").getAsString().equals(form.get("password")))
                    throw new StandInServer.Failed("Invalid email or password");
            }
            if (form.get("gcm_id") != null) passenger.addProperty("gcm_id", form.get("gcm_id"));
            JsonObject data = new JsonObject();
            for (String field : DATA_FIELDS) data.add(field, passenger.get(field));
            JsonObject reply = new JsonObject();
            reply.add("DATA", data);
            return reply;
        });

        methods.put("GET_OTP", form -> {
            String mobile = StandInServer.need(form, "mob_num");
            if (!mobile.matches("\\d{10}")) throw new StandInServer.Failed("Invalid mobile number");
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            OTPS.put(mobile, otp);
            // The SMS is only printed to standard output here, and nothing is sent, so tests read
            // the OTP from OTPS.
            System.out.println("[stand-in SMS to " + mobile + "] Your PribeRex OTP is " + otp);
            return withMsg("OTP sent to " + mobile);
        });

        methods.put("REGISTER", form -> {
            String phone = StandInServer.need(form, "phone_num");
            String email = StandInServer.need(form, "email");
            String name = StandInServer.need(form, "full_name");
            String gender = StandInServer.need(form, "gender");
            String otp = StandInServer.need(form, "otp");
            boolean social = "yes".equals(form.get("social"));
            String password = social ? null : StandInServer.need(form, "password");
            String socialId = social ? StandInServer.need(form, "social_id") : null;
            String socialType = social ? StandInServer.need(form, "social_login") : null;
            if (!otp.equals(OTPS.get(phone))) throw new StandInServer.Failed("Invalid OTP");
            if (byEmail(email) != null) throw new StandInServer.Failed("Email already registered");
            for (JsonObject p : Store.PASSENGERS.values())
                if (p.get("passenger_phone").getAsString().equals(phone))
                    throw new StandInServer.Failed("Mobile number already registered");
            OTPS.remove(phone);

            int id = 0;
            for (String key : Store.PASSENGERS.keySet())
                if (key.matches("\\d{1,9}")) id = Math.max(id, Integer.parseInt(key));
            String passengerId = String.valueOf(id + 1);
            JsonObject passenger = new JsonObject();
            passenger.addProperty("ID", passengerId);
            passenger.addProperty("passenger_login", email.substring(0, email.indexOf('@')));
            passenger.addProperty("passenger_email", email);
            passenger.addProperty("passenger_phone", phone);
            passenger.addProperty("verification_status", "1");
            passenger.addProperty("vendor_id", "1");
            passenger.addProperty("passenger_name", name);
            passenger.addProperty("ref_code", name.split(" ")[0].toUpperCase() + passengerId);
            passenger.addProperty("gender", gender);
            if (social) {
                passenger.addProperty("social_login", socialType);
                passenger.addProperty("social_id", socialId);
            } else {
                passenger.addProperty("password", password);
            }
            Store.PASSENGERS.put(passengerId, passenger);

            JsonObject data = new JsonObject();
            data.addProperty("passenger_id", passengerId);
            JsonObject reply = withMsg("Registered successfully");
            reply.add("DATA", data);
            return reply;
        });

        methods.put("RESET_PASSWORD", form -> {
            String email = StandInServer.need(form, "email");
            JsonObject passenger = byEmail(email);
            if (passenger == null) throw new StandInServer.Failed("No account with this email");
            String password = "pr" + String.format("%06d", RANDOM.nextInt(1000000));
            passenger.addProperty("password", password);
            // The mail is only printed to standard output here, and nothing is sent.
            System.out.println("[stand-in mail to " + email + "] Your new PribeRex password is " + password);
            return withMsg("A new password has been mailed to " + email);
        });

        methods.put("CHANGE_PASSWORD", form -> {
            JsonObject passenger = byEmail(StandInServer.need(form, "email"));
            String oldPassword = StandInServer.need(form, "old_password");
            String newPassword = StandInServer.need(form, "new_password");
            if (passenger == null || !passenger.has("password")
                    || !passenger.get("password").getAsString().equals(oldPassword))
                throw new StandInServer.Failed("Email or old password is wrong");
            passenger.addProperty("password", newPassword);
            return withMsg("Password changed");
        });

        methods.put("ECONTACT", form -> {
            JsonObject passenger = Store.passenger(form.get("passenger_id"));
            StandInServer.need(form, "mode");
            JsonArray contacts;
            try {
                contacts = JsonParser.parseString(StandInServer.need(form, "contacts")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StandInServer.Failed("Invalid contacts");
            }
            JsonArray saved = new JsonArray();
            for (JsonElement element : contacts) {
                JsonObject contact = element.getAsJsonObject();
                JsonObject kept = new JsonObject();
                for (String field : new String[] {"contact_num", "contact_name", "contact_mob", "contact_email"})
                    kept.addProperty(field, contact.has(field) ? contact.get(field).getAsString() : "");
                if (!kept.get("contact_num").getAsString().matches("[123]"))
                    throw new StandInServer.Failed("Invalid contact number");
                if (kept.get("contact_num").getAsString().equals("1")
                        && (kept.get("contact_name").getAsString().trim().isEmpty()
                        || kept.get("contact_mob").getAsString().trim().isEmpty()))
                    throw new StandInServer.Failed("The first contact needs a name and a mobile number");
                saved.add(kept);
            }
            CONTACTS.put(passenger.get("ID").getAsString(), saved);
            return withMsg("Emergency contacts saved");
        });

        methods.put("VIEW_ECONTACT", form -> {
            JsonObject passenger = Store.passenger(form.get("passenger_id"));
            JsonArray contacts = CONTACTS.get(passenger.get("ID").getAsString());
            JsonObject reply = new JsonObject();
            reply.add("CONTACTS", contacts == null ? new JsonArray() : contacts.deepCopy());
            return reply;
        });
    }
}
