/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the user/... paths. Users live in the
 * data's "users"; the PIN is compared as a number, as the app sends "0123" where it stored "123".
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Accounts {

    private Accounts() {
    }

    static void install(AmsGivingServer s) {
        s.on("user/login", (p, rest) -> {
            JSONObject user = byLogin(s, param(p, "user", ""));
            if (user == null || !user.getString("user_password").equals(param(p, "user_password", ""))) {
                return fail("Invalid username or password");
            }
            return withUser(ok(), user).put("user_pin", user.isNull("user_pin") ? JSONObject.NULL : user.getString("user_pin"));
        });
        s.on("user/verifypin", (p, rest) -> {
            JSONObject user = user(s, p);
            return user != null && !user.isNull("user_pin") && samePin(user.getString("user_pin"), param(p, "user_pin", ""))
                    ? ok() : fail("Wrong PIN");
        });
        s.on("user/setpin", (p, rest) -> {
            JSONObject user = user(s, p);
            String pin = param(p, "user_pin", "");
            if (user == null || !pin.matches("\\d{1,4}")) {
                return fail(user == null ? "Unknown user" : "A PIN has four digits");
            }
            user.put("user_pin", pin);
            return ok();
        });
        s.on("user/forgotpassword", (p, rest) -> {
            JSONObject user = byLogin(s, param(p, "user", ""));
            if (user == null) {
                return fail("No account has that username or email");
            }
            return ok().put("msg", "We have sent the instructions to reset your password to " + user.getString("user_email"));
        });
        s.on("user/register", (p, rest) -> {
            String email = param(p, "user_email", "");
            String username = param(p, "user_username", "");
            if (byLogin(s, username) != null) {
                return fail("That username is taken");
            }
            if (byLogin(s, email) != null) {
                return fail("That email is already registered");
            }
            if (param(p, "user_fname", "").isEmpty() || !email.contains("@") || username.isEmpty() || param(p, "user_password", "").isEmpty()) {
                return fail("Name, email, username and password are required");
            }
            String paymentType = param(p, "payment_type", "");
            if (!paymentType.isEmpty()) {
                String error = Payments.check(paymentType, p);
                if (error != null) {
                    return fail(error);
                }
            }
            JSONObject user = new JSONObject()
                    .put("user_id", String.valueOf(s.nextId("users", "user_id")))
                    .put("user_fname", param(p, "user_fname", ""))
                    .put("user_email", email)
                    .put("user_username", username)
                    .put("user_password", param(p, "user_password", ""))
                    .put("user_pin", JSONObject.NULL)
                    .put("user_type", "U");
            s.data.getJSONArray("users").put(user);
            if (!paymentType.isEmpty()) {
                Payments.store(s, user.getString("user_id"), paymentType, p);
            }
            return withUser(ok(), user);
        });
        s.on("user/changename", (p, rest) -> {
            JSONObject user = user(s, p);
            String name = param(p, "user_name", "").trim();
            if (user == null || name.isEmpty()) {
                return fail("A name is required");
            }
            user.put("user_fname", name);
            return ok();
        });
        s.on("user/changeemail", (p, rest) -> {
            JSONObject user = user(s, p);
            String email = param(p, "user_email", "").trim();
            JSONObject owner = byLogin(s, email);
            if (user == null || !email.contains("@")) {
                return fail("A valid email is required");
            }
            if (owner != null && owner != user) {
                return fail("That email is already registered");
            }
            user.put("user_email", email);
            return ok();
        });
        s.on("user/changepassword", (p, rest) -> {
            JSONObject user = user(s, p);
            if (user == null || !user.getString("user_password").equals(param(p, "current_password", ""))) {
                return fail("The current password is wrong");
            }
            if (param(p, "new_password", "").isEmpty()) {
                return fail("A new password is required");
            }
            user.put("user_password", param(p, "new_password", ""));
            return ok();
        });
        s.on("user/fetchusertype", (p, rest) -> {
            JSONObject user = user(s, p);
            return user == null ? fail("Unknown user") : ok().put("user_type", user.getString("user_type"));
        });
    }

    static JSONObject user(AmsGivingServer s, Map<String, String> p) throws JSONException {
        return s.find("users", "user_id", param(p, "user_id", "-1"));
    }

    /** The user whose username or email is this text, letter case aside. */
    static JSONObject byLogin(AmsGivingServer s, String login) throws JSONException {
        for (JSONObject user : AmsGivingServer.records(s.data.getJSONArray("users"))) {
            if (user.getString("user_username").equalsIgnoreCase(login) || user.getString("user_email").equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    static boolean samePin(String stored, String given) {
        try {
            return Integer.parseInt(stored) == Integer.parseInt(given);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JSONObject withUser(JSONObject reply, JSONObject user) throws JSONException {
        return reply.put("user_id", user.getString("user_id"))
                .put("user_fname", user.getString("user_fname"))
                .put("user_email", user.getString("user_email"))
                .put("user_username", user.getString("user_username"));
    }
}
