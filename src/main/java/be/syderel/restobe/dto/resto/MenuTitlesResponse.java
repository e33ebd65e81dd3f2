/*
 * Collects the <menuTitle> elements of an XML string into a list, parsing each with
 * MenuTitle.parseMenuTitle.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MenuTitlesResponse extends ParselableXMLObject {

    public final static String MENU_TITLES = "menuTitles";

    private ArrayList<MenuTitle> menuTitles;

    public MenuTitlesResponse(ArrayList<MenuTitle> menuTitles) {
        this.menuTitles = menuTitles;
    }

    public ArrayList<MenuTitle> getMenuTitles() {
        return menuTitles;
    }

    public static MenuTitlesResponse parseMenuTitlesResponse(String xml) throws XmlPullParserException, IOException {
        // The result list is never null; with no <menuTitle> present the response holds an empty
        // list.
        ArrayList<MenuTitle> menuTitles = new ArrayList<>();

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));

        // The scan passes the wrapper start tag and ends at the first end tag that parseMenuTitle
        // has not consumed, or at end of document. A <menuTitles> with two <menuTitle> children
        // yields two entries and stops at </menuTitles>.
        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            // Other start tags get no skip, so their contents are walked tag by tag.
            if (parser.getName().equals(MenuTitle.MENU_TITLE))
                menuTitles.add(MenuTitle.parseMenuTitle(parser));
        }

        return new MenuTitlesResponse(menuTitles);
    }
}
