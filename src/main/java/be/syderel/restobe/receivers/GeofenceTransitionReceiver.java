/*
 * Turns a geofence broadcast into a notification. It decodes the event, keeps only error-free
 * enter transitions, builds a link from the restaurant id carried on the same intent, and posts a
 * notification whose tap opens the detail screen with that link. Exit and dwell transitions are
 * ignored.
 */
package be.syderel.restobe.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.utils.Notifications;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the transitions of the geofence set by GeofenceNotificationWorker: on entering the
 * circle around the restaurant, a notification opens its detail screen.
 */
public class GeofenceTransitionReceiver extends BroadcastReceiver {

    public static final String EXTRA_RESTAURANT_ID = "restaurant_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (!event.hasError() && event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // The Intent names BusinessDetailActivity directly and also carries the link as its
            // data, so the id reaches that screen through the URI path.
            Uri deepLink = Uri.parse("be.resto://restaurant/" + intent.getStringExtra(EXTRA_RESTAURANT_ID));
            Notifications.showNotification(context, context.getString(R.string.app_name),
                    context.getString(R.string.notification_geofence_body),
                    new Intent(Intent.ACTION_VIEW, deepLink, context, BusinessDetailActivity.class));
        }
    }
}
