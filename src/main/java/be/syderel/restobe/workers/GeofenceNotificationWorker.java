/*
 * Registers one geofence with the Google Play services location API, built from the work input:
 * the restaurant id as request id, its latitude and longitude as the centre, and only the enter
 * transition. The PendingIntent given with it is a broadcast to GeofenceTransitionReceiver that
 * carries the same restaurant id. The worker blocks until the registration task ends, so its
 * result reports whether the geofence was added, not whether the user ever arrived.
 */
package be.syderel.restobe.workers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import be.syderel.restobe.receivers.GeofenceTransitionReceiver;
import be.syderel.restobe.utils.Constants;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Around the reservation time, watches a circle around the restaurant for an hour;
 * GeofenceTransitionReceiver notifies the user on arrival. Fails without location permission.
 */
public class GeofenceNotificationWorker extends Worker {

    public GeofenceNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String restaurantId = getInputData().getString("restaurant_id");
        // Missing coordinates fall back to 0, so a request without "restaurant_lat" or
        // "restaurant_lon" still registers a circle at that point instead of failing.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(restaurantId)
                .setCircularRegion(getInputData().getDouble("restaurant_lat", 0),
                        getInputData().getDouble("restaurant_lon", 0), Constants.Geofence.RADIUS_IN_METERS)
                .setExpirationDuration(Constants.Geofence.EXPIRATION)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        Intent intent = new Intent(context, GeofenceTransitionReceiver.class)
                .putExtra(GeofenceTransitionReceiver.EXTRA_RESTAURANT_ID, restaurantId);
        // The request code comes from the id's hash, so each restaurant gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extra of an existing one. Two ids
        // with equal hashes, or a null id (code 0), share one intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, restaurantId != null ? restaurantId.hashCode() : 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // Tasks.await blocks the calling thread, which is allowed here because WorkManager
            // runs doWork off the main thread.
            Tasks.await(LocationServices.getGeofencingClient(context)
                    .addGeofences(new GeofencingRequest.Builder().addGeofence(geofence).build(), pendingIntent));
            return Result.success();
        } catch (ExecutionException | InterruptedException e) {
            // Failure rather than retry, so WorkManager does not run this registration again.
            return Result.failure();
        }
    }
}
