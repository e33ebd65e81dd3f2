/*
 * Static helpers for walking XML with an XmlPullParser that reads child elements.
 * readStringArrayList and readIntegerArrayList collect the text of repeated child tags until the
 * enclosing element closes. Other child elements are passed over with skip. Each helper moves the
 * shared parser forward, so the caller must position it correctly beforehand and continue from
 * wherever the helper leaves it.
 */
package be.syderel.restobe.dto;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParselableXMLObject {
    public static final String ns = null;

    /**
     * Expects the parser on an element's START_TAG. For "<a>hi</a>" it returns "hi" and leaves the
     * parser on that END_TAG. For an empty "<a></a>" it returns "" and the parser already sits on
     * the END_TAG.
     */
    static public String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Collects the text of each direct child named tag until the enclosing END_TAG; children with
     * other names are skipped whole.
     */
    static public ArrayList<String> readStringArrayList(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        ArrayList<String> result = new ArrayList<>();
        // The loop stops at the first END_TAG at this level, which is the enclosing element's end
        // tag, because nextTag and skip consume each child's own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(tag)) {
                if (parser.next() == XmlPullParser.TEXT) {
                    result.add(parser.getText());
                    parser.nextTag();
                }
            } else {
                skip(parser);
            }
        }
        return result;
    }

    static public ArrayList<Integer> readIntegerArrayList(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        ArrayList<Integer> result = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(tag)) {
                if (parser.next() == XmlPullParser.TEXT) {
                    // Integer.valueOf throws NumberFormatException for text that is not a plain
                    // integer, for example " 12" with surrounding whitespace.
                    result.add(Integer.valueOf(parser.getText()));
                    parser.nextTag();
                }
            } else {
                skip(parser);
            }
        }
        return result;
    }

    /**
     * Consumes a whole element, nested ones included, and leaves the parser on its END_TAG. For
     * "<a><b/></a>" the depth goes 1, 2 at b's start, 1 at b's end, then 0 at a's end. Text and
     * other event types do not change the depth.
     */
    static public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws IllegalStateException unless the parser is currently on a START_TAG.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
