/*
 * Part of the AmsGivingAPI stand-in (see AmsGivingServer): the bible/... paths, from the data's
 * "bible" (languages, versions per language, books per version, chapters per book with their
 * text). A chapter's text is served as a page.
 */
package standin;

import static standin.AmsGivingServer.param;
import static standin.AmsGivingServer.records;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Bible {

    private Bible() {
    }

    static void install(AmsGivingServer s) {
        s.on("bible/getlanguages", (p, rest) -> new JSONObject().put("languages", select(s, "languages", null, null, "language_code", "language_name")));
        s.on("bible/getversions", (p, rest) -> new JSONObject().put("versions",
                select(s, "versions", "language_code", param(p, "language", ""), "version_code", "version_name")));
        s.on("bible/getbooks", (p, rest) -> new JSONObject().put("books",
                select(s, "books", "version_code", param(p, "version", ""), "book_id", "book_name")));
        s.on("bible/getchapters", (p, rest) -> new JSONObject().put("chapters",
                select(s, "chapters", "book_id", param(p, "book_id", ""), "chapter_id", "chapter_name")));
        s.on("bible/gettext", (p, rest) -> {
            for (JSONObject chapter : records(s.data.getJSONObject("bible").getJSONArray("chapters"))) {
                if (chapter.getString("chapter_id").equals(rest)) {
                    return AmsGivingServer.html("<h3>" + chapter.getString("chapter_name") + "</h3>" + chapter.getString("text"));
                }
            }
            return AmsGivingServer.html("<p>This chapter is not available.</p>");
        });
    }

    /** The id and name of each record of the list whose key has this value (any, with no key). */
    private static JSONArray select(AmsGivingServer s, String list, String key, String value, String id, String name) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject record : records(s.data.getJSONObject("bible").getJSONArray(list))) {
            if (key == null || record.getString(key).equals(value)) {
                found.put(new JSONObject().put(id, record.getString(id)).put(name, record.getString(name)));
            }
        }
        return found;
    }
}
