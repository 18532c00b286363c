/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the posts (news, blogs, audio and
 * video resources, live streams, events and campaigns), their lists, the mixed home feed, details,
 * description pages, counts and likes. Each kind of post is a list in the data; likes live in
 * "likes", comments in "comments", event bookings in "bookings".
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;
import static standin.AmsGivingServer.records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Posts {
    /** Where each post letter's records live. */
    static final String TYPES = "NBAVLEC";
    static final String[] KINDS = {"news", "blogs", "resources", "resources", "live", "events", "campaigns"};

    private Posts() {
    }

    static String kind(String type) {
        int i = TYPES.indexOf(type);
        if (type.length() != 1 || i < 0) {
            throw new IllegalArgumentException("Unknown post type " + type);
        }
        return KINDS[i];
    }

    /** Whether a record of that letter's list is of that letter (audio and video share a list). */
    static boolean ofType(String type, JSONObject post) throws JSONException {
        return !kind(type).equals("resources") || post.getString("type").equals(type);
    }

    /** The post of that letter and id, or null. */
    static JSONObject post(AmsGivingServer s, String type, String id) throws JSONException {
        JSONObject post = s.find(kind(type), "id", id);
        return post != null && ofType(type, post) ? post : null;
    }

    static void install(AmsGivingServer s) {
        s.on("newsfeed/get", (p, rest) -> ok().put("news", list(s, p, "N", false)));
        s.on("blogs/get", (p, rest) -> ok().put("blog", list(s, p, "B", false)));
        s.on("resources/getaudio", (p, rest) -> ok().put("audio", list(s, p, "A", false)));
        s.on("resources/getvideo", (p, rest) -> ok().put("video", list(s, p, "V", false)));
        s.on("youtube/get", (p, rest) -> ok().put("youtube", list(s, p, "L", false)));
        s.on("resources/get", (p, rest) -> new JSONObject().put("resources", list(s, p, "AV", false)));
        s.on("home/getfeed", (p, rest) -> ok().put("feed", list(s, p, TYPES, true)));
        s.on("home/getcount", (p, rest) -> ok()
                .put("audio_count", String.valueOf(count(s, "A"))).put("video_count", String.valueOf(count(s, "V")))
                .put("blog_count", String.valueOf(count(s, "B"))).put("news_count", String.valueOf(count(s, "N")))
                .put("live_count", String.valueOf(count(s, "L"))));
        s.on("newsfeed/detail", (p, rest) -> detail(s, p, "N", "news_id", "news"));
        s.on("blogs/detail", (p, rest) -> detail(s, p, "B", "blog_id", "blog"));
        s.on("resources/detail", (p, rest) -> {
            JSONObject post = s.find("resources", "id", param(p, "resource_id", ""));
            return detail(s, p, post == null ? "A" : post.getString("type"), "resource_id", "resource");
        });
        s.on("youtube/details", (p, rest) -> detail(s, p, "L", "youtube_id", "youtube"));
        s.on("details/news", (p, rest) -> page(post(s, "N", rest)));
        s.on("details/blog", (p, rest) -> page(post(s, "B", rest)));
        s.on("details/resource", (p, rest) -> {
            JSONObject post = s.find("resources", "id", rest);
            return page(post != null ? post : s.find("live", "id", rest));
        });
        s.on("home/like", (p, rest) -> {
            String type = param(p, "post_type", "");
            String id = param(p, "post_id", "");
            String userId = param(p, "user_id", "-1");
            if (Accounts.user(s, p) == null || TYPES.indexOf(type) < 0 || type.length() != 1 || post(s, type, id) == null) {
                return fail("Nothing to like");
            }
            s.remove("likes", "user_id", userId, "post_type", type, "post_id", id);
            if (param(p, "like_type", "N").equals("Y")) {
                s.data.getJSONArray("likes").put(new JSONObject().put("user_id", userId).put("post_type", type).put("post_id", id));
            }
            return ok();
        });
        s.on("campaigns/get", (p, rest) -> {
            JSONArray campaigns = new JSONArray();
            for (JSONObject campaign : records(s.data.getJSONArray("campaigns"))) {
                campaigns.put(new JSONObject().put("campaign_id", campaign.getString("id"))
                        .put("campaign_title", campaign.getString("title"))
                        .put("campaign_desc", campaign.getString("desc"))
                        .put("campaign_donation_goal", campaign.getDouble("goal"))
                        .put("campaign_donation_goal_achieved", campaign.getDouble("achieved")));
            }
            return ok().put("campaigns", campaigns);
        });
    }

    private static int count(AmsGivingServer s, String type) throws JSONException {
        int count = 0;
        for (JSONObject post : records(s.data.getJSONArray(kind(type)))) {
            if (ofType(type, post)) {
                count++;
            }
        }
        return count;
    }

    /** The posts of these letters whose titles hold the search, in order, then a page of them. */
    static JSONArray list(AmsGivingServer s, Map<String, String> p, String types, boolean feed) throws JSONException {
        String search = param(p, "search", "").toLowerCase();
        // Each post with its letter.
        List<Map.Entry<String, JSONObject>> posts = new ArrayList<>();
        for (char t : types.toCharArray()) {
            String type = String.valueOf(t);
            for (JSONObject post : records(s.data.getJSONArray(kind(type)))) {
                if (ofType(type, post) && post.getString("title").toLowerCase().contains(search)) {
                    posts.add(new AbstractMap.SimpleEntry<>(type, post));
                }
            }
        }
        // The home feed shows sticky posts first; every list is newest first unless "A" asks
        // for oldest first.
        Comparator<Map.Entry<String, JSONObject>> byDate = Comparator.comparing(e -> e.getValue().optString("datetime"));
        Comparator<Map.Entry<String, JSONObject>> comparator = "A".equals(param(p, "order", "D")) ? byDate : byDate.reversed();
        if (feed) {
            comparator = Comparator.<Map.Entry<String, JSONObject>, Boolean>comparing(e -> !e.getValue().optString("sticky").equals("Y")).thenComparing(comparator);
        }
        posts.sort(comparator);
        int offset = Integer.parseInt(param(p, "offset", "0"));
        int limit = Integer.parseInt(param(p, "limit", "10"));
        String userId = param(p, "user_id", "-1");
        JSONArray page = new JSONArray();
        for (Map.Entry<String, JSONObject> post : posts.subList(Math.min(offset, posts.size()), Math.min(offset + limit, posts.size()))) {
            page.put(feed ? feedRow(s, post.getKey(), post.getValue(), userId) : row(s, post.getKey(), post.getValue(), userId));
        }
        return page;
    }

    private static JSONObject detail(AmsGivingServer s, Map<String, String> p, String type, String idKey, String key) throws JSONException {
        JSONObject post = post(s, type, param(p, idKey, ""));
        JSONArray found = new JSONArray();
        if (post != null) {
            found.put(row(s, type, post, param(p, "user_id", "-1")));
        }
        return new JSONObject().put(key, found);
    }

    private static String page(JSONObject post) throws JSONException {
        if (post == null) {
            throw new JSONException("No such post");
        }
        return AmsGivingServer.html("<h2>" + post.getString("title") + "</h2>" + post.getString("desc"));
    }

    /** A row of one kind's list, its keys named after the kind as the app reads them. */
    static JSONObject row(AmsGivingServer s, String type, JSONObject post, String userId) throws JSONException {
        String prefix = type.equals("N") ? "news" : type.equals("B") ? "blog" : type.equals("L") ? "youtube" : "resource";
        JSONObject row = new JSONObject()
                .put(prefix + "_id", post.getString("id"))
                .put(prefix + "_title", post.getString("title"))
                .put(prefix + "_desc", post.getString("desc"))
                .put(prefix + "_image", post.getString("image"))
                .put(prefix + "_sticky", post.getString("sticky"))
                .put("admin_id", post.getString("admin_id"))
                .put("admin_username", s.find("users", "user_id", post.getString("admin_id")).getString("user_username"));
        if (type.equals("L")) {
            row.put("youtube_video", post.getString("video")).put("youtube_datetime", post.getString("datetime"));
        } else {
            row.put(prefix + "_desc_html", post.getString("desc_html"))
                    .put(prefix + "_author_datetime", post.getString("datetime"))
                    .put(prefix + "_publish_datetime", post.getString("datetime"));
        }
        if (type.equals("A") || type.equals("V")) {
            row.put("resource_audio", post.getString("audio")).put("resource_video", post.getString("video"));
        }
        return social(s, row, type, post.getString("id"), userId);
    }

    /** A row of the home feed: every key on every row, whatever its type. */
    static JSONObject feedRow(AmsGivingServer s, String type, JSONObject post, String userId) throws JSONException {
        JSONObject row = new JSONObject()
                .put("type", type)
                .put("id", post.getString("id"))
                .put("admin_id", post.getString("admin_id"))
                .put("admin_username", s.find("users", "user_id", post.getString("admin_id")).getString("user_username"))
                .put("title", post.getString("title"))
                .put("image", post.getString("image"))
                .put("description", post.getString("desc"))
                .put("html", post.optString("desc_html", "N"))
                .put("publish_datetime", post.getString("datetime"))
                .put("sticky", post.getString("sticky"))
                .put("resource_audio", post.optString("audio"))
                .put("resource_video", post.optString("video"))
                .put("youtube_video", type.equals("L") ? post.getString("video") : "")
                .put("campaign_donation_goal", post.optDouble("goal", 0))
                .put("campaign_donation_goal_achieved", post.optDouble("achieved", 0));
        Events.eventKeys(s, row, type.equals("E") ? post : new JSONObject(), userId);
        return social(s, row, type, post.getString("id"), userId);
    }

    /** The like and comment keys every post row carries, for this user. */
    static JSONObject social(AmsGivingServer s, JSONObject row, String type, String id, String userId) throws JSONException {
        int likes = 0;
        boolean liked = false;
        for (JSONObject like : records(s.data.getJSONArray("likes"))) {
            if (like.getString("post_type").equals(type) && like.getString("post_id").equals(id)) {
                likes++;
                liked |= like.getString("user_id").equals(userId);
            }
        }
        int comments = 0;
        for (JSONObject comment : records(s.data.getJSONArray("comments"))) {
            if (comment.getString("post_type").equals(type) && comment.getString("post_id").equals(id)) {
                comments++;
            }
        }
        return row.put("like_count", String.valueOf(likes)).put("comment_count", String.valueOf(comments))
                .put("user_like", liked ? "Y" : "N").put("like_display", "Y").put("comment_display", "Y");
    }
}
