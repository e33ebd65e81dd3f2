/*
 * Turns the reply to a reservation request into a Parcelable result holding status, reservation
 * id, state and url, confirmation channels, user messages, an error code with explanation and an
 * optional Payment. parseJSON(String) wraps the text in a JSONObject and returns null if that
 * fails, and parseJSON(JSONObject) reads the scalar keys through JSONUtils, builds the payment and
 * flattens "messages" into one list. That key may be an array of strings or an object with status,
 * notification and additional parts. The parcel methods write and read the nine fields in one
 * fixed order.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostReservationResponse implements Parcelable {

    /**
     * Constant to compare with the parsed error_code; this class itself never reads it.
     */
    public static final String ERROR_CODE_USER_INCOMPLETE = "invalid_field";

    private String status;
    private String reservationId;
    private String reservationStatus;
    private String reservationUrl;
    /**
     * Filled from the "confirmation_by" array and restored from a Parcel with
     * createStringArrayList.
     */
    private ArrayList<String> confirmationBy;
    private ArrayList<String> messages;
    private String errorCode;
    private String errorExplanation;
    private Payment payment;

    public PostReservationResponse(String status, String reservationId, String reservationStatus, String reservationUrl, ArrayList<String> confirmationBy, ArrayList<String> messages, String errorCode, String errorExplanation, Payment payment) {
        this.status = status;
        this.reservationId = reservationId;
        this.reservationStatus = reservationStatus;
        this.reservationUrl = reservationUrl;
        this.confirmationBy = confirmationBy;
        this.messages = messages;
        this.errorCode = errorCode;
        this.errorExplanation = errorExplanation;
        this.payment = payment;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public String getErrorExplanation() {
        return errorExplanation;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Payment getPayment() {
        return payment;
    }

    public String getReservationId() {
        return reservationId;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, so callers must check
     * for null.
     */
    public static PostReservationResponse parseJSON(String json) {

        try {
            return parseJSON(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static PostReservationResponse parseJSON(JSONObject jsonObject) {

        ArrayList<String> confirmationBy = new ArrayList<>();
        ArrayList<String> messages = new ArrayList<>();

        // STATUS
        String status = JSONUtils.getString(jsonObject,"status");
        String reservationId = JSONUtils.getString(jsonObject,"reservation_id");
        String reservationStatus = JSONUtils.getString(jsonObject,"reservation_status");
        String reservationUrl = JSONUtils.getString(jsonObject,"reservation_url");
        // "payment" and "payment_url" serve only as a fallback when Payment.parseJSON finds no
        // url.
        String paymentString = JSONUtils.getString(jsonObject,"payment");
        String paymentUrlString = JSONUtils.getString(jsonObject,"payment_url");

        String errorCode = JSONUtils.getString(jsonObject,"error_code");
        String errorExplanation = JSONUtils.getString(jsonObject,"error_explanation");

        // The full parse needs a top-level "url"; without it, a "payment" value other than "none"
        // or the text "null" produces a reduced Payment from payment and payment_url, e.g. "none"
        // leaves payment null.
        Payment payment = Payment.parseJSON(jsonObject);
        if(payment == null && paymentString != null && !paymentString.equals("none") && !paymentString.equals("null")) payment = new Payment(paymentString, paymentUrlString);

        //CONFIRMATION BY
        JSONArray confirmationByJSONArray = JSONUtils.getJsonArray(jsonObject, "confirmation_by");
        // Calls length() on whatever JSONUtils.getJsonArray returns, so that result must be
        // non-null for a reply without confirmation_by.
        for(int a=0; a<confirmationByJSONArray.length(); a++) confirmationBy.add(JSONUtils.getString(confirmationByJSONArray, a));

        // MESSAGES

        try {

            // First shape: "messages" as an array, each element copied in order as a string.
            JSONArray messagesJSONArray = jsonObject.getJSONArray("messages");
            for(int a=0; a<messagesJSONArray.length(); a++) messages.add(messagesJSONArray.getString(a));

        } catch(JSONException e) {

            // Second shape, tried once the array read has failed: an object whose status and
            // notification are both required; if either is missing, the exception is caught below
            // and the messages added so far remain.
            try {

                JSONObject messagesJSONObject = jsonObject.getJSONObject("messages");

                // STATUS
                String statusTmp = messagesJSONObject.getString("status");
                messages.add(statusTmp);

                // NOTIFICATION
                String notification = messagesJSONObject.getString("notification");
                messages.add(notification);

                // ADDITIONAL
                JSONArray additionalJSONArray = JSONUtils.getJsonArray(messagesJSONObject, "additional");
                // When the additional array comes back empty, the next step reads "additional" as
                // a single string instead; if that read fails, status and notification are already
                // in the list.
                for(int a=0; a<additionalJSONArray.length(); a++) messages.add(JSONUtils.getString(additionalJSONArray, a));

                // ADDITIONAL as a single text
                if (additionalJSONArray.length() == 0) messages.add(messagesJSONObject.getString("additional"));

            } catch (JSONException nestedJSONException) {
                nestedJSONException.printStackTrace();
            }

        }

        return new PostReservationResponse(status, reservationId, reservationStatus, reservationUrl, confirmationBy, messages, errorCode, errorExplanation, payment);
    }

    // PARCEABLE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is shared with the Parcel constructor; payment is nested through writeParcelable
        // and may be null.
        dest.writeString(status);
        dest.writeString(reservationId);
        dest.writeString(reservationStatus);
        dest.writeString(reservationUrl);
        dest.writeStringList(confirmationBy);
        dest.writeStringList(messages);
        dest.writeString(errorCode);
        dest.writeString(errorExplanation);
        dest.writeParcelable(payment, flags);
    }

    protected PostReservationResponse(Parcel in) {
        status = in.readString();
        reservationId = in.readString();
        reservationStatus = in.readString();
        reservationUrl = in.readString();
        confirmationBy = in.createStringArrayList();
        messages = in.createStringArrayList();
        errorCode = in.readString();
        errorExplanation = in.readString();
        // Payment's class loader lets readParcelable find Payment.CREATOR.
        payment = in.readParcelable(Payment.class.getClassLoader());
    }

    public static final Parcelable.Creator<PostReservationResponse> CREATOR = new Parcelable.Creator<PostReservationResponse>() {
        @Override
        public PostReservationResponse createFromParcel(Parcel in) {
            return new PostReservationResponse(in);
        }

        @Override
        public PostReservationResponse[] newArray(int size) {
            return new PostReservationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
