/*
 * Stand-in for the Facebook SDK 3 Settings (com.facebook:facebook-android-sdk 3.x): the stand-in
 * Session signs in the local test identity without asking Facebook, so the application id the app
 * sets is not needed.
 */
package com.facebook;

public final class Settings {

    public static void setApplicationId(String applicationId) {
    }
}
