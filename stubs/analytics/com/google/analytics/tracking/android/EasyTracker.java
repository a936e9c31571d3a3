package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * A plain stand-in for the Google Analytics v2 SDK's EasyTracker, which no package registry
 * serves: it has the members that the app calls and tracks nothing.
 */
public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
