// Stand-in for the AWS Android SDK (com.amazonaws.auth.CognitoCachingCredentialsProvider): the
// Cognito identity pool a client would sign in with. The stand-in SNS client needs no signed-in
// credentials (and takes its region from setRegion, as the SDK's client does), so it keeps nothing.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
