// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the "me" request answers, on the main
// thread, with the profile of the identity the access token was issued for. That profile holds just
// the fields the app asks for (id, first_name, last_name, email), so the parameters change nothing.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() ->
                mCallback.onCompleted(new JSONObject(mAccessToken.getProfile()), new GraphResponse()));
    }
}
