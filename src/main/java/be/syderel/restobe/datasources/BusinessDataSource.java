/*
 * Feeds a paged business search to the Paging library, one page per web request, using the filters
 * fixed when the source is built. The first load sends the stored seed and page number; each later
 * load sends the seed returned by the previous page as its key and the next page number. Requests
 * run synchronously, so the library must call these methods off the main thread. When aroundMe is
 * set, the reported total is capped at 100 and pages past the fifth are not fetched.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.webservices.Webservices;
import be.syderel.restobe.webservices.urls.SearchBusinessURLBuilder;

import com.google.android.gms.maps.model.LatLngBounds;

public class BusinessDataSource extends PageKeyedDataSource<String, Business> {

    private Context context;

    /**
     * Set by loadInitial; stays 0 until a first page has been parsed.
     */
    private int totalResults;

    private String searchSeed;
    /**
     * Advanced by each loadAfter call, even one that returns without fetching.
     */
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

    BusinessDataSource(Context context, String searchSeed, int pageNumber, String cuisineIdSelector, String cuisineIdInclusive,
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

    public int getTotalResults() {
        return totalResults;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull LoadInitialCallback<String, Business> callback) {

        // The true argument is passed in the same position by both loads.
        SearchBusinessURLBuilder urlBuilder = new SearchBusinessURLBuilder(searchSeed, pageNumber, cuisineIdSelector, cuisineIdInclusive, budgetIdSelector, budgetIds,
                minimumPrice, maximumPrice, latitude, longitude, location, true, aroundMe, promotions, michelin, gaultMillau, mapVisibleRegionBounds);

        String searchResponseJson = Webservices.getInstance(context).loadSearchResponseSynchronous(urlBuilder);
        if (searchResponseJson != null) {
            try {
                SearchResponse searchResponse = SearchResponse.parseSearchResponse(searchResponseJson);
                if (searchResponse != null) {
                    // For example, 150 results near the user are reported as 100.
                    if (aroundMe && searchResponse.getTotalResults() > 100) {
                        totalResults = 100;
                    } else {
                        totalResults = searchResponse.getTotalResults();
                    }

                    // A null previous key tells the library there is nothing before the first
                    // page; the seed from the response becomes the key for the next page.
                    callback.onResult(searchResponse.getBusinesses(), null, searchResponse.getSearchSeed());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, Business> callback) {}

    @Override
    public void loadAfter(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, Business> callback) {

        // The seed returned with the previous page, used in place of the original one.
        String prevPageKey = params.key;
        pageNumber ++;

        SearchBusinessURLBuilder urlBuilder = new SearchBusinessURLBuilder(prevPageKey, pageNumber, cuisineIdSelector, cuisineIdInclusive, budgetIdSelector, budgetIds,
                minimumPrice, maximumPrice, latitude, longitude, location, true, aroundMe, promotions, michelin, gaultMillau, mapVisibleRegionBounds);

        // With aroundMe, a source started at page 1 fetches pages 2 to 5 here and returns at 6
        // without calling the callback.
        if (aroundMe && pageNumber > 5) {
            return;
        }

        String searchResponseJson = Webservices.getInstance(context).loadSearchResponseSynchronous(urlBuilder);
        if (searchResponseJson != null) {
            try {
                SearchResponse searchResponse = SearchResponse.parseSearchResponse(searchResponseJson);
                if (searchResponse != null) {
                    // The seed from this response becomes the key for the following loadAfter.
                    callback.onResult(searchResponse.getBusinesses(), searchResponse.getSearchSeed());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
