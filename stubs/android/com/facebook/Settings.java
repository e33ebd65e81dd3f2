/*
 * Stand-in for the Facebook SDK 3 Settings (com.facebook:facebook-android-sdk 3.x): keeps the
 * application id the app sets.
 */
package com.facebook;

public final class Settings {

    private static String applicationId;

    public static void setApplicationId(String applicationId) {
        Settings.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
