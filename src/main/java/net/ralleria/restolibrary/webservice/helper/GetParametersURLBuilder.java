/*
 * Builds the GET URL for the search-parameters endpoint from a business type, a data type taken
 * from BusinessFilterFragment2.SEARCHPARAMETERTYPE and a language, followed by the API token from
 * string resources. Setters store a value and return the builder for chaining. build(Context) only
 * reads the stored values and never changes them, so it can be called again on the same builder.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;

public class GetParametersURLBuilder {
    private String businessType;
    private BusinessFilterFragment2.SEARCHPARAMETERTYPE dataType;
    private String lang;

    public GetParametersURLBuilder businessType(String businessType) {
        this.businessType = businessType;
        return this;
    }
    public GetParametersURLBuilder dataType(BusinessFilterFragment2.SEARCHPARAMETERTYPE dataType) {
        this.dataType = dataType;
        return this;
    }
    public GetParametersURLBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }




    /**
     * The order is businessType, dataType, Language, apiToken. If any of the first three is null,
     * java.lang.Error is thrown before a URL is returned.
     */
    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/search/parameters/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = true;
        isValid = true;
        if(businessType == null) {
            isValid = false;
            throw new Error("missing mandatory businessType=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("businessType=");
        sb.append(businessType);
        isFirstParam = false;

        if(dataType == null) {
            isValid = false;
            throw new Error("missing mandatory dataType=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("dataType=");
        // The enum is appended through its toString() text, so a constant named X becomes
        // "&dataType=X".
        sb.append(dataType);
        isFirstParam = false;

        if(lang == null) {
            isValid = false;
            throw new Error("missing mandatory Language=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Language=");
        sb.append(lang);


        isValid = false;
        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return sb.toString();

    }
}
