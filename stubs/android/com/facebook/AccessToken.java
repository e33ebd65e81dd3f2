// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token of a stand-in login, which
// also carries the signed-in test identity that GraphRequest answers with.
package com.facebook;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class AccessToken {

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Map<String, String> mProfile;

    public AccessToken(String token, String userId, Set<String> permissions, Map<String, String> profile) {
        mToken = token;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(permissions);
        mProfile = Collections.unmodifiableMap(profile);
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    /** The identity's profile fields (id, first_name, last_name, email). */
    Map<String, String> getProfile() {
        return mProfile;
    }
}
