/*
 * Carries one opening interval as two hour strings and makes it Parcelable so it can travel inside
 * OpeningHours. writeToParcel and the Parcel constructor must keep the same field order, opens
 * then closes.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenTimeSlot implements Parcelable {

    /**
     * Hour text later turned into a Calendar by DateUtils.getCalendarTodayForHourString in
     * OpeningHours; its format is not checked here.
     */
    private String opens;
    private String closes;

    public OpenTimeSlot(String opens, String closes) {
        this.opens = opens;
        this.closes = closes;
    }

    public String getOpens() { return opens; }
    public String getCloses() { return closes; }

    // PARCELABLE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opens);
        dest.writeString(closes);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; swapping the lines would swap
     * opening and closing times.
     */
    protected OpenTimeSlot(Parcel in) {
        opens = in.readString();
        closes = in.readString();
    }

    public static final Parcelable.Creator<OpenTimeSlot> CREATOR = new Parcelable.Creator<OpenTimeSlot>() {
        @Override
        public OpenTimeSlot createFromParcel(Parcel in) {
            return new OpenTimeSlot(in);
        }

        @Override
        public OpenTimeSlot[] newArray(int size) {
            return new OpenTimeSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
