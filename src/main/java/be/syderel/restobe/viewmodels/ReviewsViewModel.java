/*
 * Exposes a reviews response for a business as LiveData. getReviewsResponse creates and registers
 * the holder once. loadLastReview asks the repository for the reviews response of the given
 * business id.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ReviewsResponse;
import be.syderel.restobe.repositories.ReviewsRepository;

public class ReviewsViewModel extends AndroidViewModel {

    private MutableLiveData<ReviewsResponse> mReviewsResponse;

    private ReviewsRepository mReviewsRepository = new ReviewsRepository();

    public ReviewsViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created lazily and handed to the repository only on the first call.
     */
    public LiveData<ReviewsResponse> getReviewsResponse() {
        if(mReviewsResponse == null) {
            mReviewsResponse = new MutableLiveData<>();
            mReviewsRepository.setReviewsResponse(mReviewsResponse);
        }
        return mReviewsResponse;
    }

    /**
     * Despite the name, this passes the same arguments as any reviews request, the application and
     * business id.
     */
    public void loadLastReview(String businessId) {
        mReviewsRepository.getReviewsResponse(getApplication(), businessId);
    }
}
