/*
 * Builds the cancel-reservation query string from a reservation id and a reservation token, both
 * mandatory, followed by the API token read from the Context resources. The BASEURL resource is
 * not prefixed, so the result starts with the relative path api/reservation/cancel/v1.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import net.ralleria.restolibrary.R;

public class CancelReservationUrlBuilder {

    /**
     * This is a relative path only; the Context passed to build is used solely to read the API
     * token.
     */
    private final String baseURL="api/reservation/cancel/v1";
    private String reservationId;
    private String reservationToken;

    public CancelReservationUrlBuilder reservationId(String val) {
        reservationId = val;
        return this;
    }

    public CancelReservationUrlBuilder reservationToken(String val) {
        reservationToken = val;
        return this;
    }

    public String build(Context context) {
        boolean isValid = true;
        boolean isFirst = true;
        StringBuilder urlBuilder = new StringBuilder(baseURL);

        // RESERVATION ID
        if (reservationId == null) {
            isValid = false;
            // A null id throws java.lang.Error before anything is returned, and the message names
            // the missing key.
            throw new Error("missing mandatory" + " reservationId" + "=");
        }
        urlBuilder.append(isFirst == true ? "?" : "&").append("reservationId=")
                .append(reservationId);
        isFirst = false;

        // RESERVATION TOKEN
        if (reservationToken == null) {
            isValid = false;
            throw new Error("missing mandatory" + "reservationToken" + "=");
        }
        // isFirst was cleared after reservationId, so this parameter and the token use '&', giving
        // api/reservation/cancel/v1?reservationId=5&reservationToken=R&apiToken=T.
        urlBuilder.append(isFirst == true ? "?" : "&").append("reservationToken=")
                .append(reservationToken);
        isFirst = false;

        // API TOKEN
        urlBuilder.append(isFirst == true ? "?" : "&").append("apiToken" + "=" + context.getResources().getString(R.string.API_TOKEN));

        return (isValid == true ? urlBuilder.toString() : "");
    }
}
