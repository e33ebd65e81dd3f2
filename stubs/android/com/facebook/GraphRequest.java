// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the "me" request answers, on the main
// thread, with the profile of the identity the access token was issued for, limited to the
// requested "fields" parameter (comma separated) when one is set.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public GraphResponse executeAndWait() {
        if (mAccessToken == null) {
            return new GraphResponse(null, new FacebookException("An active access token must be used to query information about the current user."));
        }
        String fields = mParameters.getString("fields");
        JSONObject me = new JSONObject();
        try {
            for (Map.Entry<String, String> field : mAccessToken.getProfile().entrySet()) {
                if (fields == null || fields.replace(" ", "").matches("(.*,)?" + field.getKey() + "(,.*)?")) {
                    me.put(field.getKey(), field.getValue());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e));
        }
        return new GraphResponse(me, null);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = executeAndWait();
            if (mCallback != null) mCallback.onCompleted(response.getJSONObject(), response);
        });
    }
}
