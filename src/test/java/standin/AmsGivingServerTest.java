/*
 * Checks newsfeed/get paging and search over plain HTTP against an AmsGivingServer loaded from its
 * data file. The server is started once on a free port. post sends a url-encoded form to
 * webservices/ plus the path, requires status 200 and parses the body as JSON. The server also
 * reports handler failures as JSON with status 200, so the tests judge results by the news arrays,
 * not by the status.
 */
package standin;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in server's own rules, over HTTP. */
public class AmsGivingServerTest {
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        base = "http://127.0.0.1:" + new AmsGivingServer(AmsGivingServer.load(AmsGivingServer.DATA_FILE)).start(0) + "/";
    }

    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "webservices/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only an unknown path gives 404 and fails here; a handler that throws still comes back as
        // 200 with success "0".
        assertEquals(200, connection.getResponseCode());
        return new JSONObject(new String(AmsGivingServer.readAll(connection.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void pagesNewsNewestFirstWithFullPagesUntilTheEnd() throws Exception {
        // With limit 10, offsets 0 and 10 must give 10 and then 2 items, so 12 items in all. The
        // newest, id "12", must be liked by user 2 and have a like_count of "2".
        JSONArray first = post("newsfeed/get", "search=&order=D&offset=0&limit=10&user_id=2").getJSONArray("news");
        JSONArray second = post("newsfeed/get", "search=&order=D&offset=10&limit=10&user_id=2").getJSONArray("news");
        assertEquals(10, first.length());
        assertEquals(2, second.length());
        assertEquals("12", first.getJSONObject(0).getString("news_id"));
        assertEquals("Y", first.getJSONObject(0).getString("user_like"));
        assertEquals("2", first.getJSONObject(0).getString("like_count"));
        // Without a user_id, user_like is expected to be "N"; order A with limit 1 gives the
        // oldest item, id "1".
        JSONArray oldest = post("newsfeed/get", "order=A&offset=0&limit=1").getJSONArray("news");
        assertEquals("1", oldest.getJSONObject(0).getString("news_id"));
        assertEquals("N", oldest.getJSONObject(0).getString("user_like"));
    }

    @Test
    public void searchesNewsByTitleOnly() throws Exception {
        // Search ignores letter case: "SERVICE" must match one title. The + in story+from decodes
        // to a space, and that phrase must match no title.
        assertEquals(1, post("newsfeed/get", "search=SERVICE&order=D&offset=0&limit=10").getJSONArray("news").length());
        assertEquals(0, post("newsfeed/get", "search=story+from&order=D&offset=0&limit=10").getJSONArray("news").length());
    }
}
