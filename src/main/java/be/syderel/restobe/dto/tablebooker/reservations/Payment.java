/*
 * Describes a payment attached to a reservation: amount, currency, expiry, type and link, all kept
 * as strings. parseJSON reads those keys through JSONUtils and refuses to build a Payment without
 * a url, while the two-argument constructor covers replies that give only a type and a link.
 * Parcelling writes and reads the five fields in one fixed order.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.utils.JSONUtils;

import org.json.JSONObject;

public class Payment implements Parcelable {

    private String amount;
    private String currency;
    private String expires;
    private String paymentType;
    private String url;

    public Payment(String amount, String currency, String expires, String paymentType, String url) {
        this.amount = amount;
        this.currency = currency;
        this.expires = expires;
        this.paymentType = paymentType;
        this.url = url;
    }

    /**
     * Leaves amount, currency and expires null; PostReservationResponse uses it when parseJSON
     * yields no Payment but the reply's "payment" holds a type.
     */
    public Payment(String paymentType, String url) {
        this.paymentType = paymentType;
        this.url = url;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the keys from the object passed in; PostReservationResponse passes the whole reply, so
     * these keys are looked up at its top level.
     */
    public static Payment parseJSON(JSONObject jsonObject) {

        // AMOUNT
        String amount = JSONUtils.getString(jsonObject, "amount");

        // CURRENCY
        String currency = JSONUtils.getString(jsonObject, "currency");

        // EXPIRES
        String expires = JSONUtils.getString(jsonObject, "expires");

        // PAYMENT TYPE
        String paymentType = JSONUtils.getString(jsonObject, "payment_type");

        // URL
        String url = JSONUtils.getString(jsonObject, "url");

        // The url is the only required field: without it the caller gets null instead of a partial
        // Payment, even when amount and type are present.
        if(url == null) return null;

        return new Payment(amount, currency, expires, paymentType, url);

    }

    // PARCEALBE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: amount, currency, expires, paymentType, url.
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(expires);
        dest.writeString(paymentType);
        dest.writeString(url);
    }

    protected Payment(Parcel in) {
        amount = in.readString();
        currency = in.readString();
        expires = in.readString();
        paymentType = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
