/*
 * Stand-in for GCMRegistrar (Google Cloud Messaging client library, com.google.android.gcm), which no
 * registry serves and whose service is gone. Registering stores a registration id for this device
 * in the app's preferences, as the real registrar does once Google answers (nothing here sends to
 * the sender id). Only the members the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Any device can register with the stand-in. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no receiver or permission in the manifest. */
    public static void checkManifest(Context context) {
    }

    /** The registration id of this device, or "" when it has none yet. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** A device keeps the registration id it has. */
    public static void register(Context context, String... senderIds) {
        if (getRegistrationId(context).length() == 0) {
            preferences(context).edit().putString(PROPERTY_REG_ID, UUID.randomUUID().toString()).commit();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
