/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the payment/... paths. Cards and banks
 * live in the data's "payments", recurring gifts in "recurring". The checks are the ones a
 * payment processor makes: a card number's Luhn digit, an expiry not past, a bank routing
 * number's checksum.
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;

final class Payments {

    private Payments() {
    }

    static void install(AmsGivingServer s) {
        s.on("payment/checkbank", (p, rest) -> ok().put("bank", s.data.getJSONObject("settings").getString("bank")));
        s.on("payment/verifycard", (p, rest) -> verify("C", p));
        s.on("payment/verifybank", (p, rest) -> verify("B", p));
        s.on("payment/addcard", (p, rest) -> add(s, "C", p));
        s.on("payment/addbank", (p, rest) -> add(s, "B", p));
        s.on("payment/get", (p, rest) -> {
            JSONArray cards = new JSONArray();
            JSONArray banks = new JSONArray();
            for (JSONObject method : AmsGivingServer.records(s.data.getJSONArray("payments"))) {
                if (!method.getString("user_id").equals(param(p, "user_id", "-1"))) {
                    continue;
                }
                String number = method.getString("number");
                String last4 = number.substring(number.length() - 4);
                if (method.getString("payment_type").equals("C")) {
                    cards.put(new JSONObject().put("card_id", method.getString("payment_id"))
                            .put("card_user_name", method.getString("user_name"))
                            .put("card_number", last4)
                            .put("card_type", method.getString("card_type"))
                            .put("card_expiration_month", method.getString("expiry_month"))
                            .put("card_expiration_year", method.getString("expiry_year")));
                } else {
                    String routing = method.getString("routing_number");
                    banks.put(new JSONObject().put("bank_id", method.getString("payment_id"))
                            .put("bank_user_name", method.getString("user_name"))
                            .put("bank_routing_number", routing.substring(routing.length() - 4))
                            .put("bank_account_number", last4));
                }
            }
            return ok().put("card", cards).put("bank", banks);
        });
        s.on("payment/delete", (p, rest) -> {
            JSONObject method = method(s, p);
            if (method == null) {
                return fail("No such payment method");
            }
            s.remove("payments", "payment_id", method.getString("payment_id"));
            s.remove("recurring", "payment_id", method.getString("payment_id"));
            return ok();
        });
        s.on("payment/recurring", (p, rest) -> {
            JSONObject method = method(s, p);
            JSONArray gifts = new JSONArray();
            for (JSONObject gift : AmsGivingServer.records(s.data.getJSONArray("recurring"))) {
                if (method != null && gift.getString("payment_id").equals(method.getString("payment_id"))) {
                    gifts.put(new JSONObject().put("recurring_id", gift.getString("recurring_id"))
                            .put("donation_amount", gift.getString("donation_amount"))
                            .put("rec_occurances", gift.getString("rec_occurances"))
                            .put("rec_next_date", gift.getString("rec_next_date")));
                }
            }
            return ok().put("recurring", gifts);
        });
        // The browser page that takes a gift: "<user id>,<W|M|Y or empty>,<amount>,<campaign id>,
        // <campaign name>,<payment id>,<payment type>,<language>,<base amount>,<fee Y|N>,<fee>".
        s.on("giving/giving/app", (p, rest) -> {
            String[] fields = decode(rest).split(",", -1);
            if (fields.length < 11) {
                return page("This payment can't be read.");
            }
            Map<String, String> gift = new java.util.HashMap<>();
            gift.put("user_id", fields[0]);
            gift.put("payment_id", fields[5]);
            gift.put("payment_type", fields[6]);
            JSONObject method = method(s, gift);
            double amount;
            try {
                amount = Double.parseDouble(fields[2]);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (method == null || amount <= 0) {
                return page("This payment can't be made: choose an amount and one of your payment methods.");
            }
            JSONObject campaign = fields[3].isEmpty() ? null : s.find("campaigns", "id", fields[3]);
            if (campaign != null) {
                campaign.put("achieved", campaign.getDouble("achieved") + amount);
            }
            String amountText = String.format(java.util.Locale.US, "%.2f", amount);
            int interval = fields[1].length() == 1 ? "WMY".indexOf(fields[1]) : -1;
            if (interval >= 0) {
                String[] names = {"Weekly", "Monthly", "Yearly"};
                Calendar next = Calendar.getInstance();
                next.add(interval == 0 ? Calendar.WEEK_OF_YEAR : interval == 1 ? Calendar.MONTH : Calendar.YEAR, 1);
                s.data.getJSONArray("recurring").put(new JSONObject()
                        .put("recurring_id", String.valueOf(s.nextId("recurring", "recurring_id")))
                        .put("user_id", fields[0]).put("payment_id", fields[5]).put("payment_type", fields[6])
                        .put("donation_amount", amountText).put("rec_occurances", names[interval])
                        .put("rec_next_date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(next.getTime())));
            }
            s.data.getJSONArray("gifts").put(new JSONObject().put("user_id", fields[0]).put("amount", amountText)
                    .put("campaign_id", fields[3]).put("payment_id", fields[5]).put("recurring", fields[1]));
            return page("Thank you! Your gift of $" + amountText + (campaign == null ? "" : " to " + campaign.getString("title")) + " has been received.");
        });
        s.on("payment/deleterecurring", (p, rest) ->
                s.remove("recurring", "recurring_id", param(p, "recurring_id", "")) > 0 ? ok() : fail("No such recurring gift"));
    }

    /** A path's Base64 segment as the app sends it (URL-safe alphabet, one line). */
    static String decode(String segment) {
        try {
            return new String(java.util.Base64.getUrlDecoder().decode(segment), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The browser page shown after a payment, with the way back into the app. */
    static String page(String message) {
        return AmsGivingServer.html("<p>" + message + "</p><p><a href='altevoradio://payment'>Back to the app</a></p>");
    }

    /** The user's own method named by payment_id and payment_type, or null. */
    private static JSONObject method(AmsGivingServer s, Map<String, String> p) throws JSONException {
        JSONObject method = s.find("payments", "payment_id", param(p, "payment_id", ""));
        return method != null && method.getString("user_id").equals(param(p, "user_id", "-1"))
                && method.getString("payment_type").equals(param(p, "payment_type", "")) ? method : null;
    }

    private static JSONObject verify(String type, Map<String, String> p) throws JSONException {
        String error = check(type, p);
        return error == null ? ok() : fail(error);
    }

    private static JSONObject add(AmsGivingServer s, String type, Map<String, String> p) throws JSONException {
        if (Accounts.user(s, p) == null) {
            return fail("Unknown user");
        }
        String error = check(type, p);
        if (error != null) {
            return fail(error);
        }
        store(s, param(p, "user_id", ""), type, p);
        return ok();
    }

    /** What is wrong with the card ("C") or bank ("B") in these parameters, or null. */
    static String check(String type, Map<String, String> p) {
        if (type.equals("C")) {
            String number = param(p, "card_number", "").replaceAll("[ -]", "");
            if (!number.matches("\\d{13,19}") || !luhn(number)) {
                return "The card number is not valid";
            }
            String month = param(p, "card_expiration_month", "");
            String year = param(p, "card_expiration_year", "");
            if (!month.matches("0[1-9]|1[0-2]") || !year.matches("\\d{2}")) {
                return "The expiry date is not valid";
            }
            Calendar now = Calendar.getInstance();
            int expiry = (2000 + Integer.parseInt(year)) * 12 + Integer.parseInt(month);
            if (expiry < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                return "The card has expired";
            }
            if (!param(p, "card_csc", "").matches("\\d{3,4}")) {
                return "The CSC is not valid";
            }
            return param(p, "card_user_name", "").isEmpty() ? "The name on the card is required" : null;
        }
        String routing = param(p, "bank_routing_number", "");
        if (!routing.matches("\\d{9}") || !abaChecksum(routing)) {
            return "The routing number is not valid";
        }
        if (!param(p, "bank_account_number", "").matches("\\d{4,17}")) {
            return "The account number is not valid";
        }
        return param(p, "bank_user_name", "").isEmpty() ? "The account holder's name is required" : null;
    }

    static void store(AmsGivingServer s, String userId, String type, Map<String, String> p) throws JSONException {
        JSONObject method = new JSONObject()
                .put("payment_id", String.valueOf(s.nextId("payments", "payment_id")))
                .put("user_id", userId)
                .put("payment_type", type);
        if (type.equals("C")) {
            String number = param(p, "card_number", "").replaceAll("[ -]", "");
            method.put("user_name", param(p, "card_user_name", ""))
                    .put("number", number)
                    .put("card_type", cardType(number))
                    .put("expiry_month", param(p, "card_expiration_month", ""))
                    .put("expiry_year", param(p, "card_expiration_year", ""));
        } else {
            method.put("user_name", param(p, "bank_user_name", ""))
                    .put("number", param(p, "bank_account_number", ""))
                    .put("routing_number", param(p, "bank_routing_number", ""));
        }
        s.data.getJSONArray("payments").put(method);
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    static boolean abaChecksum(String routing) {
        int[] weights = {3, 7, 1};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (routing.charAt(i) - '0') * weights[i % 3];
        }
        return sum % 10 == 0;
    }

    private static String cardType(String number) {
        switch (number.charAt(0)) {
            case '4':
                return "Visa";
            case '5':
                return "Mastercard";
            case '3':
                return "Amex";
            case '6':
                return "Discover";
            default:
                return "Card";
        }
    }
}
