/*
 * Supplies PagedListsBusinessResponseViewModel to ViewModelProvider by storing the lists response
 * and coordinates, then passing them on in create.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import be.syderel.restobe.dto.resto.ListsNamesResponse;

public class PagedListsBusinessResponseViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application mApplication;
    private ListsNamesResponse mListsResponse;
    private Double mLatitude;
    private Double mLongitude;

    /**
     * The response and coordinates are kept as references, without validation.
     */
    public PagedListsBusinessResponseViewModelFactory(Application application, ListsNamesResponse listsResponse,
                                                      Double latitude, Double longitude) {
        mApplication = application;
        mListsResponse = listsResponse;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * The requested class is ignored and the cast is unchecked, so a request for any other class
     * fails only where the result is used.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PagedListsBusinessResponseViewModel(mApplication, mListsResponse, mLatitude, mLongitude);
    }
}
