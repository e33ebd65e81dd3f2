package be.syderel.restobe.workers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.MainActivity;
import be.syderel.restobe.utils.Constants;
import be.syderel.restobe.utils.Notifications;

/**
 * Reminds the user, a day ahead, of a reservation; tapping opens the reservations tab.
 */
public class ReminderNotificationWorker extends Worker {

    public ReminderNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String restaurantName = getInputData().getString("restaurant_name");
        // The reservation id in the link keeps each reminder's intent apart from the others.
        Uri deepLink = Uri.parse("be.resto://" + Constants.DeepLink.DEEPLINK_RESERVATIONS + "/" + getInputData().getString("reservation_id"));
        Notifications.showNotification(context, context.getString(R.string.app_name),
                context.getString(R.string.notification_reminder_body, restaurantName),
                new Intent(Intent.ACTION_VIEW, deepLink, context, MainActivity.class));
        return Result.success();
    }
}
