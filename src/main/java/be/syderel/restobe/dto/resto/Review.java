/*
 * Holds one review read from the XML response and lets it pass between Android components as a
 * Parcelable. ReviewsResponse hands over the parser positioned on a reviews element to
 * parseReviews. That method calls parseReview for each review child and gathers the results.
 * parseReview reads the child tags into locals and builds the object through the public
 * constructor. writeToParcel and the Parcel constructor must keep the same field order, because
 * the Parcel is read back by position.
 */
package be.syderel.restobe.dto.resto;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.dto.ParselableXMLObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Review POJO
 * Class used to deserialize an XML web response
 */
public class Review extends ParselableXMLObject implements Parcelable {
    /**
     * REVIEW is the element name for one review; the other names are the child tags parseReview
     * recognises.
     */
    public static final String REVIEW = "review";
    private static final String REVIEW_ID = "reviewId";
    private static final String LANGUAGE = "language";
    private static final String CONTENT = "content";
    private static final String USER_DESCRIPTION = "userDescription";
    private static final String RATING1 = "rating1";
    private static final String RATING2 = "rating2";
    private static final String RATING3 = "rating3";
    private static final String CREATION_DATE = "creationDate";

    private String reviewId;
    private String language;
    private String content;
    private String userDescription;
    /**
     * The three ratings default to 0 when their tag is absent, and getAvgRatingOnFiveStars
     * combines all three.
     */
    private double rating1;
    private double rating2;
    private double rating3;
    private String creationDate;

    public Review(String reviewId, String language, String content, String userDescription, double rating1, double rating2, double rating3, String creationDate) {
        this.reviewId = reviewId;
        this.language = language;
        this.content = content;
        this.userDescription = userDescription;
        this.rating1 = rating1;
        this.rating2 = rating2;
        this.rating3 = rating3;
        this.creationDate = creationDate;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getContent() {
        return content;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public double getRating1() {
        return rating1;
    }

    public double getRating2() {
        return rating2;
    }

    public double getRating3() {
        return rating3;
    }

    /**
     * Averages the three ratings, then halves the mean. For ratings 8, 6 and 10 the sum is 24, the
     * mean 8 and the result 4.0. Missing ratings count as 0, so a review with only rating1 set to
     * 9 yields 1.5.
     */
    public double getAvgRatingOnFiveStars() {
        return (getRating1() + getRating2() + getRating3()) / 3 / 2;
    }

    public String getCreationDate() {
        return creationDate;
    }


    /**
     * Expects the parser on the start tag of the container and collects each child named review,
     * sending other start tags to skip. The loop ends at the first END_TAG it meets. That tag is
     * the container's close only if parseReview and skip leave the parser on the end of the
     * element they consumed. An empty container yields an empty list, never null.
     */
    static ArrayList<Review> parseReviews(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Review> reviews = new ArrayList<Review>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals(REVIEW)) {
                reviews.add(parseReview(parser));
            } else {
                skip(parser);
            }
        }
        return reviews;
    }

    private static Review parseReview(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the parser sits on a review start tag, so callers
        // must check the name first, as parseReviews does.
        parser.require(XmlPullParser.START_TAG, ns, REVIEW);
        String reviewId = null;
        String language = null;
        String content = null;
        String userDescription = null;
        // Absent rating tags leave 0 and absent text tags leave null; nothing is validated before
        // construction.
        double rating1 = 0d;
        double rating2 = 0d;
        double rating3 = 0d;
        String creationDate = null;


        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case REVIEW_ID:
                    reviewId = readText(parser);
                    break;
                case LANGUAGE:
                    language = readText(parser);
                    break;
                case CONTENT:
                    content = readText(parser);
                    break;
                case USER_DESCRIPTION:
                    userDescription = readText(parser);
                    break;
                case RATING1:
                    // Double.parseDouble throws NumberFormatException on text that is not a
                    // number. That unchecked exception escapes this method and stops the whole
                    // parse.
                    rating1 = Double.parseDouble(readText(parser));
                    break;
                case RATING2:
                    rating2 = Double.parseDouble(readText(parser));
                    break;
                case RATING3:
                    rating3 = Double.parseDouble(readText(parser));
                    break;
                case CREATION_DATE:
                    creationDate = readText(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return new Review(reviewId, language, content, userDescription, rating1, rating2, rating3, creationDate);
    }

    /**
     * Compares every field except userDescription, so two reviews that differ only there are
     * equal. Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Review review = (Review) o;
        return Double.compare(review.rating1, rating1) == 0 &&
                Double.compare(review.rating2, rating2) == 0 &&
                Double.compare(review.rating3, rating3) == 0 &&
                Objects.equals(reviewId, review.reviewId) &&
                Objects.equals(language, review.language) &&
                Objects.equals(content, review.content) &&
                Objects.equals(creationDate, review.creationDate);
    }

    /**
     * Hashes the same fields equals compares, so equal reviews always produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(reviewId, language, content, rating1, rating2, rating3, creationDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.reviewId);
        parcel.writeString(this.language);
        parcel.writeString(this.content);
        parcel.writeString(this.userDescription);
        parcel.writeDouble(this.rating1);
        parcel.writeDouble(this.rating2);
        parcel.writeDouble(this.rating3);
        parcel.writeString(this.creationDate);
    }

    protected Review(Parcel in) {
        this.reviewId = in.readString();
        this.language = in.readString();
        this.content = in.readString();
        this.userDescription = in.readString();
        this.rating1 = in.readDouble();
        this.rating2 = in.readDouble();
        this.rating3 = in.readDouble();
        this.creationDate = in.readString();
    }

    /**
     * Used by Android to rebuild Review objects, singly or in arrays, from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
