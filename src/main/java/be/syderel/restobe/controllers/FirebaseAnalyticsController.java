package be.syderel.restobe.controllers;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsController {

    private static FirebaseAnalyticsController sInstance;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Lazily creates the shared instance on first call; later calls ignore the context passed in.
     * Not synchronized, so concurrent first calls may each build one.
     */
    public static FirebaseAnalyticsController getInstance(Context aContext) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsController(aContext);
        }
        return sInstance;
    }

    public FirebaseAnalyticsController(Context aContext) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(aContext);
    }

    public void setScreen(final Activity aActivity, final String aScreen) {
        // Analytics takes a screen only from the resumed activity, so a screen named while its
        // activity is created is set once that activity shows.
        aActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // A null screen class override lets the library use the activity's own class name.
                mFirebaseAnalytics.setCurrentScreen(aActivity, aScreen, null);
            }
        });
    }
}
