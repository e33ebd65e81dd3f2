/*
 * Holds one option inside a facet: a label, an identifier, a link, a hit count, a numeric value
 * and a selection flag. parseFacetValue builds it from a <facetValue> XML element. It also passes
 * between Android components through writeToParcel and the Parcel constructor. Only the selection
 * flag is changed after construction, through setSelected.
 */
package be.syderel.restobe.dto.resto;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FacetValue extends ParselableXMLObject implements android.os.Parcelable {

    public final static String FACET_VALUE = "facetValue";
    private final static String SELECTED = "selected";
    private final static String COUNT = "count";
    private final static String LINK = "link";
    private final static String VALUE = "value";
    private final static String INT_VALUE = "intValue";
    private final static String IDENTIFIER = "identifier";

    /**
     * Android rebuilds instances through this creator, which defers to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FacetValue> CREATOR = new Parcelable.Creator<FacetValue>() {
        @Override
        public FacetValue createFromParcel(Parcel source) {
            return new FacetValue(source);
        }

        @Override
        public FacetValue[] newArray(int size) {
            return new FacetValue[size];
        }
    };
    private boolean selected;
    private int count;
    private String link;
    private String value;
    private String identifier;
    /**
     * Boxed so it can carry null across a Parcel, but parsing starts it at 0.0, so a parsed value
     * without <intValue> reads 0.0, not null.
     */
    private Double intValue;

    public FacetValue(boolean selected, int count, String link, String value, String identifier, Double intValue) {
        this.selected = selected;
        this.count = count;
        this.link = link;
        this.value = value;
        this.identifier = identifier;
        this.intValue = intValue;
    }

    public String getValue() {
        return value;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Double getIntValue() { return intValue; }

    public static FacetValue parseFacetValue(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Must be called on the <facetValue> start tag; returns with the parser on the matching
        // end tag.
        parser.require(XmlPullParser.START_TAG, ns, FACET_VALUE);

        boolean selected = false;
        int count = 0;
        String link = null, value = null, identifier = null;
        Double intValue = 0.0;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            switch (parser.getName()) {
                case SELECTED:
                    // Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" or
                    // empty text all give false.
                    selected = Boolean.valueOf(readText(parser));
                    break;
                case COUNT:
                    // Integer.valueOf throws NumberFormatException for text such as "12.0", which
                    // ends the whole parse.
                    count = Integer.valueOf(readText(parser));
                    break;
                case LINK:
                    link = readText(parser);
                    break;
                case VALUE:
                    value = readText(parser);
                    break;
                case INT_VALUE:
                    // Accepts decimals despite the tag name: "4.5" becomes 4.5.
                    intValue = Double.valueOf(readText(parser));
                    break;
                case IDENTIFIER:
                    identifier = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new FacetValue(selected, count, link, value, identifier, intValue);
    }

    /**
     * Compares link, value, identifier and intValue only; selected and count are ignored, so the
     * same option with another selection state or count is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FacetValue that = (FacetValue) o;
        return Objects.equals(link, that.link) &&
                Objects.equals(value, that.value) &&
                Objects.equals(identifier, that.identifier) &&
                Objects.equals(intValue, that.intValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // reordering either side shifts every later read. The flag travels as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeString(this.link);
        dest.writeString(this.value);
        dest.writeString(this.identifier);
        // writeValue tags the type, so a null intValue comes back as null on the other side.
        dest.writeValue(this.intValue);
    }

    protected FacetValue(Parcel in) {
        this.selected = in.readByte() != 0;
        this.count = in.readInt();
        this.link = in.readString();
        this.value = in.readString();
        this.identifier = in.readString();
        this.intValue = (Double) in.readValue(Double.class.getClassLoader());
    }
}
