/*
 * Builds the menu-titles URL for one business: the BASEURL resource plus
 * api/business/getMenuTitles/v1, then BusinessId, Language and the API token, e.g.
 * ...getMenuTitles/v1?BusinessId=12&Language=en&apiToken=T. Both businessId and lang are
 * mandatory, and a null one makes build throw java.lang.Error with a message naming it.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetMenuTitlesURLBuilder {

    private String businessId;
    private String lang;

    public GetMenuTitlesURLBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public GetMenuTitlesURLBuilder lang(String val) {
        lang = val;
        return this;
    }


    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/business/getMenuTitles/v1";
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
        // Values are appended unchanged, so characters such as & or spaces are not encoded by this
        // builder.
        urlBuilder.append(isFirst == true ? "?" : "&").append("Language=")
                .append(lang);
        isFirst = false;

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return (isValid == true ? urlBuilder.toString() : "");

    }
}
