/*
 * Holds a restaurant record as Gson reads it from JSON, and carries it between Android components
 * as a Parcelable. SerializedName maps the snake_case keys onto the camelCase fields. Contact
 * details, address, opening hours and reservation options stay together in one object.
 * hasValidPromotions reaches through the nested reservation options to decide whether promotions
 * can be offered. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, since a Parcel has no keys and is read back purely by position.
 */
package be.syderel.restobe.dto.tablebooker;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.dto.tablebooker.reservations.OpeningHours;
import be.syderel.restobe.dto.tablebooker.reservations.ReservationPosibility;

import com.google.gson.annotations.SerializedName;

public class TableBookerRestaurant implements Parcelable {

    private String name;
    private String phone;
    private String facebook;
    private String twitter;
    @SerializedName("yelp_id")
    private String yelpId;
    @SerializedName("foursquare_id")
    private String foursquareId;
    @SerializedName("foodspotting_id")
    private String foodSpottingId;
    private String email;
    @SerializedName("tablebooker_id")
    private String tableBookerId;
    @SerializedName("tablebooker_page")
    private String tableBookerPage;
    @SerializedName("tablebooker_rating")
    private String tableBookerRating;
    private Address address;
    @SerializedName("opening_hours")
    private OpeningHours openingHours;
    @SerializedName("reservation_posibilities")
    private ReservationPosibility reservationPosibility;
    private String url;
    @SerializedName("has_menu")
    private boolean hasMenu;


    /**
     * Returns true only when every link in the chain exists and both checks pass. The && operators
     * stop at the first null or false, so a restaurant without reservation options or promotions
     * yields false and no call is made on a null.
     */
    public boolean hasValidPromotions() {
        return reservationPosibility != null
                && reservationPosibility.getPromotions() != null
                && reservationPosibility.getPromotions().hasPromotions()
                && reservationPosibility.getPromotions().isAllowed();
    }

    public String getTableBookerId() {
        return tableBookerId;
    }

    public String getName() {
        return name;
    }

    public Address getAddress(){
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public boolean isHasMenu() {
        return hasMenu;
    }

    /**
     * Holds the same text as the JSON key of tableBookerId, so a single string names that id.
     */
    public static final String TABLE_BOOKER_ID = "tablebooker_id";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order, 16 values in all. The Parcel constructor reads
        // them back in exactly this sequence, so inserting, removing or reordering a write here
        // without the matching read shifts every value after it.
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.facebook);
        dest.writeString(this.twitter);
        dest.writeString(this.yelpId);
        dest.writeString(this.foursquareId);
        dest.writeString(this.foodSpottingId);
        dest.writeString(this.email);
        dest.writeString(this.tableBookerId);
        dest.writeString(this.tableBookerPage);
        dest.writeString(this.tableBookerRating);
        // Nested objects are written as Parcelables, so Address, OpeningHours and
        // ReservationPosibility must themselves implement Parcelable; a null is accepted and read
        // back as null.
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.openingHours, flags);
        dest.writeParcelable(this.reservationPosibility, flags);
        dest.writeString(this.url);
        // A Parcel has no boolean write here, so hasMenu goes out as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.hasMenu ? (byte) 1 : (byte) 0);
    }

    /**
     * Gson and callers can create an empty instance with this; all fields stay null or false until
     * they are filled.
     */
    public TableBookerRestaurant() {
    }

    protected TableBookerRestaurant(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.facebook = in.readString();
        this.twitter = in.readString();
        this.yelpId = in.readString();
        this.foursquareId = in.readString();
        this.foodSpottingId = in.readString();
        this.email = in.readString();
        this.tableBookerId = in.readString();
        this.tableBookerPage = in.readString();
        this.tableBookerRating = in.readString();
        // Each nested object is rebuilt with its own class's class loader, so the framework can
        // find that type's CREATOR.
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.openingHours = in.readParcelable(OpeningHours.class.getClassLoader());
        this.reservationPosibility = in.readParcelable(ReservationPosibility.class.getClassLoader());
        this.url = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.hasMenu = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<TableBookerRestaurant> CREATOR = new Parcelable.Creator<TableBookerRestaurant>() {
        @Override
        public TableBookerRestaurant createFromParcel(Parcel source) {
            return new TableBookerRestaurant(source);
        }

        @Override
        public TableBookerRestaurant[] newArray(int size) {
            return new TableBookerRestaurant[size];
        }
    };
}
