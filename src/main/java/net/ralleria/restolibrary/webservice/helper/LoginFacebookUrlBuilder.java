/*
 * Builds the GET URL for Facebook login from a Facebook user id and token, adding the API token
 * from string resources. The id is URL-encoded as UTF-8 when set, while the token is stored as
 * given.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.ralleria.restolibrary.R;

public class LoginFacebookUrlBuilder {
    private String uid;
    private String token;

    /**
     * If UTF-8 encoding raises UnsupportedEncodingException, the trace is printed and uid keeps
     * its earlier value. On a fresh builder that value is null, which makes build throw.
     */
    public LoginFacebookUrlBuilder uid(String uid) {
        try {
            this.uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public LoginFacebookUrlBuilder token(String token) {
        this.token = token;
        return this;
    }

    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/user/login/fb/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = isValid = true;

        if(uid == null) {
            isValid = false;
            throw new Error("missing mandatory FbUid=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("FbUid=");
        sb.append(uid);
        isFirstParam = false;

        if(token == null) {
            isValid = false;
            throw new Error("missing mandatoryFbtoken=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Fbtoken=");
        sb.append(token);


        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        // Both checks throw on null, so the returned URL has the form
        // "...login/fb/v1?FbUid=...&Fbtoken=...&apiToken=...".
        return (isValid) ? sb.toString(): "";

    }
}
