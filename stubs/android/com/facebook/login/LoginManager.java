// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): a sign-in without the Facebook
// service. The signed-in account is the local test identity from the system properties
// restobe.facebook.email (required), restobe.facebook.first_name, restobe.facebook.last_name and
// restobe.facebook.id (default: derived from the e-mail). A login answers the registered callbacks
// on the main thread: success with a token for that identity, or an error when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoginManager {

    public static final String PROPERTY_PREFIX = "restobe.facebook.";

    private static LoginManager sInstance;

    private final List<FacebookCallback<LoginResult>> mCallbacks = new ArrayList<>();
    private AccessToken mCurrentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    /** Only the latest registered callback (the screen that logs in now) is answered. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbacks.clear();
        mCallbacks.add(callback);
    }

    public AccessToken getCurrentAccessToken() {
        return mCurrentAccessToken;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String email = System.getProperty(PROPERTY_PREFIX + "email");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email == null || email.isEmpty()) {
                FacebookException error = new FacebookException("No Facebook test identity: set " + PROPERTY_PREFIX + "email");
                for (FacebookCallback<LoginResult> callback : new ArrayList<>(mCallbacks)) callback.onError(error);
                return;
            }
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("id", System.getProperty(PROPERTY_PREFIX + "id", String.valueOf(email.toLowerCase().hashCode() & 0x7fffffff)));
            profile.put("first_name", System.getProperty(PROPERTY_PREFIX + "first_name", ""));
            profile.put("last_name", System.getProperty(PROPERTY_PREFIX + "last_name", ""));
            profile.put("email", email);
            mCurrentAccessToken = new AccessToken(UUID.randomUUID().toString(), profile.get("id"),
                    new HashSet<>(permissions), profile);
            LoginResult result = new LoginResult(mCurrentAccessToken);
            for (FacebookCallback<LoginResult> callback : new ArrayList<>(mCallbacks)) callback.onSuccess(result);
        });
    }

    public void logOut() {
        mCurrentAccessToken = null;
    }
}
