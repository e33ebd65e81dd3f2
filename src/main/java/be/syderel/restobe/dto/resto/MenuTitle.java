/*
 * Parses one <menuTitle> element into a menu type id, a title and a type of URL, PDF or CMS. The
 * caller must put the parser on the start tag. It is left on the matching end tag, so a
 * surrounding loop can go on to the next sibling.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuTitle extends ParselableXMLObject {

    /**
     * Separate from MenuResponse.MenuType, which holds only URL.
     */
    public enum MenuType {
        URL, PDF, CMS
    }

    public final static String MENU_TITLE = "menuTitle";
    private final static String MENU_TYPE_ID = "menuTypeId";
    private final static String TITLE = "title";
    private final static String TYPE = "type";

    private String menuTypeId;
    private String title;
    private MenuType type;

    public MenuTitle(String menuTypeId, String title, MenuType type) {
        this.menuTypeId = menuTypeId;
        this.title = title;
        this.type = type;
    }

    public String getMenuTypeId() {
        return menuTypeId;
    }

    public String getTitle() {
        return title;
    }

    public MenuType getType() {
        return type;
    }

    public static MenuTitle parseMenuTitle(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, MENU_TITLE);

        String menuTypeId = null, title = null;
        MenuType type = null;
        // Repeated children overwrite, so the last one wins.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            switch (parser.getName()) {
                case MENU_TYPE_ID:
                    menuTypeId = readText(parser);
                    break;
                case TITLE:
                    title = readText(parser);
                    break;
                case TYPE:
                    String type_string = readText(parser);
                    // Matches the lowered enum names "url", "pdf" and "cms" exactly and with case;
                    // any other text, such as "Pdf", leaves type null.
                    if (type_string.equals(MenuType.URL.toString().toLowerCase())) {
                        type = MenuType.URL;
                    } else if (type_string.equals(MenuType.PDF.toString().toLowerCase())) {
                        type = MenuType.PDF;
                    } else if (type_string.equals(MenuType.CMS.toString().toLowerCase())) {
                        type = MenuType.CMS;
                    }
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new MenuTitle(menuTypeId, title, type);
    }
}
