// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderClient):
// the last location is the most recent last known fix of Android's GPS, network and passive
// providers (null when none has one); without location permission the task fails.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public Task<Location> getLastLocation() {
        // the device's one location state, as the application sees it
        LocationManager manager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location latest = null;
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
            return Tasks.forResult(latest);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }
}
