/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the stories/... paths. Stories live in
 * the data's "stories", their pictures in "story_pics"; a picture shows for its story_days from
 * its upload, and the uploaded file is served under /images/station/.
 */
package standin;

import static standin.AmsGivingServer.fail;
import static standin.AmsGivingServer.ok;
import static standin.AmsGivingServer.param;
import static standin.AmsGivingServer.records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;

final class Stories {

    private Stories() {
    }

    static void install(AmsGivingServer s) {
        s.on("stories/get", (p, rest) -> {
            JSONArray stories = new JSONArray();
            for (JSONObject story : records(s.data.getJSONArray("stories"))) {
                JSONArray pics = pics(s, story.getString("story_id"), true);
                if (pics.length() > 0) {
                    stories.put(story(story).put("story_datetime", story.getString("story_datetime")).put("storypics", pics));
                }
            }
            return new JSONObject().put("stories", stories);
        });
        s.on("stories/getstories", (p, rest) -> {
            JSONArray stories = new JSONArray();
            for (JSONObject story : records(s.data.getJSONArray("stories"))) {
                if (story.getString("user_id").equals(param(p, "user_id", "-1"))) {
                    stories.put(story(story));
                }
            }
            return new JSONObject().put("stories", stories);
        });
        s.on("stories/getstorypics", (p, rest) -> {
            JSONObject story = own(s, p);
            return new JSONObject().put("pics", story == null ? new JSONArray() : pics(s, story.getString("story_id"), false));
        });
        s.on("stories/deletestory", (p, rest) -> {
            String id = param(p, "story_id", "");
            s.remove("story_pics", "story_id", id);
            return s.remove("stories", "story_id", id) > 0 ? ok() : fail("No such story");
        });
        s.on("stories/deletestorypics", (p, rest) ->
                s.remove("story_pics", "stories_pic_id", param(p, "story_pic_id", "")) > 0 ? ok() : fail("No such picture"));
        s.on("stories/savestory", (p, rest) -> {
            JSONObject user = Accounts.user(s, p);
            byte[] image = s.files.get("story_image");
            String days = param(p, "story_days", "1");
            if (user == null || !user.getString("user_type").equals("A")) {
                return fail("Only an admin can post stories");
            }
            if (image == null || image.length == 0 || !days.matches("[1-9]|10")) {
                return fail("A picture and 1 to 10 days are required");
            }
            JSONObject story = param(p, "story_id", "0").equals("0") ? null : own(s, p);
            if (story == null && !param(p, "story_id", "0").equals("0")) {
                return fail("No such story");
            }
            String picId = String.valueOf(s.nextId("story_pics", "stories_pic_id"));
            String name = param(p, "story_image", "pic.jpg");
            String file = "story" + picId + name.substring(Math.max(0, name.lastIndexOf('.')));
            s.images.put(file, image);
            if (story == null) {
                if (param(p, "story_name", "").trim().isEmpty()) {
                    return fail("A story needs a name");
                }
                story = new JSONObject().put("story_id", String.valueOf(s.nextId("stories", "story_id")))
                        .put("user_id", user.getString("user_id")).put("story_name", param(p, "story_name", "").trim())
                        .put("story_image", file).put("story_datetime", Community.now());
                s.data.getJSONArray("stories").put(story);
            }
            s.data.getJSONArray("story_pics").put(new JSONObject().put("stories_pic_id", picId)
                    .put("story_id", story.getString("story_id")).put("stories_pic_image", file)
                    .put("stories_pic_datetime", Community.now()).put("story_days", days));
            return ok().put("msg", "Saved");
        });
    }

    /** The user's own story named by story_id, or null. */
    private static JSONObject own(AmsGivingServer s, Map<String, String> p) throws JSONException {
        JSONObject story = s.find("stories", "story_id", param(p, "story_id", ""));
        return story != null && story.getString("user_id").equals(param(p, "user_id", "-1")) ? story : null;
    }

    private static JSONObject story(JSONObject story) throws JSONException {
        return new JSONObject().put("story_id", story.getString("story_id"))
                .put("story_name", story.getString("story_name")).put("story_image", story.getString("story_image"));
    }

    /** A story's pictures, oldest first; only those still showing when current. */
    private static JSONArray pics(AmsGivingServer s, String storyId, boolean current) throws JSONException {
        JSONArray pics = new JSONArray();
        for (JSONObject pic : records(s.data.getJSONArray("story_pics"))) {
            if (!pic.getString("story_id").equals(storyId)) {
                continue;
            }
            Calendar until = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            until.setTime(Events.parseUtc(pic.getString("stories_pic_datetime")));
            until.add(Calendar.DAY_OF_MONTH, pic.getInt("story_days"));
            if (!current || until.getTime().after(new java.util.Date())) {
                pics.put(new JSONObject().put("stories_pic_id", pic.getString("stories_pic_id"))
                        .put("stories_pic_image", pic.getString("stories_pic_image"))
                        .put("stories_pic_datetime", pic.getString("stories_pic_datetime")));
            }
        }
        return pics;
    }
}
