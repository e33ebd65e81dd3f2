/*
 * Exposes paged reviews for one business. The constructor builds a data source factory for the
 * business id and turns it into LiveData with a shared config. refresh invalidates the factory's
 * current data source so paging restarts.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import be.syderel.restobe.datasources.ReviewsDataSourceFactory;
import be.syderel.restobe.dto.resto.Review;

public class PagedReviewsViewModel extends AndroidViewModel {

    private ReviewsDataSourceFactory sourceFactory;
    private LiveData<PagedList<Review>> reviewList;
    /**
     * Field initializers run before the rest of the constructor body, so this config is ready when
     * the constructor builds the list. Pages hold 10 items, prefetch within 5, and use no
     * placeholders.
     */
    private PagedList.Config config = (new PagedList.Config.Builder())
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .setPrefetchDistance(5)
            .build();

    public LiveData<PagedList<Review>> getReviewList() {
        return reviewList;
    }

    /**
     * The constructor is package-private, so it is reached through the factory in this package.
     */
    PagedReviewsViewModel(Application application, String businessId) {
        super(application);

        sourceFactory = new ReviewsDataSourceFactory(application.getApplicationContext(), businessId);

        reviewList = (new LivePagedListBuilder<>(sourceFactory, config)).build();
    }

    /**
     * LivePagedListBuilder reacts to an invalidated source by requesting a new one from the
     * factory and emitting a fresh PagedList. The null check skips invalidation when the factory
     * reports no current source.
     */
    public void refresh() {
        if(sourceFactory.getReviewsDataSource() != null) {
            sourceFactory.getReviewsDataSource().invalidate();
        }
    }
}
