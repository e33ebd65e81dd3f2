// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the "me" request answers, on the main
// thread, with the profile of the identity the access token was issued for, limited to the
// requested "fields" parameter (comma separated) when one is set.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        String fields = mParameters.getString("fields");
        final List<String> asked = fields == null ? null : Arrays.asList(fields.replace(" ", "").split(","));
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> me = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : mAccessToken.getProfile().entrySet()) {
                if (asked == null || asked.contains(field.getKey())) me.put(field.getKey(), field.getValue());
            }
            mCallback.onCompleted(new JSONObject(me), new GraphResponse());
        });
    }
}
