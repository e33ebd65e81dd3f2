/*
 * Turns a reviews response XML string into a total count and a list of Review objects. The String
 * overload creates a pull parser, finds the reviewsResponse start tag and hands the positioned
 * parser to the parser overload. That overload reads totalResults itself and delegates the reviews
 * element to Review.parseReviews.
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
 * ReviewsResponse POJO
 * Class used to deserialize an XML web response
 */
public class ReviewsResponse extends ParselableXMLObject {
    public static final String REVIEWS_RESPONSE = "reviewsResponse";
    private static final String TOTAL_RESULTS = "totalResults";
    private static final String REVIEWS = "reviews";

    private int totalResults;
    private ArrayList<Review> reviews;

    public ReviewsResponse(int totalResults, ArrayList<Review> reviews) {
        this.totalResults = totalResults;
        this.reviews = reviews;
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public static ReviewsResponse parseReviewsResponse(String reviewsResponse) throws XmlPullParserException, IOException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xmlFactoryObject.newPullParser();
        parser.setInput(new StringReader(reviewsResponse));

        // Scanning stops at the first end tag or at end of input, and null is returned when no
        // reviewsResponse start tag came before that. Other start tags are not skipped, so the
        // scan walks into their children.
        while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals(REVIEWS_RESPONSE)) {
                return parseReviewsResponse(parser);
            }
        }
        return null;
    }

    public static ReviewsResponse parseReviewsResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, REVIEWS_RESPONSE);
        // reviews stays null, not empty, when there is no reviews child, and totalResults stays 0
        // without a totalResults child.
        ArrayList<Review> reviews = null;
        int totalResults = 0;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case TOTAL_RESULTS:
                    // Integer.valueOf throws NumberFormatException on non-integer text; the result
                    // is unboxed into the int.
                    totalResults = Integer.valueOf(readText(parser));
                    break;
                case REVIEWS:
                    reviews = Review.parseReviews(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new ReviewsResponse(totalResults, reviews);
    }
}
