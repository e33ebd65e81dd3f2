/*
 * Parses a paged reply of businesses. getListResponseParser finds the <listResponse> element, then
 * parseListsResponse reads page totals, validation errors and the businesses block in any order.
 * It passes businesses to Business.parseBusinesses and errors to
 * ListsResponse.parseValidationErrors, and the base class stores the errors.
 */
package be.syderel.restobe.dto.resto;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListsBusinessesResponse extends ListsResponse {

    private final static String TOTAL_PAGES = "totalPages";
    private final static String TOTAL_ELEMENTS = "totalElements";
    private final static String BUSINESSES = "businesses";

    private int totalPages;
    private int totalElements;
    private ArrayList<Business> businesses;

    public ListsBusinessesResponse(ArrayList<ValidationError> validationErrors, int totalPages, int totalElements, ArrayList<Business> businesses) {
        super(validationErrors);
        this.totalPages = totalPages;
        this.totalElements = totalElements;
        this.businesses = businesses;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public ArrayList<Business> getBusinesses() {
        return businesses;
    }

    public static ListsBusinessesResponse parseListsResponse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = ListsResponse.getListResponseParser(xml, LIST_RESPONSE);
        // Confirms the parser sits on the <listResponse> start tag where the finder stopped.
        parser.require(XmlPullParser.START_TAG, ns, LIST_RESPONSE);

        // Totals default to 0 and the lists to null when their tags are absent, so a reply without
        // <businesses> gives null rather than an empty list.
        int totalPages = 0, totalElements = 0;
        ArrayList<ValidationError> validationErrors = null;
        ArrayList<Business> businesses = null;

        // Each child is consumed to its own end tag, so the loop ends at </listResponse>.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            switch (parser.getName()) {
                case TOTAL_PAGES:
                    // Integer.valueOf throws NumberFormatException on non-numeric text, which ends
                    // the parse; the same holds for totalElements.
                    totalPages = Integer.valueOf(readText(parser));
                    break;
                case VALIDATION_ERRORS:
                    validationErrors = ListsResponse.parseValidationErrors(parser);
                    break;
                case TOTAL_ELEMENTS:
                    totalElements = Integer.valueOf(readText(parser));
                    break;
                case BUSINESSES:
                    businesses = Business.parseBusinesses(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new ListsBusinessesResponse(validationErrors, totalPages, totalElements, businesses);
    }
}
