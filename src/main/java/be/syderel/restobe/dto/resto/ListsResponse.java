/*
 * Base for list replies that keeps their validation errors and gives subclasses two helpers.
 * getListResponseParser builds a pull parser over an XML string and advances it to a named start
 * tag. parseValidationErrors reads a <validationErrors> block into ValidationError objects.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ListsResponse extends ParselableXMLObject {

    /**
     * Root tag names that subclasses pass to getListResponseParser and then require.
     */
    static final String LIST_RESPONSE = "listResponse";
    static final String LISTS_RESPONSE = "listsResponse";
    static final String VALIDATION_ERRORS = "validationErrors";

    private ArrayList<ValidationError> validationErrors;

    public ListsResponse(ArrayList<ValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    public static XmlPullParser getListResponseParser(String xml, String tag) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));

        // The scan stops at the first end tag or at end of document, so the wanted tag must open
        // before any element closes. A root <listsResponse> is found at once, but a tag after a
        // closed sibling is never reached and null is returned.
        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                // Returns with the parser still on the matched start tag, so callers can require
                // it and read its children.
                if (parser.getName().equals(tag))
                    return parser;
            }
        }

        return null;
    }

    /**
     * Parses children until the <validationErrors> end tag. Only validationError children are
     * parsed, and others are skipped whole.
     */
    public static ArrayList<ValidationError> parseValidationErrors(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<ValidationError> validationErrors = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            if (parser.getName().equals("validationError"))
                validationErrors.add(ValidationError.parseValidationError(parser));
            else
                skip(parser);
        }

        return validationErrors;
    }
}
