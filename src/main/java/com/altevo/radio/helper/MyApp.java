package com.altevo.radio.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.altevo.radio.R;
import com.altevo.radio.activity.LandingActivity;
import com.altevo.radio.activity.PinActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application. It holds the analytics tracker that every screen reports to, and locks the
 * app with the PIN screen when a logged-in user brings it back from the background.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    private Tracker tracker;
    private int started;
    private boolean inBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The launcher screen is left out: it sends a remembered user to the PIN screen itself
        // and offers the others its choices.
        if (started++ == 0 && inBackground && !(activity instanceof PinActivity) && !(activity instanceof LandingActivity)
                && !new MyPreference(this).getUserId().equals("-1")) {
            // The "source" extra makes PinActivity return to this screen once the PIN is right.
            Intent i = new Intent(activity, PinActivity.class);
            i.putExtra("source", activity.getClass().getSimpleName());
            activity.startActivity(i);
        }
        inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            inBackground = !activity.isChangingConfigurations();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
