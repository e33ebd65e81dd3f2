/*
 * Supplies PagedReviewsViewModel to ViewModelProvider from a stored application and business id.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PagedReviewsViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application mApplication;
    private String mBusinessId;

    public PagedReviewsViewModelFactory(Application application, String businessId) {
        mApplication = application;
        mBusinessId = businessId;
    }

    /**
     * modelClass is ignored and the cast is unchecked, so only requests for PagedReviewsViewModel
     * return a usable instance.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PagedReviewsViewModel(mApplication, mBusinessId);
    }
}
