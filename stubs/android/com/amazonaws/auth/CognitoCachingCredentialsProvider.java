// Stand-in for the AWS Android SDK (com.amazonaws.auth.CognitoCachingCredentialsProvider): holds
// the Cognito identity pool and region; the stand-in SNS client needs no signed-in credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final String mIdentityPoolId;
    private final Regions mRegion;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mIdentityPoolId = identityPoolId;
        mRegion = region;
    }

    public String getIdentityPoolId() {
        return mIdentityPoolId;
    }

    public Regions getRegion() {
        return mRegion;
    }
}
