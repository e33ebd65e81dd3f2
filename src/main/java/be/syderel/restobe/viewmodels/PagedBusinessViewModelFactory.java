/*
 * Creates PagedBusinessViewModel instances for ViewModelProvider, since that view model has no
 * no-argument constructor. The constructor only stores the application and every filter value.
 * create hands them unchanged to the view model's package-private constructor.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLngBounds;

public class PagedBusinessViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application mApplication;
    private String mCuisineIdSelector;
    private String mCuisineIdInclusive;
    private String mBudgetIdSelector;
    private String mBudgetIds;
    private String mMinPrice;
    private String mMaxPrice;
    private Double mLatitude;
    private Double mLongitude;
    private String mLocation;
    private boolean aroundMe;
    private boolean promotions;
    private int michelin;
    private int gaultMillau;
    private LatLngBounds mapVisibleRegionBounds;

    /**
     * Nothing is validated or copied here. The boxed coordinates and the bounds are kept as
     * references, and null values are stored as null.
     */
    public PagedBusinessViewModelFactory(Application application, String cuisineIdSelector, String cuisineIdInclusive, String budgetIdSelector, String budgetIds,
                                         String minPrice, String maxPrice, Double latitude, Double longitude, String location,
                                         boolean aroundMe, boolean promotions, int michelin, int gaultMillau, LatLngBounds mapVisibleRegionBounds) {
        mApplication = application;
        mCuisineIdSelector = cuisineIdSelector;
        mCuisineIdInclusive = cuisineIdInclusive;
        mBudgetIdSelector = budgetIdSelector;
        mBudgetIds = budgetIds;
        mMinPrice = minPrice;
        mMaxPrice = maxPrice;
        mLatitude = latitude;
        mLongitude = longitude;
        mLocation = location;
        this.aroundMe = aroundMe;
        this.promotions = promotions;
        this.michelin = michelin;
        this.gaultMillau = gaultMillau;
        this.mapVisibleRegionBounds = mapVisibleRegionBounds;
    }
    /**
     * modelClass is ignored, so this always builds a PagedBusinessViewModel. The cast to T is
     * unchecked, so asking for any other class only fails later, where the caller uses the result
     * as that class. Every call builds a new view model from the same stored filters. A
     * ViewModelProvider, however, calls create only when its store holds no instance for the key,
     * so a new factory with other filters has no effect on a store that already holds one.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PagedBusinessViewModel(mApplication, mCuisineIdSelector, mCuisineIdInclusive, mBudgetIdSelector, mBudgetIds, mMinPrice,
                mMaxPrice, mLatitude, mLongitude, mLocation, aroundMe, promotions, michelin, gaultMillau, mapVisibleRegionBounds);
    }
}
