/*
 * Parses the reply that names the available lists. It finds the <listsResponse> element and reads
 * the status text, the validation errors and the <lists> block in any order. getListWithId then
 * looks up one parsed List by id.
 */
package be.syderel.restobe.dto.resto;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListsNamesResponse extends ListsResponse {

    private static final String STATUS = "status";
    private static final String LISTS = "lists";

    private String status;
    private ArrayList<List> lists;

    public ListsNamesResponse(String status, ArrayList<ValidationError> validationErrors, ArrayList<List> lists) {
        super(validationErrors);
        this.status = status;
        this.lists = lists;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<List> getLists() {
        return lists;
    }

    /**
     * Linear scan that returns the first List whose id equals the argument, or null when none
     * matches; with ids "a" and "b", asking for "b" returns the second entry. getId() is called on
     * each entry, so each entry needs an id.
     */
    public List getListWithId(String id) {
        for (List list : lists) {
            if(list.getId().equals(id))
                return list;
        }

        return null;
    }

    public static ListsNamesResponse parseListsResponse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = ListsResponse.getListResponseParser(xml, LISTS_RESPONSE);
        parser.require(XmlPullParser.START_TAG, ns, LISTS_RESPONSE);

        String status = null;
        ArrayList<ValidationError> validationErrors = null;
        // Null when no <lists> child appears; an empty <lists/> gives an empty list instead.
        ArrayList<List> lists = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            // Repeated children overwrite, so the last one wins.
            switch (parser.getName()) {
                case STATUS:
                    status = readText(parser);
                    break;
                case VALIDATION_ERRORS:
                    validationErrors = ListsResponse.parseValidationErrors(parser);
                    break;
                case LISTS:
                    lists = List.parseLists(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new ListsNamesResponse(status, validationErrors, lists);
    }
}
