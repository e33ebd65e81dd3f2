// Stand-in for the AWS Android SDK (com.amazonaws.services.sns.AmazonSNSClient): no SNS service is
// reachable here, so the client records, in this process, each platform endpoint and topic
// subscription it is asked for. An endpoint's ARN is derived from the application ARN and the
// device token, so the same token gets the same endpoint again, as on SNS.
package com.amazonaws.services.sns;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AmazonSNSClient {

    /** Endpoint ARN to device token, in order of creation. */
    private static final Map<String, String> sEndpoints = new LinkedHashMap<>();
    private static final List<SubscribeRequest> sSubscriptions = new ArrayList<>();

    private String mRegion = "us-east-1";

    public AmazonSNSClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
        mRegion = region.getName();
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        if (request.getPlatformApplicationArn() == null || request.getToken() == null || request.getToken().isEmpty()) {
            throw new IllegalArgumentException("PlatformApplicationArn and Token are required");
        }
        String application = request.getPlatformApplicationArn().substring(request.getPlatformApplicationArn().lastIndexOf(':') + 1);
        String arn = "arn:aws:sns:" + mRegion + ":endpoint/" + application + "/"
                + UUID.nameUUIDFromBytes(request.getToken().getBytes(StandardCharsets.UTF_8));
        synchronized (sEndpoints) {
            sEndpoints.put(arn, request.getToken());
        }
        return new CreatePlatformEndpointResult(arn);
    }

    public void subscribe(SubscribeRequest request) {
        synchronized (sEndpoints) {
            if (!sEndpoints.containsKey(request.getEndpoint())) {
                throw new IllegalArgumentException("Endpoint does not exist: " + request.getEndpoint());
            }
            sSubscriptions.add(request);
        }
    }

    /** The endpoints created so far: ARN to device token. */
    public static Map<String, String> getRecordedEndpoints() {
        synchronized (sEndpoints) {
            return new LinkedHashMap<>(sEndpoints);
        }
    }

    public static List<SubscribeRequest> getRecordedSubscriptions() {
        synchronized (sEndpoints) {
            return new ArrayList<>(sSubscriptions);
        }
    }
}
