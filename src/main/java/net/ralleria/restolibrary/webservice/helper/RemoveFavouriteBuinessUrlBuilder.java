/*
 * Builds the GET URL that removes a business from the signed-in user's favourites. The business id
 * is required, and it is followed by the API token from string resources and the id and token of
 * the static RestoApplication.user.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class RemoveFavouriteBuinessUrlBuilder implements Parcelable {
    protected String businessId;

    public RemoveFavouriteBuinessUrlBuilder businessId(String id) {
        businessId = id;
        return this;
    }

    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/user/removeFavourite/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = isValid = true;

        if(businessId == null) {
            isValid = false;
            throw new Error("missing mandatoryBusinessId=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("BusinessId=");
        sb.append(businessId);

        // The separator is written as "&" directly because BusinessId always precedes it.
        // isFirstParam is cleared only afterwards, so UserId and UserToken also get "&". Example:
        // "...removeFavourite/v1?BusinessId=4&apiToken=...&UserId=...&UserToken=...".
        sb.append("&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));
        isFirstParam = false;

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserId=" + RestoApplication.user.getId());

        sb.append(isFirstParam ? "?" : "&");
        sb.append("UserToken=" + RestoApplication.user.getToken());

        return (isValid) ? sb.toString() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
