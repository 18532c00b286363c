/*
 * Turns each incoming Firebase data message into a system notification. The "type" key chooses
 * which activity a tap opens and which extras it carries. When the stored user id is not "-1", the
 * same type also chooses the icon and a fixed notification id. The "title" and "description" keys
 * become the heading and the text, and onNewToken stores the registration token in MyPreference.
 */
package com.altevo.radio.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altevo.radio.R;
import com.altevo.radio.activity.CommentActivity;
import com.altevo.radio.activity.EventDetailActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.activity.NewsDetailActivity;
import com.altevo.radio.activity.NotificationActivity;
import com.altevo.radio.activity.ResourcesDetailActivity;
import com.altevo.radio.helper.MyPreference;

import java.util.Map;

public class NotificationRecieveService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The stored user id is read only after the intent is built, where it decides whether
        // anything is shown.
        MyPreference pref = new MyPreference(this);
        Intent notificationIntent;
        // The mask keeps the low 28 bits of the clock, so the cast always gives a non-negative
        // int; it is the PendingIntent request code below.
        int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent resultPendingIntent;
        Log.d("GCM", "From: " + remoteMessage.getFrom());
        Log.d("GCM", "Notification Message Body: " + remoteMessage.getData().toString());

        Map<String, String> data = remoteMessage.getData();
        // A message without a type (a notification-only one) opens HomeActivity like other types.
        String type = data.containsKey("type") ? data.get("type") : "";
        // Any of these keys may be absent from the data map, in which case get returns null.
        String message = data.get("description");
        String header = data.get("title");
        String postid = data.get("id");
        Log.e("FCM", type+" "+header+" "+postid);
        // Types A, V, L, N, B, E and R also need a numeric "id", which is read with
        // Integer.parseInt. Types other than those listed open
        // HomeActivity with no extras.
        if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("H")) {
            // NotificationActivity gets no extras; the sender's id is not read for these two
            // types.
            notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
        } else if (type.equalsIgnoreCase("A") || type.equalsIgnoreCase("V") || type.equalsIgnoreCase("L")) {
            notificationIntent = new Intent(getApplicationContext(), ResourcesDetailActivity.class);
            // A missing or non-numeric id makes parseInt throw NumberFormatException here, before
            // any notification is built.
            notificationIntent.putExtra("postid", Integer.parseInt(postid));
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("newpost", "Y");
            Log.d("RESOURCES",postid+" "+type);
        } else if (type.equalsIgnoreCase("N") || type.equalsIgnoreCase("B")) {
            notificationIntent = new Intent(getApplicationContext(), NewsDetailActivity.class);
            notificationIntent.putExtra("postid", Integer.parseInt(postid));
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("newpost", "Y");
            Log.d("NEWS",postid+" "+type);
        } else if (type.equalsIgnoreCase("E")) {
            notificationIntent = new Intent(getApplicationContext(), EventDetailActivity.class);
            notificationIntent.putExtra("postid", Integer.parseInt(postid));
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("newpost", "Y");
        } else if (type.equalsIgnoreCase("R")) {
            notificationIntent = new Intent(getApplicationContext(), CommentActivity.class);
            // Under the names CommentActivity reads. The comment id is passed on as a string,
            // unparsed, exactly as received.
            notificationIntent.putExtra("post_id", Integer.parseInt(postid));
            notificationIntent.putExtra("commentid", data.get("comment_id"));
            notificationIntent.putExtra("post_type", data.get("post_type"));
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("newpost", "Y");
        } else {
            notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        }

        // A different request code for each message keeps each tapped notification's
        // PendingIntent, with its own extras, separate from those of earlier messages.
        resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), iUniqueId, notificationIntent, 0);

        // The builder is shared by all types; only the icons, added in the branches below, differ
        // by type.
        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(getApplicationContext())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(header)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setContentText(message);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The intent and PendingIntent are built even when this check stops the notification from
        // being posted.
        if (!pref.getUserId().equals("-1")) {
            if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("H")) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // The notification id is fixed per type, so a new message of a type replaces the
                // one already shown for it; C and H share id 1 and replace each other.
                mNotificationManager.notify(1, mBuilder.build());
            }else if(type.equalsIgnoreCase("A")){
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.audio));
                mBuilder.setSmallIcon(R.mipmap.audio);
                // Audio, video and live each have their own id, 2, 3 and 4, so one of each can be
                // shown at the same time.
                mNotificationManager.notify(2, mBuilder.build());
            }else if(type.equalsIgnoreCase("V")){
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.video));
                mBuilder.setSmallIcon(R.mipmap.video);
                mNotificationManager.notify(3, mBuilder.build());
            } else if(type.equalsIgnoreCase("L")){
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.live));
                mBuilder.setSmallIcon(R.mipmap.live);
                mNotificationManager.notify(4, mBuilder.build());
            } else if(type.equalsIgnoreCase("N")){
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.newsresource));
                mBuilder.setSmallIcon(R.mipmap.newsresource);
                mNotificationManager.notify(5, mBuilder.build());
            } else if(type.equalsIgnoreCase("B")) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.blogs));
                mBuilder.setSmallIcon(R.mipmap.blogs);
                mNotificationManager.notify(6, mBuilder.build());
            }else if(type.equalsIgnoreCase("E")) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.event_notification));
                mBuilder.setSmallIcon(R.mipmap.event_notification);
                mNotificationManager.notify(7, mBuilder.build());
            }else if(type.equalsIgnoreCase("R")) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_notification));
                mBuilder.setSmallIcon(R.mipmap.comment_notification);
                // Comment replies use id 8, so only the most recent one stays in the tray.
                mNotificationManager.notify(8, mBuilder.build());
        }else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // Id 9 covers every other type, including the empty type of a message with no
                // "type" key.
                mNotificationManager.notify(9, mBuilder.build());
            }
        }
    }


    /**
     * Keeps the device's token; HomeActivity sends it to the server with the app info.
     */
    @Override
    public void onNewToken(String token) {
        new MyPreference(this).setFCM(token);
    }
}
