/*
 * Builds the GET URL for a business's reviews. The business id is required, the language is
 * optional, and the API token from string resources always comes last.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetReviewsURLBuilder {
    private String businessId;
    private String lang;



    public GetReviewsURLBuilder businessId(String businessId) {
        this.businessId = businessId;
        return this;
    }
    public GetReviewsURLBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }



    public String build(Context context) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/business/getReviews/v1";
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

        // Language is skipped when null, so the URL then reads
        // "...getReviews/v1?BusinessId=5&apiToken=...". isFirstParam is already false after
        // BusinessId, so apiToken gets "&" either way.
        if(lang != null) {
            sb.append(isFirstParam ? "?" : "&");
            sb.append("Language=");
            sb.append(lang);
            isFirstParam = false;
        }



        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return sb.toString();

    }
}
