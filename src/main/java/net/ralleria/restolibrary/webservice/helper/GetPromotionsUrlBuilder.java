/*
 * Builds the GET URL for a business's promotions from its id and a language, ending with the API
 * token from string resources. Both values are required and are appended verbatim.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetPromotionsUrlBuilder {
    private String businessId;
    private String lang;

    public GetPromotionsUrlBuilder businessId(String id) {
        businessId = id;
        return this;
    }

    public GetPromotionsUrlBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }

    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/business/promotions/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        // isFirstParam and isValid start true together. Only the first parameter gets "?" and
        // later ones get "&".
        Boolean isFirstParam = isValid = true;

        if(businessId == null) {
            isValid = false;
            throw new Error("missing mandatory Login=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("BusinessId=");
        sb.append(businessId);
        isFirstParam = false;

        if(lang == null) {
            isValid = false;
            throw new Error("missing mandatory Language=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Language=");
        sb.append(lang);


        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        // Each failed check throws before this point, so reaching here yields the full URL, for
        // example BASEURL + "api/business/promotions/v1?BusinessId=7&Language=fr&apiToken=" +
        // token.
        return (isValid) ? sb.toString(): "";

    }
}
