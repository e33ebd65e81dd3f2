/*
 * Represents a named list entry with an id, an image URL and a display name, parsed from XML and
 * passable through an Android Parcel. parseLists walks a <lists> block and hands each <list> child
 * to parseList. parseList reads id, imageUrl and name in any order and skips other children,
 * leaving the parser on the list's end tag so the outer loop can continue.
 */
package be.syderel.restobe.dto.resto;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class List extends ParselableXMLObject implements android.os.Parcelable {

    /**
     * Android rebuilds instances through this creator, which defers to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<List> CREATOR = new Parcelable.Creator<List>() {
        @Override
        public List createFromParcel(Parcel source) {
            return new List(source);
        }

        @Override
        public List[] newArray(int size) {
            return new List[size];
        }
    };
    public final static String LIST = "list";
    private final static String ID = "id";
    private final static String IMAGE_URL = "imageUrl";
    private final static String NAME = "name";
    private String id;
    private String imageUrl;
    private String name;

    /**
     * Any argument may be null; parseList passes null for each missing child tag.
     */
    public List(String id, String imageUrl, String name) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Called after the <lists> start tag; collects each <list> child until the enclosing end tag.
     * Other children are skipped whole.
     */
    public static ArrayList<List> parseLists(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<List> lists = new ArrayList<>();
        // The first end tag met here is </lists>, because parseList consumes each <list> to its
        // own end tag and skip consumes every other child. An empty <lists/> returns an empty
        // list, never null.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            if (parser.getName().equals(LIST))
                lists.add(parseList(parser));
            else
                skip(parser);
        }

        return lists;
    }

    public static List parseList(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Precondition: the parser is on a <list> start tag, otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, ns, LIST);

        String id = null, imageUrl = null, name = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            // Repeated children overwrite, so the last value wins.
            switch (parser.getName()) {
                case ID:
                    id = readText(parser);
                    break;
                case IMAGE_URL:
                    imageUrl = readText(parser);
                    break;
                case NAME:
                    name = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new List(id, imageUrl, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings in the order id, imageUrl, name; the Parcel constructor reads them back in
        // the same order, so both sides must change together.
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
    }

    protected List(Parcel in) {
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.name = in.readString();
    }
}
