/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the events/... paths and the event
 * registration payment page. Events live in the data's "events"; a recurring one ("W", "M" or
 * "Y") falls on its weekday, day of month or date from its start on. Bookings ("A" attending,
 * "I" interested) live in "bookings", paid registrations in "registrations".
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;
import static standin.AmsGivingServer.records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Events {

    private Events() {
    }

    static void install(AmsGivingServer s) {
        s.on("events/get", (p, rest) -> {
            String search = param(p, "search", "").toLowerCase();
            int year = Integer.parseInt(param(p, "year", "1970"));
            int month = Integer.parseInt(param(p, "month", "01"));
            String date = param(p, "date", "");
            JSONArray events = new JSONArray();
            JSONArray dates = new JSONArray();
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month - 1, 1);
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            // One pass over the month: the days that have an event, and the events of the month.
            List<JSONObject> all = records(s.data.getJSONArray("events"));
            Set<JSONObject> inMonth = new HashSet<>();
            for (int d = 1; d <= days && search.isEmpty(); d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                boolean any = false;
                for (JSONObject event : all) {
                    if (occursOn(event, day)) {
                        inMonth.add(event);
                        any = true;
                    }
                }
                if (any) {
                    dates.put(String.format(Locale.US, "%04d-%02d-%02d", year, month, d));
                }
            }
            for (JSONObject event : all) {
                boolean wanted;
                if (!search.isEmpty()) {
                    wanted = event.getString("title").toLowerCase().contains(search);
                } else if (date.isEmpty()) {
                    wanted = inMonth.contains(event);
                } else {
                    day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
                    wanted = occursOn(event, day);
                }
                if (wanted) {
                    events.put(row(s, event, param(p, "user_id", "-1")).put("event_days", days(event)).put("time_field", timeField(event)));
                }
            }
            return new JSONObject().put("events", events).put("dates", dates);
        });
        s.on("events/detail", (p, rest) -> {
            JSONObject event = s.find("events", "id", param(p, "event_id", ""));
            JSONArray found = new JSONArray();
            if (event != null) {
                found.put(row(s, event, param(p, "user_id", "-1")));
            }
            return new JSONObject().put("event", found);
        });
        s.on("events/booking", (p, rest) -> {
            String userId = param(p, "user_id", "-1");
            String eventId = param(p, "event_id", "");
            String type = param(p, "booking_type", "N");
            if (Accounts.user(s, p) == null || s.find("events", "id", eventId) == null || !type.matches("[AIN]")) {
                return fail("Nothing to book");
            }
            s.remove("bookings", "user_id", userId, "event_id", eventId);
            if (!type.equals("N")) {
                s.data.getJSONArray("bookings").put(new JSONObject().put("booking_id", String.valueOf(s.nextId("bookings", "booking_id")))
                        .put("user_id", userId).put("event_id", eventId).put("booking_type", type));
            }
            return ok();
        });
        // The browser page that takes an event's registration fee: "<user id>,<event id>,<language>".
        s.on("giving/giving/event", (p, rest) -> {
            String[] fields = Payments.decode(rest).split(",");
            JSONObject event = fields.length < 2 ? null : s.find("events", "id", fields[1]);
            if (event == null || s.find("users", "user_id", fields[0]) == null) {
                return Payments.page("This registration can't be paid.");
            }
            if (reference(s, fields[0], fields[1]).isEmpty()) {
                s.data.getJSONArray("registrations").put(new JSONObject().put("user_id", fields[0]).put("event_id", fields[1])
                        .put("reference", "REG-" + fields[1] + "-" + fields[0]));
            }
            return Payments.page("Your registration for " + event.getString("title") + " is paid: $" + event.getString("charge") + ".");
        });
    }

    private static String reference(AmsGivingServer s, String userId, String eventId) throws JSONException {
        JSONObject registration = s.find("registrations", "user_id", userId, "event_id", eventId);
        return registration == null ? "" : registration.getString("reference");
    }

    private static JSONObject row(AmsGivingServer s, JSONObject event, String userId) throws JSONException {
        JSONObject row = new JSONObject()
                .put("event_id", event.getString("id"))
                .put("event_title", event.getString("title"))
                .put("event_image", event.getString("image"))
                .put("event_desc", event.getString("desc"));
        eventKeys(s, row, event, userId);
        return Posts.social(s, row, "E", event.getString("id"), userId);
    }

    /** The event keys of a row; an empty event (a feed row of another type) gives empty ones. */
    static void eventKeys(AmsGivingServer s, JSONObject row, JSONObject event, String userId) throws JSONException {
        String from = event.optString("from");
        String id = event.optString("id");
        JSONObject booking = s.find("bookings", "user_id", userId, "event_id", id);
        row.put("event_from_datetime", from)
                .put("event_to_datetime", event.optString("to"))
                .put("event_location_name", event.optString("location"))
                .put("event_address", event.optString("address"))
                .put("event_city", event.optString("city"))
                .put("event_state", event.optString("state"))
                .put("event_country", event.optString("country"))
                .put("event_zip", event.optString("zip"))
                .put("event_host_name", event.optString("host_name"))
                .put("event_host_email", event.optString("host_email"))
                .put("event_host_phone", event.optString("host_phone"))
                .put("event_lat", event.optString("lat"))
                .put("event_long", event.optString("lng"))
                .put("event_recurring_check", event.optString("recurring_check", "N"))
                .put("event_recurring_type", event.optString("recurring_type"))
                .put("event_from_date", from.isEmpty() ? "" : from.substring(8, 10))
                .put("event_from_month", from.isEmpty() ? "" : from.substring(5, 7))
                .put("event_from_day", from.isEmpty() ? "" : new SimpleDateFormat("EEEE", Locale.US).format(parse(from)))
                .put("event_registration", event.optString("registration", "N"))
                .put("event_registration_charge", event.optString("charge", "0"))
                .put("event_registration_reference", id.isEmpty() ? "" : reference(s, userId, id))
                .put("event_booking_id", booking == null ? "" : booking.getString("booking_id"))
                .put("event_booking_type", booking == null ? "N" : booking.getString("booking_type"));
    }

    static Date parse(String datetime) throws JSONException {
        return parse(datetime, java.util.TimeZone.getDefault());
    }

    static Date parseUtc(String datetime) throws JSONException {
        return parse(datetime, java.util.TimeZone.getTimeZone("UTC"));
    }

    private static Date parse(String datetime, java.util.TimeZone zone) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(datetime);
        } catch (ParseException e) {
            throw new JSONException("Bad date " + datetime);
        }
    }

    /** Whether the event falls on this day: within its dates, or on a repeat of its first day. */
    static boolean occursOn(JSONObject event, Calendar day) throws JSONException {
        Calendar start = Calendar.getInstance();
        start.setTime(parse(event.getString("from")));
        Calendar end = Calendar.getInstance();
        end.setTime(parse(event.getString("to")));
        int today = key(day);
        if (today < key(start)) {
            return false;
        }
        if (!event.optString("recurring_check", "N").equals("Y")) {
            return today <= key(end);
        }
        switch (event.getString("recurring_type")) {
            case "W":
                return day.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK);
            case "M":
                return day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
            default:
                return day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH) && day.get(Calendar.MONTH) == start.get(Calendar.MONTH);
        }
    }

    private static int key(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    private static String days(JSONObject event) throws JSONException {
        return event.optString("recurring_check", "N").equals("Y") && event.getString("recurring_type").equals("W")
                ? new SimpleDateFormat("EEEE", Locale.US).format(parse(event.getString("from"))) : "";
    }

    private static String timeField(JSONObject event) throws JSONException {
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
        return time.format(parse(event.getString("from"))) + " - " + time.format(parse(event.getString("to")));
    }
}
