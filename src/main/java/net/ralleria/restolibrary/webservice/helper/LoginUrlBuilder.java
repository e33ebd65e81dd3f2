/*
 * Builds the GET URL for username and password login. Both values are URL-encoded as UTF-8 when
 * set, then appended as the Login and Password query parameters, followed by the API token from
 * string resources.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.ralleria.restolibrary.R;

public class LoginUrlBuilder {
    private String login;
    private String pwd;

    public LoginUrlBuilder login(String username) {
        login = encode(username);
        return this;
    }

    public LoginUrlBuilder password(String password) {
        pwd = encode(password);
        return this;
    }

    /**
     * Returns null for null input or for an encoding failure, so a missing or unencodable value
     * leaves the field null and build throws java.lang.Error. Example: "a b&c" encodes to
     * "a+b%26c".
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/user/login/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = isValid = true;

        if(login == null) {
            isValid = false;
            throw new Error("missing mandatory Login=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Login=");
        sb.append(login);
        isFirstParam = false;

        if(pwd == null) {
            isValid = false;
            throw new Error("missing mandatoryPassword=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Password=");
        sb.append(pwd);


        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        // Reaching here means both checks passed, and the result is BASEURL +
        // "api/user/login/v1?Login=...&Password=...&apiToken=" + token.
        return (isValid) ? sb.toString(): "";

    }
}
