package be.syderel.restobe.dto.resto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewsResponseTest {

    @Test
    public void parsesTotalAndReviewsAndSkipsUnknownTags() throws Exception {
        String xml = "<reviewsResponse><status>success</status><totalResults>7</totalResults><reviews>"
                + "<review><reviewId>r1</reviewId><content>Very good</content><unknown><a>x</a></unknown>"
                + "<rating1>8</rating1><rating2>6</rating2><rating3>10</rating3>"
                + "<creationDate>2026-12-01</creationDate></review>"
                + "<review><reviewId>r2</reviewId><rating1>2</rating1><rating2>2</rating2><rating3>2</rating3></review>"
                + "</reviews></reviewsResponse>";

        ReviewsResponse response = ReviewsResponse.parseReviewsResponse(xml);

        assertEquals(7, response.getTotalResults());
        assertEquals(2, response.getReviews().size());
        Review first = response.getReviews().get(0);
        assertEquals("r1", first.getReviewId());
        assertEquals("Very good", first.getContent());
        assertEquals(4.0, first.getAvgRatingOnFiveStars(), 0.001);
        assertEquals("2026-12-01", first.getCreationDate());
        assertEquals("r2", response.getReviews().get(1).getReviewId());
    }
}
