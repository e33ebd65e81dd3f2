// Stand-in for Google Play services location (com.google.android.gms.location.GeofencingClient):
// each geofence becomes a proximity alert of Android's LocationManager, which sends the given
// PendingIntent on entering (and leaving) the circle; without location permission the task fails.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GeofencingClient {

    private final Context mContext;

    GeofencingClient(Context context) {
        mContext = context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (Geofence geofence : request.geofences) {
                manager.addProximityAlert(geofence.latitude, geofence.longitude, geofence.radius,
                        geofence.expirationDuration, pendingIntent);
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
