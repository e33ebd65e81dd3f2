/*
 * Builds the query-string URL for the availability of one service on one day. It is the BASEURL
 * resource plus api/availability/perServiceForDay/v1, then BusinessId, date, ServiceId, an
 * optional promotionId, Language and the API token. Callers fill the fields through chained
 * setters and call build with a Context; any mandatory field left null makes build throw
 * java.lang.Error before a URL is returned. The isFirst flag picks '?' for the first parameter and
 * '&' for every later one.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetAvailabilityPerServiceForDayUrlBuilder {

    private String businessId;
    /**
     * The date is sent exactly as given; no date format is checked or applied here.
     */
    private String date;
    private String serviceId;
    private String promotionId;
    private String lang;

    public GetAvailabilityPerServiceForDayUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public GetAvailabilityPerServiceForDayUrlBuilder date(String val) {
        date = val;
        return this;
    }

    public GetAvailabilityPerServiceForDayUrlBuilder serviceId(String val) {
        serviceId = val;
        return this;
    }

    public GetAvailabilityPerServiceForDayUrlBuilder promotionId(String val) {
        promotionId = val;
        return this;
    }

    public GetAvailabilityPerServiceForDayUrlBuilder lang(String val) {
        lang = val;
        return this;
    }


    /**
     * With businessId 12, date D, serviceId 3, no promotion and lang en, the result is BASEURL +
     * api/availability/perServiceForDay/v1?BusinessId=12&date=D&ServiceId=3&Language=en&apiToken=T,
     * where T is the API_TOKEN resource.
     */
    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/availability/perServiceForDay/v1";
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

        // date
        if (date == null) {
            isValid = false;
            throw new Error("missing mandatory" + " date" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("date=")
                .append(date);
        isFirst = false;

        // ServiceId
        if (serviceId == null) {
            isValid = false;
            throw new Error("missing mandatory" + " ServiceId" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("ServiceId=")
                .append(serviceId);
        isFirst = false;

        // promotionId
        if (promotionId != null) {
            urlBuilder.append(isFirst == true ? "?" : "&").append("promotionId=")
                    .append(promotionId);
            isFirst = false;
        }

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

        return (isValid == true ? urlBuilder.toString() : "");

    }
}
