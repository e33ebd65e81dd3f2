/*
 * Holds a restaurant's address parts, joins them into one display line, and carries them between
 * screens as a Parcel in a fixed five-string order.
 */
package be.syderel.restobe.dto.tablebooker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A restaurant's postal address, read by Gson and passed along inside TableBookerRestaurant.
 */
public class Address implements Parcelable {

    private String street;
    private String number;
    private String zip;
    private String city;
    private String country;

    /**
     * One line, e.g. "Grote Markt 1, 9000 Gent, Belgium"; missing parts are left out.
     */
    public String getFormattedAddress() {
        // Without a zip, the city follows a comma: street "Grote Markt", number "1" and city
        // "Gent" give "Grote Markt 1, Gent". With no street, the number starts the line with no
        // leading space.
        StringBuilder line = new StringBuilder();
        append(line, street, "");
        append(line, number, " ");
        append(line, zip, ", ");
        append(line, city, zip != null && !zip.isEmpty() ? " " : ", ");
        append(line, country, ", ");
        return line.toString();
    }

    private static void append(StringBuilder line, String part, String separator) {
        if (part != null && !part.isEmpty()) {
            // The separator is written only when the line already holds text, so whichever part
            // comes first never gets a leading comma or space.
            line.append(line.length() > 0 ? separator : "").append(part);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping two lines
        // would silently mix up the fields.
        dest.writeString(this.street);
        dest.writeString(this.number);
        dest.writeString(this.zip);
        dest.writeString(this.city);
        dest.writeString(this.country);
    }

    protected Address(Parcel in) {
        this.street = in.readString();
        this.number = in.readString();
        this.zip = in.readString();
        this.city = in.readString();
        this.country = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
