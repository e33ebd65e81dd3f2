/*
 * Builds the URL that adds a business to the user's favourites. It is the BASEURL resource plus
 * api/user/addFavourite/v1, then BusinessId, the API token from the Context resources, and UserId
 * and UserToken. Callers set businessId through the chained setter and then call build. The user
 * values come from the static RestoApplication.user, which is read without a null check, so it
 * must be set before build runs.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class AddFavouriteUrlBuilder implements Parcelable {
    protected String businessId;

    public AddFavouriteUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/user/addFavourite/v1";
        boolean isValid = true;
        boolean isFirst = true;
        StringBuilder urlBuilder = new StringBuilder(baseURL);
        // BusinessId
        if (businessId == null) {
            isValid = false;
            // java.lang.Error is not an Exception, so a catch of Exception does not stop it, and
            // no URL is returned.
            throw new Error("missing mandatory" + "BusinessId" + "=");
        }
        // isFirst is still true here, so BusinessId takes '?' and each later parameter takes '&',
        // e.g. BASEURL + api/user/addFavourite/v1?BusinessId=7&apiToken=T&UserId=U&UserToken=K.
        urlBuilder.append(isFirst == true ? "?" : "&").append("BusinessId=")
                .append(businessId);
        isFirst = false;

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        // UserId
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "UserId=" + RestoApplication.user.getId());
        // UserToken
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "UserToken=" + RestoApplication.user.getToken());

        return (isValid == true ? urlBuilder.toString() : "");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
