/*
 * Checks how NotificationRecieveService handles push data and new tokens. push builds a
 * RemoteMessage from key/value pairs, clears earlier notifications and passes the message to the
 * service. It returns the intent behind the first posted notification, or null if none was posted.
 * The tests expect nothing for a logged-out user, NewsDetailActivity for news, CommentActivity for
 * replies and HomeActivity without a type. A new token must be stored, and it counts as sent once
 * HomeActivity has run against the server.
 */
package com.altevo.radio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altevo.radio.Server;
import com.altevo.radio.activity.CommentActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.NewsDetailActivity;
import com.altevo.radio.helper.MyPreference;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationRecieveServiceTest {

    /**
     * Arguments come in pairs, key then value; for example "type", "N" puts type=N into the data
     * bundle.
     */
    private static Intent push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes notification 0 below the one this message posted, not one left over
        // from an earlier call in the same test.
        manager.cancelAll();
        Robolectric.setupService(NotificationRecieveService.class).onMessageReceived(new RemoteMessage(data));
        if (shadowOf(manager).getAllNotifications().isEmpty()) {
            return null;
        }
        // The content intent is a PendingIntent, and its shadow's saved intent is the Intent that
        // tapping the notification would start.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void opensTheScreenItsTypeNamesForALoggedInUserOnly() {
        // No user id is stored yet, so no notification is posted and push returns null.
        assertEquals(null, push("type", "N", "id", "12", "title", "News", "description", "d"));

        new MyPreference(RuntimeEnvironment.getApplication()).setUserId("2");
        Intent news = push("type", "N", "id", "12", "title", "News", "description", "d");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The "id" string "12" must arrive as the int extra postid, so the service parses it into
        // a number.
        assertEquals(12, news.getIntExtra("postid", 0));

        // For a reply, id "12" must become post_id and post_type must pass through; comment_id is
        // sent but not checked.
        Intent reply = push("type", "R", "id", "12", "comment_id", "2", "post_type", "N", "title", "Reply", "description", "d");
        assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(12, reply.getIntExtra("post_id", 0));
        assertEquals("N", reply.getStringExtra("post_type"));

        // A message without a type opens Home.
        assertEquals(HomeActivity.class.getName(), push("title", "Hello", "description", "d").getComponent().getClassName());
    }

    @Test
    public void keepsTheTokenThatHomeSendsWithTheAppInfo() {
        Robolectric.setupService(NotificationRecieveService.class).onNewToken("token-123");
        MyPreference pref = new MyPreference(RuntimeEnvironment.getApplication());
        assertEquals("token-123", pref.getFCM());
        // The server is only needed from here on, for HomeActivity to send the stored token.
        Server.start();
        pref.setUserId("2");
        Robolectric.setupActivity(HomeActivity.class);
        // getFCMUpdate itself is the condition the test waits on; it turns true once HomeActivity
        // has sent the token.
        Server.waitFor(pref::getFCMUpdate);
        assertTrue(pref.getFCMUpdate());
    }
}
