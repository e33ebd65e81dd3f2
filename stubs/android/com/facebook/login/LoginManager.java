// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): a sign-in without the Facebook
// service. The signed-in account is the local test identity of the setting (system properties
// restobe.facebook.*, see model.GraphUser). A login answers the registered callback on the main
// thread: success with a token for that identity, or an error when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.model.GraphUser;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    /** Only the latest registered callback (the screen that logs in now) is answered. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /** Every read permission asked for is granted. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final GraphUser user = GraphUser.testIdentity();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                mCallback.onError(new FacebookException("No Facebook test identity: set restobe.facebook.email"));
                return;
            }
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("id", user.getId());
            profile.put("first_name", user.getFirstName());
            profile.put("last_name", user.getLastName());
            profile.put("email", user.getEmail());
            mCallback.onSuccess(new LoginResult(new AccessToken(profile)));
        });
    }
}
