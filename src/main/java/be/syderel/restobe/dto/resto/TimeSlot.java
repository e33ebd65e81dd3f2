/*
 * Holds one time slot with its hour text, a promotion flag and a url, parsed from XML and passed
 * between Android components as a Parcelable. parseTimeSlots gathers each timeslot child of the
 * current element through parseTimeSlot, which reads the three child tags. The Parcel constructor
 * reads the fields back in the order writeToParcel writes them.
 */
package be.syderel.restobe.dto.resto;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * TimeSlot POJO
 * Class used to deserialize an XML web response
 */
public class TimeSlot extends ParselableXMLObject implements Parcelable {
    public static final String TIME_SLOT = "timeslot";
    public static final String IS_PROMO = "isPromo";
    public static final String HOUR = "hour";
    public static final String URL = "url";

    private boolean isPromo;
    private String hour;
    private String url;

    public TimeSlot(boolean isPromo, String hour, String url) {
        this.isPromo = isPromo;
        this.hour = hour;
        this.url = url;
    }

    public boolean isPromo() {
        return isPromo;
    }

    public String getHour() {
        return hour;
    }

    public static ArrayList<TimeSlot> parseTimeSlots(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<TimeSlot> timeSlots = new ArrayList<TimeSlot>();
        // Start tags not named timeslot are passed over without skip, so the loop continues with
        // the events inside them. The first END_TAG it reaches, from whichever element, ends the
        // list.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(TIME_SLOT)) {
                timeSlots.add(parseTimeSlot(parser));
            }
        }
        return timeSlots;
    }

    public static TimeSlot parseTimeSlot(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, TIME_SLOT);
        String hour = null;
        String url = null;
        // hour and url stay null and isPromo stays false when their tags are missing.
        boolean isPromo = false;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case IS_PROMO:
                    // Boolean.valueOf yields true only for the text "true" in any letter case;
                    // "1", "yes" or null give false.
                    isPromo = Boolean.valueOf(readText(parser));
                    break;
                case HOUR:
                    hour = readText(parser);
                    break;
                case URL:
                    url = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new TimeSlot(isPromo, hour, url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass with the same three fields compares equal.
        if (!(o instanceof TimeSlot)) return false;
        TimeSlot timeSlot = (TimeSlot) o;
        return isPromo == timeSlot.isPromo &&
                Objects.equals(hour, timeSlot.hour) &&
                Objects.equals(url, timeSlot.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag travels as one byte, 1 for true and 0 for false; the reader maps any nonzero
        // byte back to true.
        parcel.writeByte(this.isPromo ? (byte) 1 : (byte) 0);
        parcel.writeString(this.hour);
        parcel.writeString(this.url);
    }

    /**
     * Must read in writeToParcel's order: the byte flag first, then hour, then url.
     */
    protected TimeSlot(Parcel in) {
        this.isPromo = in.readByte() != 0;
        this.hour = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<TimeSlot> CREATOR = new Parcelable.Creator<TimeSlot>() {
        public TimeSlot createFromParcel(Parcel source) {
            return new TimeSlot(source);
        }

        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
}
