/*
 * Builds a paged LiveData list of businesses from a fixed set of search filters supplied at
 * construction. The constructor creates a data source factory from those filters and wraps it in a
 * LivePagedListBuilder, which pulls pages from data sources made by that factory. Both the factory
 * and the resulting list are fixed for the view model's lifetime, so other filters need a new
 * instance.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import be.syderel.restobe.datasources.BusinessDataSourceFactory;
import be.syderel.restobe.dto.resto.Business;

import com.google.android.gms.maps.model.LatLngBounds;

public class PagedBusinessViewModel extends AndroidViewModel {

    /**
     * This factory supplies the data sources behind the list, and getSourceFactory exposes it to
     * callers.
     */
    private BusinessDataSourceFactory sourceFactory;
    private LiveData<PagedList<Business>> businessList;

    public LiveData<PagedList<Business>> getBusinessList() {
        return businessList;
    }

    public BusinessDataSourceFactory getSourceFactory() {
        return sourceFactory;
    }

    /**
     * The constructor is package-private, so outside this package an instance can only come
     * through the factory class in this package.
     */
    PagedBusinessViewModel(Application application, String cuisineIdSelector, String cuisineIdInclusive, String budgetIdSelector, String budgetIds,
                           String minPrice, String maxPrice, Double latitude, Double longitude, String location,
                           boolean aroundMe, boolean promotions, int michelin, int gaultMillau, LatLngBounds bounds) {
        super(application);

        // The filter values are forwarded in order, with a null and a 1 inserted ahead of them as
        // fixed arguments.
        sourceFactory = new BusinessDataSourceFactory(application.getApplicationContext(), null, 1, cuisineIdSelector,
                cuisineIdInclusive, budgetIdSelector, budgetIds, minPrice, maxPrice, latitude,
                longitude, location, aroundMe, promotions, michelin, gaultMillau, bounds);

        // Pages hold 10 items without placeholders, and loading the next page starts once
        // scrolling comes within 5 items of the loaded end.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .setPrefetchDistance(5)
                .build();

        // The builder returns LiveData that asks the factory for a data source and starts paging
        // it when the list is observed.
        businessList = (new LivePagedListBuilder<>(sourceFactory, config)).build();
    }
}
