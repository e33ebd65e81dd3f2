/*
 * Builds the services availability URL from the BASEURL resource, with BusinessId as the only
 * caller-supplied parameter followed by the API token, e.g. BASEURL +
 * api/availability/services/v1?BusinessId=12&apiToken=T.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetAvailabilityUrlBuilder {

    private String businessId;

    public GetAvailabilityUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }


    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/availability/services/v1";
        boolean isValid = true;
        boolean isFirst = true;
        StringBuilder urlBuilder = new StringBuilder(baseURL);
        // BusinessId
        if (businessId == null) {
            isValid = false;
            // A null businessId throws java.lang.Error, which is not an Exception, so nothing is
            // returned and catch blocks for Exception do not intercept it.
            throw new Error("missing mandatory" + " BusinessId" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("BusinessId=")
                .append(businessId);
        isFirst = false;

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return (isValid == true ? urlBuilder.toString() : "");

    }
}
