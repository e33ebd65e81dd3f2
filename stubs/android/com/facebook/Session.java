/*
 * Stand-in for the Facebook SDK 3 Session (com.facebook:facebook-android-sdk 3.x), for the older
 * version's Facebook login. Facebook's sign-in service can't be reached here: opening a session
 * signs in the local test identity of the setting (system properties restobe.facebook.*, see
 * model.GraphUser); without it the login fails as a cancelled one does. Only the members the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.UUID;

public class Session {

    /** Told each time the state of a session changes. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Opens a new active session and tells the callback its state (at once: no login screen). */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        activeSession = session;
        Exception exception = null;
        if (GraphUser.testIdentity() != null) {
            session.accessToken = UUID.randomUUID().toString();
            session.state = SessionState.OPENED;
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            exception = new Exception("login cancelled: no test identity (restobe.facebook.email) is set");
        }
        if (callback != null) {
            callback.call(session, session.state, exception);
        }
        return session;
    }

    /** The login finishes at once in openActiveSession, so no activity result belongs to it. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        state = SessionState.CLOSED;
        if (activeSession == this) {
            activeSession = null;
        }
    }
}
