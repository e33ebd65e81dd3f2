/*
 * Builds the GET URL that lists the signed-in user's reservations. It uses the API token from
 * resources and the id and token of the user held in the static RestoApplication.user.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class GetReservationsUrlBuilder implements Parcelable {
    /**
     * RestoApplication.user must be set before calling, because its getId() and getToken() are
     * read directly. apiToken comes first here, so UserId and UserToken both follow with "&".
     */
    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/reservation/list/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = isValid = true;

        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));
        isFirstParam = false;

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserId=" + RestoApplication.user.getId());

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserToken=" + RestoApplication.user.getToken());

        return (isValid) ? sb.toString(): "";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
