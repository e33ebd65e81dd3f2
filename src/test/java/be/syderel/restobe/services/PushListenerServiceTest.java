/*
 * Tests the push service along two paths under Robolectric. An incoming message, sent as a
 * broadcast, must reach the service bound for the messaging event and raise exactly one
 * notification. A new token must create an SNS endpoint and a subscription to the topic. The first
 * test binds the service by hand so the broadcast reaches it; the second finds the endpoint by the
 * token it has just registered.
 */
package be.syderel.restobe.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.ui.activities.MainActivity;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.SubscribeRequest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push (job 31): FCM messages raise the app's notification; a new token is registered with SNS. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    @Test
    public void messageRaisesTheNotificationThatOpensTheApp() {
        Application app = ApplicationProvider.getApplicationContext();

        // Android binds Firebase's receiver to the app's service that answers its messaging event
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The manifest must resolve the messaging event to this service. Registering its onBind
        // result for that component lets the receiver's bindService reach a real service instance
        // in the test.
        assertEquals(PushListenerService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushListenerService.class),
                Robolectric.setupService(PushListenerService.class).onBind(event));

        // as Play services delivers a push: a broadcast to the app, the data keys as extras
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "123456789").putExtra("message", "Your table at Het Pakhuis is ready"));

        // The message is handled asynchronously, so the test first waits for any notification. It
        // then expects exactly one, titled with the app name, with the message as its text and a
        // tap intent that opens the main screen.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Resto", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your table at Het Pakhuis is ready", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void newTokenRegistersAnEndpointSubscribedToTheTopic() {
        PushListenerService service = Robolectric.setupService(PushListenerService.class);

        // nanoTime makes the token unique, so endpoints recorded by earlier tests cannot match.
        // The loop keeps the last endpoint whose value equals the token.
        String token = "fcm-token-" + System.nanoTime();
        service.onNewToken(token);

        String endpoint = null;
        for (Map.Entry<String, String> recorded : AmazonSNSClient.getRecordedEndpoints().entrySet()) {
            if (recorded.getValue().equals(token)) {
                endpoint = recorded.getKey();
            }
        }
        assertNotNull(endpoint);
        List<SubscribeRequest> subscriptions = AmazonSNSClient.getRecordedSubscriptions();
        // Only the last subscription is checked. It must be for that endpoint, over the
        // application protocol, to the configured topic.
        SubscribeRequest last = subscriptions.get(subscriptions.size() - 1);
        assertEquals(endpoint, last.getEndpoint());
        assertEquals("application", last.getProtocol());
        assertEquals("YOUR_TOPIC_ARN", last.getTopicArn());
    }
}
