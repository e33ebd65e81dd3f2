/*
 * Builds a new reviews source for one business on each request from the Paging library and keeps
 * the most recent one.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import be.syderel.restobe.dto.resto.Review;

public class ReviewsDataSourceFactory extends DataSource.Factory<String, Review> {

    private Context context;
    private String businessId;

    /**
     * Null until create has run; replaced by each later create.
     */
    private ReviewsDataSource reviewsDataSource;

    public ReviewsDataSourceFactory(Context context, String businessId) {
        this.context = context;
        this.businessId = businessId;
    }

    /**
     * Returns the source created most recently, which the library may since have replaced.
     */
    public ReviewsDataSource getReviewsDataSource() {
        return reviewsDataSource;
    }

    @NonNull
    @Override
    public DataSource<String, Review> create() {
        reviewsDataSource = new ReviewsDataSource(context, businessId);
        return reviewsDataSource;
    }
}
