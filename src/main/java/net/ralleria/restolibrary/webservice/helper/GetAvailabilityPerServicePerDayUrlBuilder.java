/*
 * Builds the query-string URL for availability across a date range. It is the BASEURL resource
 * plus api/availability/perServicePerDay/v1, followed by BusinessId, fromDate, toDate, an optional
 * ServiceId, an optional promotionId and the API token. businessId, fromDate and toDate are
 * mandatory, and a null one makes build throw java.lang.Error. The two optional values are simply
 * left out when null. The setters return this, so calls can be chained in any order before build.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class GetAvailabilityPerServicePerDayUrlBuilder {

    private String businessId;
    /**
     * fromDate and toDate are passed through as text; their order and format are not compared
     * here.
     */
    private String fromDate;
    private String toDate;

    private String promotionId;
    private String serviceId;

    public GetAvailabilityPerServicePerDayUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public GetAvailabilityPerServicePerDayUrlBuilder toDate(String val) {
        toDate = val;
        return this;
    }

    public GetAvailabilityPerServicePerDayUrlBuilder fromDate(String val) {
        fromDate = val;
        return this;
    }

    public GetAvailabilityPerServicePerDayUrlBuilder serviceId(String val) {
        serviceId = val;
        return this;
    }

    public GetAvailabilityPerServicePerDayUrlBuilder promotionId(String val) {
        promotionId = val;
        return this;
    }


    /**
     * With businessId 12, fromDate A, toDate B and no service or promotion, build returns BASEURL
     * + api/availability/perServicePerDay/v1?BusinessId=12&fromDate=A&toDate=B&apiToken=T.
     */
    public String build(Context context) {
        String baseURL = context.getResources().getString(R.string.BASEURL)
                + "api/availability/perServicePerDay/v1";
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

        // fromDate
        if (fromDate == null) {
            isValid = false;
            throw new Error("missing mandatory" + " fromDate" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("fromDate=")
                .append(fromDate);
        isFirst = false;

        // toDate
        if (toDate == null) {
            isValid = false;
            throw new Error("missing mandatory" + " toDate" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("toDate=")
                .append(toDate);
        isFirst = false;

        // ServiceId
        if (serviceId != null) {
            urlBuilder.append(isFirst == true ? "?" : "&").append("ServiceId=")
                    .append(serviceId);
            isFirst = false;
        }

        // promotionId
        if (promotionId != null) {
            urlBuilder.append(isFirst == true ? "?" : "&").append("promotionId=")
                    .append(promotionId);
            isFirst = false;
        }

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append(
                "apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return (isValid == true ? urlBuilder.toString() : "");

    }
}
