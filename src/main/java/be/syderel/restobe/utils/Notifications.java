/*
 * Posts high-priority notifications that open an activity when tapped. Each overload sets new-task
 * and clear-task flags on the given intent, wraps it in a PendingIntent and passes it to one
 * shared builder for icons, title, expandable text and auto-cancel. The overloads differ in the
 * notification id, the request code and an extra action button. The two-argument overload always
 * targets MainActivity.
 */
package be.syderel.restobe.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.MainActivity;

public class Notifications {

	public static void showNotification(Context context, String title, String description) {
		showNotification(context, title, description, new Intent(context, MainActivity.class));
	}

	public static void showNotification(Context context, String title, String description, Intent intent) {
		// Create pending intent
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0: notifications from this overload share one PendingIntent slot,
		// whose extras are refreshed on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Build up notification
		NotificationCompat.Builder builder = getDefaultNotificationBuilder(context, pendingIntent, title, description);

		// Show notification
		NotificationManagerCompat
				notificationManager = NotificationManagerCompat.from(context);
		// With the fixed id 0, each call replaces the notification shown by the previous call,
		// including one posted by the action overload with id 0.
		notificationManager.notify(0, builder.build());
	}

	public static void showNotification(Context context, String title, String description,
			Intent intent, String actionTitle, int id) {

		// Create pending intent
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The id serves as both request code and notification id, so different ids keep separate
		// PendingIntents and separate notifications.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Build up notification
		NotificationCompat.Builder builder = getDefaultNotificationBuilder(context, pendingIntent, title, description);
		// The button has no icon and fires the same PendingIntent as tapping the notification
		// body.
		builder.addAction(new NotificationCompat.Action(0, actionTitle, pendingIntent));

		// Show notification
		NotificationManagerCompat
				notificationManager = NotificationManagerCompat.from(context);
		notificationManager.notify(id, builder.build());
	}

	private static NotificationCompat.Builder getDefaultNotificationBuilder(Context context,
			PendingIntent pendingIntent, String title, String description) {

		// Posts to channel id "Notifications", and auto-cancel removes the notification once it is
		// tapped.
		return new NotificationCompat.Builder(context, "Notifications")
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
						R.drawable.notification_icon_large))
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(description)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(description))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);

	}
}
