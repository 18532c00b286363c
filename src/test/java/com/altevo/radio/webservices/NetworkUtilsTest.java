/*
 * Checks NetworkUtils' Volley helpers against the server started for the class. callback writes
 * onSuccess into success and onError into error, and each test waits until one of them is set. A
 * form POST to fetchNews must hand on the JSON reply text unchanged. A GET to testurl must give
 * onError the text "Server error 404".
 */
package com.altevo.radio.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.altevo.radio.Server;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    /**
     * These start as null. JUnit makes a new test instance for each test, so no result carries
     * over from one test to the next.
     */
    private String success;
    private String error;

    @BeforeClass
    public static void startServer() {
        Server.start();
    }

    private NetworkUtils.VolleyCallbackString callback() {
        return new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {
                success = result;
            }

            @Override
            public void onError(String message) {
                error = message;
            }
        };
    }

    @Test
    public void postsTheFormAndHandsOnTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("search", "tower");
        params.put("order", "D");
        params.put("offset", "0");
        params.put("limit", "10");
        // The four form fields ask for news matching "tower", newest first, from offset 0, at most
        // 10 items; exactly one item is expected.
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchNews, callback(), app, params);
        Server.waitFor(() -> success != null || error != null);
        assertNull(error);
        JSONObject reply = new JSONObject(success);
        assertEquals(1, reply.getJSONArray("news").length());
        assertEquals("Radio tower upgrade finished", reply.getJSONArray("news").getJSONObject(0).getString("news_title"));
    }

    @Test
    public void handsOnAnErrorAsReadableText() {
        // testurl has no handler on the server, which answers such paths with status 404; the
        // helper must turn that status into this message.
        NetworkUtils.sendVolleyGetRequest(AmsGivingAPI.testurl, callback(), RuntimeEnvironment.getApplication());
        Server.waitFor(() -> success != null || error != null);
        assertNull(success);
        assertEquals("Server error 404", error);
    }
}
