/*
 * Pages through the reviews of one business for the Paging library, with one synchronous web
 * request per page, always starting at page 1. The page counter moves on only after a response
 * parses into a non-null result, so a page that fails is asked for again on the next load. Keys
 * are review ids, which the loads do not use.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import be.syderel.restobe.dto.resto.Review;
import be.syderel.restobe.dto.resto.ReviewsResponse;
import be.syderel.restobe.webservices.Webservices;

public class ReviewsDataSource extends ItemKeyedDataSource<String, Review> {

    private Context context;
    private String businessId;
    private int pageNumber;

    ReviewsDataSource(Context context, String businessId) {
        this.context = context;
        this.businessId = businessId;
        // Both loads read this counter: page 1 first, then 2, 3 and so on after each parsed page.
        pageNumber = 1;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull LoadInitialCallback<Review> callback) {
        String reviewsResponseJson = Webservices.getInstance(context).loadBusinessReviewsSynchronous(businessId, pageNumber);
        if (reviewsResponseJson != null) {
            try {
                ReviewsResponse reviewsResponse = ReviewsResponse.parseReviewsResponse(reviewsResponseJson);
                if (reviewsResponse != null) {
                    pageNumber ++;
                    // Position 0 and the total count from the response let the library size the
                    // full list up front.
                    callback.onResult(reviewsResponse.getReviews(),0, reviewsResponse.getTotalResults());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAfter(@NonNull LoadParams<String> params, @NonNull LoadCallback<Review> callback) {
        String reviewsResponseJson = Webservices.getInstance(context).loadBusinessReviewsSynchronous(businessId, pageNumber);
        if (reviewsResponseJson != null) {
            try {
                ReviewsResponse reviewsResponse = ReviewsResponse.parseReviewsResponse(reviewsResponseJson);
                if (reviewsResponse != null) {
                    pageNumber ++;
                    // Adds the page to the end of the list; an empty page still advances the
                    // counter.
                    callback.onResult(reviewsResponse.getReviews());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<Review> callback) {}

    @NonNull
    @Override
    public String getKey(@NonNull Review review) {
        // The key the library passes to loadAfter; the request there is built from the counter
        // instead.
        return review.getReviewId();
    }
}
