/*
 * Tracks the device position and passes coordinates to a LocationUpdatedListener. The constructor
 * picks the best enabled fine-accuracy provider; resume and pause register and remove this object
 * for updates, showCurrentLocation pushes the last known fix, and each update is passed on only if
 * isBetterLocation judges it better than the previous reading.
 */
package net.ralleria.restolibrary.view.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class RestoLocationManager implements LocationListener {

    Location loc;
    /**
     * Overwritten by showCurrentLocation with the formatted coordinates of the last known fix.
     */
    public String message = "Hello";
    Context mContext;
    /**
     * Built as a side effect of getProviderName, which the constructor calls, so resume can rely
     * on it being set.
     */
    private Criteria critereGPS;

    LocationUpdatedListener listener;

    /** The tag used in log */
    private static final String LOG_TAG = LocationManager.class.getName();

    /** The minimum distance in meters for the GPS updates */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 100; // in Meters

    /** The minimum time to pass between consecutive GPS updates */
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 2000; // in Milliseconds

    /** The time a new reading has to be older than the old reading */
    static final int TIME_DIFFERENCE_THRESHOLD = 60 * 1000;

    protected LocationManager lm;
    protected LocationProvider lp;
    /**
     * Previous reading from onLocationChanged; null until the first update, which therefore always
     * counts as better.
     */
    private Location oldLocation;

    public RestoLocationManager(Context context, LocationUpdatedListener listener) {
        this.mContext = context;
        this.listener = listener;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String bmProvider = getProviderName();
        lp = lm.getProvider(bmProvider);
    }

    public void resume() {
        if (lm != null) {
            // Registers only if the best enabled provider is enabled, with a minimum of 2 seconds
            // and 100 metres between updates.
            if (lm.isProviderEnabled(lm.getBestProvider(critereGPS, true)))
                lm.requestLocationUpdates(getProviderName(), MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                        this);
        }
    }

    public void pause() {
        if (lm != null)
            lm.removeUpdates(this);
    }

    public void showCurrentLocation() {
        Log.d(LOG_TAG, "showCurrentLocation");
        // Tries the chosen provider's last fix first and falls back to the network provider; with
        // neither, only a toast is shown and the listener is not called.
        loc = lm.getLastKnownLocation(getProviderName());
        if (loc == null){
            loc=  lm.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
        }
        if (loc != null) {

            message = String.format("Longitude: %1$s , Latitude: %2$s", loc.getLongitude(), loc.getLatitude());
            Log.d(LOG_TAG, "message= " + message);
            listener.onLocationUpdated(loc.getLatitude(), loc.getLongitude());
        } else {
            Toast.makeText(mContext, "POSITION IS UNKNOWN", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        String message = String.format("New Location \n Longitude: %1$s \n Latitude: %2$s", loc.getLongitude(), loc.getLatitude());

        Log.d(LOG_TAG, "onLocationChanged= " + message);

        // We got a new location. Let's figure out how good it is.
        doWorkWithNewLocation(loc);
    }


    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    /**
     * Creates a new Criteria on every call and stores it in critereGPS; getBestProvider with true
     * considers only enabled providers.
     */
    String getProviderName() {

        // Création du critère de recherche
        LocationManager locationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);

        critereGPS = new Criteria();
        critereGPS.setAccuracy(Criteria.ACCURACY_FINE);
        critereGPS.setSpeedRequired(false);
        critereGPS.setAltitudeRequired(false);
        critereGPS.setBearingRequired(false);

        // Récupération du meilleur fournisseur correspondant aux critères
        return locationManager.getBestProvider(critereGPS, true);
    }

    void doWorkWithNewLocation(Location newLocation) {
        if (isBetterLocation(oldLocation, newLocation)) {
            //Location was updated
            listener.onLocationUpdated(newLocation.getLatitude(), newLocation.getLongitude());
        }
        // The old reading is replaced even when the new one was rejected, so the next comparison
        // is against the latest reading, not the best one.
        oldLocation = newLocation;
    }



    public interface LocationUpdatedListener {
        void onLocationUpdated(double latitude, double longitude);
    }

    /** Determines whether one Location reading is better than the current Location fix
     *
     * @param location The new Location that you want to evaluate
     */
    boolean isBetterLocation(Location currentLocation, Location location) {
        // Traces: a newer reading wins; a more accurate reading 30 s older gives
        // -30000 > -60000 and wins, but 90 s older gives -90000 and loses; an older reading that
        // is not more accurate always loses.
        if (currentLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        boolean isNewer = location.getTime() > currentLocation.getTime();

        // Check whether the new location fix is more accurate
        boolean isMoreAccurate = location.getAccuracy() < currentLocation.getAccuracy();

        // A newer fix is better; an older one must be more accurate and not significantly older
        if (isNewer) {
            return true;
        } else if (isMoreAccurate && !isNewer
                && location.getTime() - currentLocation.getTime() > -TIME_DIFFERENCE_THRESHOLD) {
            return true;
        }
        return false;
    }



}
