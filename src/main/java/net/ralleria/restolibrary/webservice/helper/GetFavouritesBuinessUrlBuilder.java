/*
 * Builds the URL for the user's favourite businesses: the BASEURL resource plus
 * api/user/getFavourites/v1 with the API token, UserId and UserToken, giving
 * ...getFavourites/v1?apiToken=T&UserId=U&UserToken=K. The user values come from the static
 * RestoApplication.user. That field is read without a check, so it must be non-null when build
 * runs.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class GetFavouritesBuinessUrlBuilder implements Parcelable{

    private String pageNumber;

    public GetFavouritesBuinessUrlBuilder pageNumber(String val) {
        pageNumber = val;
        return this;
    }

    /**
     * This overload stores the decimal text of val, so 3 is kept as "3", the same as calling the
     * String overload.
     */
    public GetFavouritesBuinessUrlBuilder pageNumber(int val) {
        pageNumber = String.valueOf(val);
        return this;
    }

    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/user/getFavourites/v1";
        boolean isValid = true;
        boolean isFirst = true;
        StringBuilder urlBuilder = new StringBuilder(baseURL);

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));
        // apiToken is the first parameter here, so it takes '?' and the two user parameters take
        // '&'.
        isFirst=false;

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
