/*
 * Wraps the promotion rules for a reservation in a Parcelable holder around a single
 * ReservationPromotionPosibility. The no-argument constructor leaves it null, and writeParcelable
 * with readParcelable carries the object, or null, through a Parcel.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

public class ReservationPosibility implements Parcelable {

    private ReservationPromotionPosibility promotions;

    public ReservationPosibility() {

    }

    /**
     * Returns null on an instance made with the empty constructor when nothing has filled the
     * field.
     */
    public ReservationPromotionPosibility getPromotions() {
        return promotions;
    }

    // PARCEABLE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(promotions, flags);
    }

    protected ReservationPosibility(Parcel in) {
        // The nested class loader lets readParcelable find ReservationPromotionPosibility.CREATOR.
        promotions = in.readParcelable(ReservationPromotionPosibility.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReservationPosibility> CREATOR = new Parcelable.Creator<ReservationPosibility>() {
        @Override
        public ReservationPosibility createFromParcel(Parcel in) {
            return new ReservationPosibility(in);
        }

        @Override
        public ReservationPosibility[] newArray(int size) {
            return new ReservationPosibility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
