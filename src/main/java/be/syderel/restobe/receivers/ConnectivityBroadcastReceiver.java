/*
 * On each broadcast it receives, asks DeviceUtils whether the device is online and, if it is not,
 * opens NoConnectionActivity.
 */
package be.syderel.restobe.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.syderel.restobe.ui.activities.NoConnectionActivity;
import be.syderel.restobe.utils.DeviceUtils;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DeviceUtils.isConnectedToInternet(context)){
            Intent noConnectionIntent = new Intent(context, NoConnectionActivity.class);
            // A receiver's Context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK or the call throws.
            noConnectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(noConnectionIntent);
        }
    }
}
