/*
 * Builds the search URL for businesses inside a map rectangle given by south-west and north-east
 * corner coordinates. It reuses fields and the build(Context, Boolean) signature inherited from
 * SearchBusinessUrlBuilder. The setters here fill the corner fields and the business type and
 * return this for chaining. Language, hasPromotion and resultsPerPage are read from inherited
 * fields.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class SearchBusinessByLocationRectangleUrlBuilder extends SearchBusinessUrlBuilder {

    public SearchBusinessByLocationRectangleUrlBuilder swLon(String swLon) {
        this.swLon = swLon;
        return this;
    }

    public SearchBusinessByLocationRectangleUrlBuilder swLat(String swLat) {
        this.swLat = swLat;
        return this;
    }

    public SearchBusinessByLocationRectangleUrlBuilder neLon(String neLon) {
        this.neLon = neLon;
        return this;
    }

    public SearchBusinessByLocationRectangleUrlBuilder neLat(String neLat) {
        this.neLat = neLat;
        return this;
    }

    /**
     * Sets the inherited businessType field, which build requires.
     */
    public SearchBusinessByLocationRectangleUrlBuilder buinessType(String id) {
        businessType = id;
        return this;
    }

    /**
     * Parameters go out as SWLat, SWLon, NELat, NELon, then hasPromotion if set, Language,
     * businessType, resultsPerPage if set, and apiToken last. The corner values, language and
     * business type are required, and a null one throws java.lang.Error. Coordinates are appended
     * as the strings given, so swLat "45.1" gives "?SWLat=45.1".
     */
    @Override
    public String build(Context context, Boolean isAroundMe) {
        Boolean isValid;
        String serverUrl = context.getResources().getString(R.string.BASEURL);
        String urlApi = "api/search/business/v1";
        String url = serverUrl + urlApi;
        StringBuilder sb = new StringBuilder(url);
        Boolean isFirstParam = true;
        isValid = true;

        if(swLat == null) {
            isValid = false;
            throw new Error("missing mandatory SWLat=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("SWLat=");
        sb.append(swLat);
        isFirstParam = false;

        if(swLon == null) {
            isValid = false;
            throw new Error("missing mandatory SWLon=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("SWLon=");
        sb.append(swLon);
        isFirstParam = false;

        if(neLat == null) {
            isValid = false;
            throw new Error("missing mandatory NELat=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("NELat=");
        sb.append(neLat);
        isFirstParam = false;


        if(neLon == null) {
            isValid = false;
            throw new Error("missing mandatory NELon=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("NELon=");
        sb.append(neLon);
        isFirstParam = false;



        // hasPromotion and resultsPerPage are optional and omitted when null. isFirstParam is
        // already false after the coordinates, so each one that is present is joined with "&".
        if(hasPromotion != null) {
            sb.append(isFirstParam ? "?" : "&");
            sb.append("hasPromotion=");
            sb.append(hasPromotion);
            isFirstParam = false;
        }

        if(lang == null) {
            isValid = false;
            throw new Error("missing mandatory Language=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("Language=");
        sb.append(lang);
        isFirstParam = false;


        if(businessType == null) {
            isValid = false;
            throw new Error("missing mandatory businessType=");
        }
        sb.append(isFirstParam ? "?" : "&");
        sb.append("businessType=");
        sb.append(businessType);
        isFirstParam = false;


        if(resultsPerPage != null) {
            sb.append(isFirstParam ? "?" : "&");
            sb.append("resultsPerPage=");
            sb.append(resultsPerPage);
            isFirstParam = false;
        }

        sb.append(isFirstParam ? "?" : "&");
        sb.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        // Every failure throws earlier, so the assembled URL is returned.
        return (isValid) ? sb.toString(): "";

    }
}
