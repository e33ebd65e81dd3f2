// Stand-in for the AWS Android SDK (com.amazonaws.services.sns.model.CreatePlatformEndpointRequest).
package com.amazonaws.services.sns.model;

/**
 * Keeps only the ARN and token; the SDK's request also takes attributes.
 */
public class CreatePlatformEndpointRequest {

    private String mPlatformApplicationArn;
    private String mToken;

    public CreatePlatformEndpointRequest withPlatformApplicationArn(String platformApplicationArn) {
        mPlatformApplicationArn = platformApplicationArn;
        return this;
    }

    public CreatePlatformEndpointRequest withToken(String token) {
        mToken = token;
        return this;
    }

    public String getPlatformApplicationArn() {
        return mPlatformApplicationArn;
    }

    public String getToken() {
        return mToken;
    }
}
