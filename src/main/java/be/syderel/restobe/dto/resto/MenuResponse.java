/*
 * Parses a single menu reply into content, a title and a type. parseMenuResponse(String) builds a
 * pull parser, scans to the first <menuResponse> start tag and hands off to the parser overload.
 * That overload reads the children in any order and skips the rest.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MenuResponse extends ParselableXMLObject {

    /**
     * Holds only URL; MenuTitle keeps its own, larger type enum.
     */
    public enum MenuType {
        URL
    }

    public final static String MENU_RESPONSE = "menuResponse";
    private final static String CONTENT = "content";
    private final static String TITLE = "title";
    private final static String TYPE = "type";

    private String content;
    private String title;
    private MenuType type;

    public MenuResponse(String content, String title, MenuType type) {
        this.content = content;
        this.title = title;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public MenuType getType() {
        return type;
    }

    public static MenuResponse parseMenuResponse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));

        // Scanning halts at the first end tag or at end of document, so null is returned if
        // <menuResponse> has not opened by then.
        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals(MENU_RESPONSE))
                    return parseMenuResponse(parser);
            }
        }

        return null;
    }

    /**
     * Precondition: the parser is on the <menuResponse> start tag; it returns with the parser on
     * the matching end tag.
     */
    public static MenuResponse parseMenuResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, MENU_RESPONSE);

        String content = null, title = null;
        // Stays null unless a recognized type text is read.
        MenuType type = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            switch (parser.getName()) {
                case CONTENT:
                    content = readText(parser);
                    break;
                case TITLE:
                    title = readText(parser);
                    break;
                case TYPE:
                    String type_string = readText(parser);
                    // The lowered enum name is "url", so only that exact text sets URL; "URL" or
                    // any other value leaves type null.
                    if (type_string.equals(MenuType.URL.toString().toLowerCase())) {
                        type = MenuType.URL;
                    }
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new MenuResponse(content, title, type);
    }
}
