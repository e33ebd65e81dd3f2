/*
 * Turns a search response XML string into paging data, a list of Business objects and a list of
 * Facet objects. The String overload builds a pull parser, looks for the searchResponse start tag
 * and passes the parser on. The parser overload reads the scalar children itself. It delegates
 * businesses to Business.parseBusinesses and facets to parseFacets, which calls Facet.parseFacet
 * for each facet child. The constructor is private, so instances come only from parsing.
 */
package be.syderel.restobe.dto.resto;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SearchResponse POJO
 * Class used to deserialize an XML web response
 */
public class SearchResponse extends ParselableXMLObject {
    public static final String SEARCH_RESPONSE = "searchResponse";
    private static final String BUSINESSES = "businesses";
    private static final String FACETS = "facets";
    private static final String TOTAL_RESULTS = "totalResults";
    private static final String TOTAL_PAGES = "totalPages";
    private static final String SEARCH_SEED = "searchSeed";

    private int totalResults;
    private int totalPages;
    private String searchSeed;
    private ArrayList<Business> businesses;
    private ArrayList<Facet> facets;

    private SearchResponse(int totalResults, int totalPages, String searchSeed, ArrayList<Business> businesses, ArrayList<Facet> facets) {
        this.totalResults = totalResults;
        this.totalPages = totalPages;
        this.searchSeed = searchSeed;
        this.businesses = businesses;
        this.facets = facets;
    }

    public ArrayList<Business> getBusinesses() {
        return businesses;
    }

    public ArrayList<Facet> getFacets() {
        return facets;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getSearchSeed() {
        return searchSeed;
    }


    public static SearchResponse parseSearchResponse(String searchResponse) throws XmlPullParserException, IOException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(searchResponse));

        // Stops at the first end tag or at the end of input. If no searchResponse start tag
        // appeared by then, the method returns null rather than throwing.
        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals(SEARCH_RESPONSE)) {
                return parseSearchResponse(parser);
            }
        }
        return null;
    }

    public static SearchResponse parseSearchResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws unless the parser is on a searchResponse start tag. The String overload
        // guarantees this; direct callers must ensure it themselves.
        parser.require(XmlPullParser.START_TAG, ns, SEARCH_RESPONSE);
        // Both lists stay null when their element is absent, so callers must tell a missing
        // businesses element apart from an empty one. The counts default to 0 and searchSeed to
        // null.
        ArrayList<Business> businesses = null;
        ArrayList<Facet> facets = null;
        int totalResults = 0;
        int totalPages = 0;
        String searchSeed = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case TOTAL_RESULTS:
                    // totalResults and totalPages go through Integer.valueOf, which throws
                    // NumberFormatException on non-integer text such as 2.5.
                    totalResults = Integer.valueOf(readText(parser));
                    break;
                case TOTAL_PAGES:
                    totalPages = Integer.valueOf(readText(parser));
                    break;
                case SEARCH_SEED:
                    // searchSeed is kept as the raw text read, with no parsing.
                    searchSeed = readText(parser);
                    break;
                case BUSINESSES:
                    businesses = Business.parseBusinesses(parser);
                    break;
                case FACETS:
                    facets = parseFacets(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new SearchResponse(totalResults, totalPages, searchSeed, businesses, facets);
    }

    /**
     * Keeps only children named "facet"; any other child is skipped whole.
     */
    private static ArrayList<Facet> parseFacets(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Facet> facets = new ArrayList<Facet>();

        // The loop ends at the first END_TAG. That tag closes the facets element as long as
        // Facet.parseFacet and skip each stop on the end of their own element. A facets element
        // with no facet children yields an empty list.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("facet")) {
                facets.add(Facet.parseFacet(parser));
            } else {
                skip(parser);
            }
        }

        return facets;
    }
}
