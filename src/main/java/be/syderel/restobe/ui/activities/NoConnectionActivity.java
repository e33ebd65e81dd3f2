/*
 * Full-screen notice shown while the device is offline. It hosts placeholder fragment type 4 under
 * an untitled toolbar with a close icon, and gives the inherited connectivity receiver a handler
 * that finishes the activity.
 */
package be.syderel.restobe.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.PlaceholderFragment;
import be.syderel.restobe.utils.DeviceUtils;

public class NoConnectionActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);

        connectivityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast checks the connection again; broadcasts that arrive while the
                // device is still offline leave the screen open.
                if (DeviceUtils.isConnectedToInternet(context)) {
                    finish();
                }
            }
        };

        showBackArrow();
        changeHomeIcon(R.drawable.ic_close);
        setupToolbarTitle("");

        showFragment(PlaceholderFragment.getInstance(4, true));
    }
}
