/*
 * Stand-in for the Facebook SDK 3 SessionState (com.facebook:facebook-android-sdk 3.x): the states
 * the Session stand-in goes through.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
