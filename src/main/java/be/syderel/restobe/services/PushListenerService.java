/*
 * Receives Firebase Cloud Messaging events. Each new device token is registered with Amazon SNS as
 * a platform endpoint and subscribed to a topic. Each incoming data message that carries a
 * "message" entry is shown as a local notification under the app name. The SNS registration runs
 * synchronously inside onNewToken with Cognito credentials for the EU West 1 region, and its
 * failures are only logged.
 */
package be.syderel.restobe.services;

import android.util.Log;

import be.syderel.restobe.R;
import be.syderel.restobe.utils.Notifications;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushListenerService extends FirebaseMessagingService {

    public static final String TAG = PushListenerService.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        setupAWSEndPoint(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data messages without a "message" key are ignored and raise no notification.
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().containsKey("message")) {
            String text = remoteMessage.getData().get("message");
            Notifications.showNotification(this, getResources().getString(R.string.app_name), text);
        }
    }

    /**
     * A new client is built on every token refresh. createPlatformEndpoint turns the token into an
     * endpoint ARN, and subscribe needs that ARN, so the two calls must stay in this order.
     */
    private void setupAWSEndPoint(String token) {
        // Cognito identity pool
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.EU_WEST_1);

        AmazonSNSClient snsClient = new AmazonSNSClient(credentialsProvider);  // SNSClient is Region Specific, choose a Region
        snsClient.setRegion((Region.getRegion(Regions.EU_WEST_1)));
        try {
            // Platform Application ARN
            CreatePlatformEndpointResult result = snsClient.createPlatformEndpoint(
                    new CreatePlatformEndpointRequest()
                            .withPlatformApplicationArn("YOUR_PLATFORM_APPLICATION_ARN")
                            .withToken(token));

            // Topic ARN
            snsClient.subscribe(new SubscribeRequest("YOUR_TOPIC_ARN",  "application", result.getEndpointArn()));
        } catch (Exception e) {
            // A failure while creating the endpoint or subscribing is logged and not retried here.
            Log.e(TAG, "Exception message: " + e.getMessage());
        }
    }
}
