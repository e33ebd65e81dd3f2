/*
 * Posts a single notification before a reservation that opens BusinessDetailActivity on its menu,
 * but only when the input flags that the restaurant has one. The deep link carries the restaurant
 * id and the menu section so the detail screen knows what to show. The work succeeds whether or
 * not anything was posted.
 */
package be.syderel.restobe.workers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.utils.Constants;
import be.syderel.restobe.utils.Notifications;

/**
 * Shortly before a reservation, offers the restaurant's menu (only when it has one). The
 * notification has id 1, which the detail screen cancels when it opens on the menu.
 */
public class MenuNotificationWorker extends Worker {

    private static final int NOTIFICATION_ID = 1;

    public MenuNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An absent "has_menu" key reads as false, so no notification is posted.
        if (getInputData().getBoolean("has_menu", false)) {
            Context context = getApplicationContext();
            Uri deepLink = Uri.parse("be.resto://restaurant/" + getInputData().getString("restaurant_id")
                    + "/" + Constants.DeepLink.DEEPLINK_BUSINESS_DETAIL_MENU);
            // The intent names the activity explicitly and also carries ACTION_VIEW with the link,
            // so the detail screen can read the link while opening directly.
            Notifications.showNotification(context, context.getString(R.string.app_name),
                    context.getString(R.string.notification_menu_body, getInputData().getString("restaurant_name")),
                    new Intent(Intent.ACTION_VIEW, deepLink, context, BusinessDetailActivity.class),
                    context.getString(R.string.notification_menu_action), NOTIFICATION_ID);
        }
        // Success even when nothing was shown, so the work is never retried.
        return Result.success();
    }
}
