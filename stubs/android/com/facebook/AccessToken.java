// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token of a stand-in login, which
// carries the signed-in test identity that GraphRequest answers with.
package com.facebook;

import java.util.Map;

public final class AccessToken {

    private final Map<String, String> mProfile;

    public AccessToken(Map<String, String> profile) {
        mProfile = profile;
    }

    /** The identity's profile fields (id, first_name, last_name, email). */
    Map<String, String> getProfile() {
        return mProfile;
    }
}
