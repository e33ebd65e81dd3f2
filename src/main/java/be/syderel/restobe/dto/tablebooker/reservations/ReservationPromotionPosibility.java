/*
 * Holds two flags, allowed and hasPromotions, the second mapped from "has_promotions" through
 * SerializedName, and carries them through a Parcel as single bytes.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReservationPromotionPosibility implements Parcelable {

    private boolean allowed;
    @SerializedName("has_promotions")
    private boolean hasPromotions;

    public ReservationPromotionPosibility (boolean allowed, boolean hasPromotions) {
        this.allowed = allowed;
        this.hasPromotions = hasPromotions;
    }

    public boolean isAllowed() {
        return allowed;
    }
    public boolean hasPromotions() { return hasPromotions; }

    // PARCEABLE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is packed into one byte, 1 for true and 0 for false, allowed first and then
        // hasPromotions.
        dest.writeByte((byte) (allowed ? 1 : 0));
        dest.writeByte((byte) (hasPromotions ? 1 : 0));
    }

    protected ReservationPromotionPosibility(Parcel in) {
        // Any non-zero byte reads as true; the read order must match writeToParcel.
        allowed = in.readByte() != 0;
        hasPromotions = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ReservationPromotionPosibility> CREATOR = new Parcelable.Creator<ReservationPromotionPosibility>() {
        @Override
        public ReservationPromotionPosibility createFromParcel(Parcel in) {
            return new ReservationPromotionPosibility(in);
        }

        @Override
        public ReservationPromotionPosibility[] newArray(int size) {
            return new ReservationPromotionPosibility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
