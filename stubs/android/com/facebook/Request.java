/*
 * Stand-in for the Facebook SDK 3 Request (com.facebook:facebook-android-sdk 3.x): the "/me" request
 * answers the session's user, the local test identity (see Session), on the main thread as the
 * SDK's asynchronous requests do.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session != null && session.isOpened() ? GraphUser.testIdentity() : null;
                callback.onCompleted(user, new Response(user, user == null ? "session is not open" : null));
            }
        });
    }
}
