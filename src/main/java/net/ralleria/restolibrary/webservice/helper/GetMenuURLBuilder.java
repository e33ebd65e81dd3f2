/*
 * Builds the GET URL for the menu endpoint from three required values, then adds the app's API
 * token read from string resources. Each setter stores its value and returns the same builder, so
 * calls can be chained before build(Context).
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetMenuURLBuilder {
    private String businessId;
    private String lang;
    private String menuTypeId;


    public GetMenuURLBuilder businessId(String businessId) {
        this.businessId = businessId;
        return this;
    }
    public GetMenuURLBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }

    public GetMenuURLBuilder menuTypeId(String menuTypeId) {
        this.menuTypeId = menuTypeId;
        return this;
    }

    /**
     * Appends parameters in the fixed order BusinessId, Language, MenuTypeId, apiToken, with "?"
     * before the first and "&" before the rest. A missing value throws java.lang.Error, which a
     * catch of Exception does not stop. Example: businessId "12", lang "en" and menuTypeId "3"
     * give BASEURL + "api/business/getMenu/v1?BusinessId=12&Language=en&MenuTypeId=3&apiToken=" +
     * token.
     */
    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/business/getMenu/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = true;
        isValid = true;
        if(businessId == null) {
            isValid = false;
            throw new Error("missing mandatory BusinessId=");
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
        isFirstParam = false;

        if(menuTypeId == null) {
            isValid = false;
            throw new Error("missing mandatory MenuTypeId=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("MenuTypeId=");
        sb.append(menuTypeId);


        isValid = false;
        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return sb.toString();

    }
}
