/*
 * Builds the business-details URL: the BASEURL resource plus api/business/getDetails/v1, then the
 * mandatory BusinessId and Language, the API token, and the user id and token. The user values are
 * added only when the static RestoApplication.user is set. A null businessId or lang makes build
 * throw java.lang.Error.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

public class GetBusinessDetailUrlBuilder implements Parcelable {

    private String businessId;
    private String lang;

    public GetBusinessDetailUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public GetBusinessDetailUrlBuilder lang(String val) {
        lang = val;
        return this;
    }

    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/business/getDetails/v1";
        boolean isValid = true;
        boolean isFirst = true;
        StringBuilder urlBuilder = new StringBuilder(baseURL);
        // BusinessId
        if (businessId == null) {
            isValid = false;
            throw new Error("missing mandatory" + " BusinessId" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("BusinessId=")
                .append(businessId);
        isFirst = false;

        // lang
        if (lang == null) {
            isValid = false;
            throw new Error("missing mandatory" + " Language" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("Language=")
                .append(lang);
        isFirst = false;

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));
        // isFirst is cleared here so that the user parameters below use '&'.
        isFirst = false;

        // Only the user object is checked; a null id or token inside it is concatenated as the
        // text null. With a user set, the result is e.g.
        // ...getDetails/v1?BusinessId=12&Language=en&apiToken=T&UserId=U&UserToken=K.
        if (RestoApplication.user != null) {
            urlBuilder.append(isFirst == true ? "?" : "&").append(
                    "UserId=" + RestoApplication.user.getId());

            urlBuilder.append(isFirst == true ? "?" : "&").append(
                    "UserToken=" + RestoApplication.user.getToken());
        }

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
