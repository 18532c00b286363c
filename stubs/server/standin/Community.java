/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): comments and their likes, user
 * mentions, notifications, and the app's device info.
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;
import static standin.AmsGivingServer.records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class Community {

    private Community() {
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static void install(AmsGivingServer s) {
        s.on("comments/get", (p, rest) -> {
            String userId = param(p, "user_id", "-1");
            JSONArray comments = new JSONArray();
            for (JSONObject comment : records(s.data.getJSONArray("comments"))) {
                if (comment.getString("post_type").equals(param(p, "post_type", "")) && comment.getString("post_id").equals(param(p, "post_id", ""))
                        && comment.getString("parent_id").equals("0")) {
                    JSONArray replies = new JSONArray();
                    for (JSONObject reply : records(s.data.getJSONArray("comments"))) {
                        if (reply.getString("parent_id").equals(comment.getString("comment_id"))) {
                            replies.put(comment(s, reply, userId));
                        }
                    }
                    comments.put(comment(s, comment, userId).put("comment_count", String.valueOf(replies.length())).put("replies", replies));
                }
            }
            return new JSONObject().put("comments", comments);
        });
        s.on("comments/post", (p, rest) -> {
            String type = param(p, "post_type", "");
            String parent = param(p, "comment_id", "0");
            String text = param(p, "comment_desc", "").trim();
            if (Accounts.user(s, p) == null || Posts.TYPES.indexOf(type) < 0 || type.length() != 1
                    || Posts.post(s, type, param(p, "post_id", "")) == null || text.isEmpty()) {
                return fail("This comment can't be posted");
            }
            if (!parent.equals("0") && s.find("comments", "comment_id", parent) == null) {
                return fail("The comment answered is gone");
            }
            String id = String.valueOf(s.nextId("comments", "comment_id"));
            s.data.getJSONArray("comments").put(new JSONObject().put("comment_id", id)
                    .put("post_id", param(p, "post_id", "")).put("post_type", type).put("parent_id", parent)
                    .put("user_id", param(p, "user_id", "")).put("comment_desc", text).put("comment_datetime", now())
                    .put("comment_status", "A"));
            return ok().put("comment_id", id).put("comment_status", "A");
        });
        s.on("comments/like", (p, rest) -> {
            String userId = param(p, "user_id", "-1");
            String id = param(p, "comment_id", "");
            if (Accounts.user(s, p) == null || s.find("comments", "comment_id", id) == null) {
                return fail("Nothing to like");
            }
            s.remove("comment_likes", "user_id", userId, "comment_id", id);
            if (param(p, "like_type", "N").equals("Y")) {
                s.data.getJSONArray("comment_likes").put(new JSONObject().put("user_id", userId).put("comment_id", id));
            }
            return ok();
        });
        s.on("comments/delete", (p, rest) -> {
            String id = param(p, "comment_id", "");
            s.remove("comments", "parent_id", id);
            return s.remove("comments", "comment_id", id) > 0 ? ok() : fail("No such comment");
        });
        s.on("comments/findusername", (p, rest) -> {
            String keyword = param(p, "keyword", "").replaceFirst("^@", "").toLowerCase();
            JSONArray users = new JSONArray();
            for (JSONObject user : records(s.data.getJSONArray("users"))) {
                if (!keyword.isEmpty() && (user.getString("user_username").toLowerCase().startsWith(keyword)
                        || user.getString("user_fname").toLowerCase().startsWith(keyword))) {
                    users.put(new JSONObject().put("user_fname", user.getString("user_fname")).put("user_username", user.getString("user_username")));
                }
            }
            return ok().put("username", users);
        });
        s.on("notifications/getcount", (p, rest) -> ok().put("notification_count", String.valueOf(notifications(s, p).length())));
        s.on("notifications/get", (p, rest) -> {
            JSONArray all = notifications(s, p);
            int offset = Integer.parseInt(param(p, "offset", "0"));
            int limit = Integer.parseInt(param(p, "limit", String.valueOf(all.length())));
            JSONArray page = new JSONArray();
            for (int i = offset; i < all.length() && i < offset + limit; i++) {
                page.put(all.get(i));
            }
            return new JSONObject().put("notification", page);
        });
        s.on("user/appinfo", (p, rest) -> {
            JSONObject user = Accounts.user(s, p);
            if (user == null) {
                return fail("Unknown user");
            }
            user.put("fcm", param(p, "fcm", "")).put("app_version", param(p, "user_app_version", "")).put("os", param(p, "user_os_type", ""));
            return ok();
        });
    }

    private static JSONObject comment(AmsGivingServer s, JSONObject comment, String userId) throws JSONException {
        JSONObject author = s.find("users", "user_id", comment.getString("user_id"));
        int likes = 0;
        boolean liked = false;
        for (JSONObject like : records(s.data.getJSONArray("comment_likes"))) {
            if (like.getString("comment_id").equals(comment.getString("comment_id"))) {
                likes++;
                liked |= like.getString("user_id").equals(userId);
            }
        }
        return new JSONObject(comment.toString())
                .put("user_fname", author.getString("user_fname"))
                .put("user_username", author.getString("user_username"))
                .put("like_count", String.valueOf(likes))
                .put("like_type", liked ? "Y" : "N");
    }

    /** The user's notifications and everyone's, newest first. */
    private static JSONArray notifications(AmsGivingServer s, java.util.Map<String, String> p) throws JSONException {
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (JSONObject notification : records(s.data.getJSONArray("notifications"))) {
            String to = notification.optString("user_id");
            if (to.isEmpty() || to.equals(param(p, "user_id", "-1"))) {
                mine.add(notification);
            }
        }
        mine.sort((a, b) -> b.optString("notification_datetime").compareTo(a.optString("notification_datetime")));
        JSONArray list = new JSONArray();
        for (JSONObject notification : mine) {
            list.put(new JSONObject().put("notification_id", notification.getString("notification_id"))
                    .put("id", notification.getString("id"))
                    .put("notification_type", notification.getString("notification_type"))
                    .put("notification_title", notification.getString("notification_title"))
                    .put("notification_desc", notification.getString("notification_desc"))
                    .put("notification_datetime", notification.getString("notification_datetime")));
        }
        return list;
    }
}
