// Stand-in for Google Play services location (com.google.android.gms.location.GeofencingEvent): reads
// the transition from the intent of a LocationManager proximity alert (see GeofencingClient).
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

public final class GeofencingEvent {

    private final int mTransition;

    private GeofencingEvent(int transition) {
        mTransition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            return new GeofencingEvent(-1);
        }
        return new GeofencingEvent(intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)
                ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    public boolean hasError() {
        return mTransition == -1;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }
}
