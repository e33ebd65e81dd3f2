package be.syderel.restobe.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.utils.Constants;

import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;

/**
 * Sets up what every screen, worker and service relies on: the time-zone data, Firebase (from the
 * google-services values in the resources), the notification channel and the stored user.
 * WorkManager starts on its first use with the default configuration.
 */
public class RestoApplication extends Application implements Configuration.Provider {

    /**
     * Sender id for push registration (the project's gcm_defaultSenderId).
     */
    public static String GCMSender;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
        GCMSender = getString(R.string.gcm_defaultSenderId);
        FirebaseApp.initializeApp(this);
        createNotificationChannel();
        // Refreshes the stored user and their lists when someone is logged in.
        MyRestoUserController.getInstance().initialSetup(this);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constants.Notifications.CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
