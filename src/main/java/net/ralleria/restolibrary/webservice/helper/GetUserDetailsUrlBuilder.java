/*
 * Builds the GET URL for the signed-in user's details from the id and token stored in the static
 * RestoApplication.user, plus the API token from resources.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class GetUserDetailsUrlBuilder {

    /**
     * There are no setters or checks. UserId takes "?", UserToken and apiToken take "&", and
     * RestoApplication.user must be non-null when this is called.
     */
    public String build(Context context) {
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/user/getDetails/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = true;

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserId=" + RestoApplication.user.getId());
        isFirstParam = false;

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserToken=" + RestoApplication.user.getToken());

        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));


        return sb.toString();

    }
}
