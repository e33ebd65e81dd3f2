/*
 * Stand-in for the Facebook SDK 3 Response (com.facebook:facebook-android-sdk 3.x): the answer to a
 * graph request of the Request stand-in (the user it read, or the error).
 */
package com.facebook;

public class Response {

    private final Object graphObject;
    private final String error;

    Response(Object graphObject, String error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : "graphObject: " + graphObject) + "}";
    }
}
