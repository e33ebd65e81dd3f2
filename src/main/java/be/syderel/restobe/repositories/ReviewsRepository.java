/*
 * Requests review data for a business through Webservices.loadLastBusinessReview, parses it with
 * ReviewsResponse.parseReviewsResponse and posts it into a replaceable LiveData. A parse failure
 * and a network error both post null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ReviewsResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReviewsRepository {
    private MutableLiveData<ReviewsResponse> mReviewsResponse = new MutableLiveData<>();

    /**
     * Callbacks read this field when the response arrives.
     */
    public void setReviewsResponse(MutableLiveData<ReviewsResponse> reviewsResponse){
        this.mReviewsResponse = reviewsResponse;
    }

    public void getReviewsResponse(Context context, String businessId){
        Webservices.getInstance(context).loadLastBusinessReview(businessId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any exception during parsing posts null without logging anything.
                try {
                    mReviewsResponse.setValue(ReviewsResponse.parseReviewsResponse(response));
                } catch (Exception e) {
                    mReviewsResponse.setValue(null);
                }
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are also not logged.
                        mReviewsResponse.setValue(null);
                    }
                });
    }
}
