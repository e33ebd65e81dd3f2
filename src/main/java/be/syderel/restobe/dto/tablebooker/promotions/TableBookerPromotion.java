/*
 * Models one promotion offered by the booking service: its id, name, dates, percentage, a guest
 * range, localized text and a full flag. Gson fills it from JSON, and the camelCase fields without
 * an annotation use keys spelled exactly like the field. A local selected flag tracks choice in
 * the app and is left out of equality. The object travels as a Parcelable, and the Parcel
 * constructor reads back the 11 values that writeToParcel writes, in the same order.
 */
package be.syderel.restobe.dto.tablebooker.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class TableBookerPromotion implements Parcelable {

    private String id;
    private String name;
    private boolean isFull;
    private String startDate;
    private String endDate;
    private String visibleFrom;
    private String percentage;
    @SerializedName("max_guests")
    private int maxGuests;
    @SerializedName("min_guests")
    private int minGuests;
    private TableBookerPromotionText text;


    /**
     * selected has no JSON key mapping and is never compared in equals. It is written to the
     * Parcel, so a selection survives being passed between components.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVisibleFrom() {
        return visibleFrom;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getMaxGuests() {
        return maxGuests;
    }

    public int getMinGuests() {
        return minGuests;
    }

    public TableBookerPromotionText getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isValidForNumberOfPersons(int numberOfPersons) {
        // Both bounds are inclusive. With minGuests 2 and maxGuests 6, values 2 and 6 give true
        // while 1 and 7 give false. If the JSON has no guest keys, both ints keep Java's default
        // of 0, and only 0 then passes.
        return numberOfPersons >= minGuests && numberOfPersons <= maxGuests;
    }

    /**
     * Compares every data field but not selected, so a selected and an unselected copy of the same
     * promotion count as equal. hashCode below is kept consistent with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableBookerPromotion)) return false;
        TableBookerPromotion that = (TableBookerPromotion) o;
        return isFull == that.isFull &&
                maxGuests == that.maxGuests &&
                minGuests == that.minGuests &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(startDate, that.startDate) &&
                Objects.equals(endDate, that.endDate) &&
                Objects.equals(visibleFrom, that.visibleFrom) &&
                Objects.equals(percentage, that.percentage) &&
                Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        // hashCode leaves out text and selected. This keeps it consistent with equals, because two
        // equal promotions always share the fields it hashes and so always get the same hash.
        return Objects.hash(id, name, isFull, startDate, endDate, visibleFrom, percentage, maxGuests, minGuests);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor. The booleans go out
        // as bytes and the two guest limits as ints.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.isFull ? (byte) 1 : (byte) 0);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.visibleFrom);
        dest.writeString(this.percentage);
        dest.writeInt(this.maxGuests);
        dest.writeInt(this.minGuests);
        // text is nested as a Parcelable and may be null.
        dest.writeParcelable(this.text, flags);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public TableBookerPromotion() {
    }

    /**
     * Mirrors writeToParcel value for value, and rebuilds text with TableBookerPromotionText's
     * class loader.
     */
    protected TableBookerPromotion(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.isFull = in.readByte() != 0;
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.visibleFrom = in.readString();
        this.percentage = in.readString();
        this.maxGuests = in.readInt();
        this.minGuests = in.readInt();
        this.text = in.readParcelable(TableBookerPromotionText.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TableBookerPromotion> CREATOR = new Parcelable.Creator<TableBookerPromotion>() {
        @Override
        public TableBookerPromotion createFromParcel(Parcel source) {
            return new TableBookerPromotion(source);
        }

        @Override
        public TableBookerPromotion[] newArray(int size) {
            return new TableBookerPromotion[size];
        }
    };
}
