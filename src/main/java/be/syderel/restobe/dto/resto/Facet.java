/*
 * Parses one <facet> element from a pull parser into a record of its name, selector and list of
 * FacetValue entries. parseFacet reads the children in any order and hands the <facetValues> block
 * to parceFacetValues. That method passes each <facetValue> to FacetValue.parseFacetValue and
 * skips anything else. The parser must start on the facet start tag and is left on its matching
 * end tag.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Facet extends ParselableXMLObject {

    public final static String BUDGET_ID = "BUDGET_ID";
    public final static String PAYMENT_ID = "PAYMENT_ID";
    public final static String KITCHEN_ID = "KITCHEN_ID";
    public final static String ACCOMODATION_ID = "ACCOMODATION_ID";
    public final static String FACET = "facet";
    private final static String SELECTOR = "selector";
    private final static String NAME = "name";
    private final static String FACET_VALUES = "facetValues";

    private String name;
    private String selector;
    private ArrayList<FacetValue> facetValues;

    /**
     * Private, so parseFacet is the only way to build one; any field is null when its child tag
     * was absent.
     */
    private Facet(String name, String selector, ArrayList<FacetValue> facetValues) {
        this.name = name;
        this.selector = selector;
        this.facetValues = facetValues;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FacetValue> getFacetValues() {
        return facetValues;
    }

    public String getSelector() {
        return selector;
    }

    public static Facet parseFacet(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, FACET);

        String name = null, selector = null;
        // Stays null when no <facetValues> child appears, whereas an empty <facetValues/> gives an
        // empty list.
        ArrayList<FacetValue> facetValues = null;

        // Stopping at the first END_TAG works because readText, skip or parceFacetValues consumes
        // each child fully, so the only end tag left to meet is </facet>.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            switch (parser.getName()) {

                // A repeated child overwrites the earlier value, so the last one wins.
                case NAME:
                    name = readText(parser);
                    break;
                case SELECTOR:
                    selector = readText(parser);
                    break;
                case FACET_VALUES:
                    facetValues = parceFacetValues(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new Facet(name, selector, facetValues);
    }

    /**
     * Runs just after the <facetValues> start tag and stops at its end tag. Children other than
     * facetValue are skipped whole, so their inner tags are not mistaken for siblings.
     */
    private static ArrayList<FacetValue> parceFacetValues(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<FacetValue> facetValues = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            if (parser.getName().equals(FacetValue.FACET_VALUE))
                facetValues.add(FacetValue.parseFacetValue(parser));
            else
                skip(parser);
        }

        return facetValues;
    }
}
