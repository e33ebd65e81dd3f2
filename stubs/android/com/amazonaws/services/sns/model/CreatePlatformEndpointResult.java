// Stand-in for the AWS Android SDK (com.amazonaws.services.sns.model.CreatePlatformEndpointResult).
package com.amazonaws.services.sns.model;

/**
 * Unlike the SDK's result, which has a no-argument constructor and setters, this stub takes the
 * ARN only here.
 */
public class CreatePlatformEndpointResult {

    private final String mEndpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        mEndpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return mEndpointArn;
    }
}
