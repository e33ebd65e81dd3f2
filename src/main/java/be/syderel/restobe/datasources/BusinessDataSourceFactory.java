/*
 * Builds a fresh BusinessDataSource each time the Paging library asks for one, passing every
 * search filter held in its fields. Only location, aroundMe and the map bounds can change after
 * construction; a change reaches the results only through a source created afterwards, such as the
 * one the library requests after the current source is invalidated. Each created source is also
 * posted to a LiveData.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import be.syderel.restobe.dto.resto.Business;

import com.google.android.gms.maps.model.LatLngBounds;

public class BusinessDataSourceFactory extends DataSource.Factory<String, Business> {

    /**
     * postValue delivers the source on the main thread later, not at once.
     */
    private MutableLiveData<BusinessDataSource> businessDataSourceLiveData = new MutableLiveData<>();
    private Context context;

    private String searchSeed;
    private int pageNumber;

    private String cuisineIdSelector;
    private String cuisineIdInclusive;
    private String budgetIdSelector;
    private String budgetIds;
    private String minimumPrice;
    private String maximumPrice;
    private Double latitude;
    private Double longitude;
    private String location;
    private boolean aroundMe;
    private boolean promotions;
    private int michelin;
    private int gaultMillau;
    private LatLngBounds mapVisibleRegionBounds;

    public BusinessDataSourceFactory(Context context, String searchSeed, int pageNumber, String cuisineIdSelector, String cuisineIdInclusive,
                                     String budgetIdSelector, String budgetIds, String minimumPrice, String maximumPrice, Double latitude, Double longitude,
                                     String location, boolean aroundMe, boolean promotions, int michelin, int gaultMillau, LatLngBounds mapVisibleRegionBounds) {
        this.context = context;
        this.searchSeed = searchSeed;
        this.pageNumber = pageNumber;
        this.cuisineIdSelector = cuisineIdSelector;
        this.cuisineIdInclusive = cuisineIdInclusive;
        this.budgetIdSelector = budgetIdSelector;
        this.budgetIds = budgetIds;
        this.minimumPrice = minimumPrice;
        this.maximumPrice = maximumPrice;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.aroundMe = aroundMe;
        this.promotions = promotions;
        this.michelin = michelin;
        this.gaultMillau = gaultMillau;
        this.mapVisibleRegionBounds = mapVisibleRegionBounds;
    }

    /**
     * Affects only sources created after this call, not the one already loading.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setAroundMe(boolean aroundMe) {
        this.aroundMe = aroundMe;
    }

    public void setMapVisibleRegionBounds(LatLngBounds mapVisibleRegionBounds) {
        this.mapVisibleRegionBounds = mapVisibleRegionBounds;
    }

    @NonNull
    @Override
    public DataSource<String, Business> create() {
        // Each source starts from the factory's own page number and seed, so a recreated search
        // restarts from the same first page.
        BusinessDataSource businessDataSource = new BusinessDataSource(context, searchSeed, pageNumber, cuisineIdSelector, cuisineIdInclusive, budgetIdSelector, budgetIds, minimumPrice, maximumPrice,
                latitude, longitude, location, aroundMe, promotions, michelin, gaultMillau, mapVisibleRegionBounds);
        businessDataSourceLiveData.postValue(businessDataSource);
        return businessDataSource;
    }
}
