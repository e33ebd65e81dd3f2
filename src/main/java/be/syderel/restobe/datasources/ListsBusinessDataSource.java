/*
 * Loads businesses for a cuisine near a coordinate page by page for the Paging library, with one
 * synchronous web request per page. The first load uses the given page number and reports the
 * total element count; each later load fetches the next page number. The key the library holds is
 * the current page number, but the loads use their own counter and ignore it.
 */
package be.syderel.restobe.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.ListsBusinessesResponse;
import be.syderel.restobe.webservices.Webservices;

public class ListsBusinessDataSource extends ItemKeyedDataSource<String, Business> {

    private Context context;

    /**
     * Set by loadInitial from the response; 0 before that.
     */
    private int totalResults;

    private int pageNumber;
    private String cuisineName;
    private Double latitude;
    private Double longitude;

    public ListsBusinessDataSource(Context context, int pageNumber, String cuisineName, Double latitude, Double longitude) {
        this.context = context;
        this.pageNumber = pageNumber;
        this.cuisineName = cuisineName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getTotalResults() {
        return totalResults;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull LoadInitialCallback<Business> callback) {
        ListsBusinessesResponse listsResponse = Webservices.getInstance(context).loadListsBusinessesSynchronous(cuisineName, latitude, longitude, pageNumber);
        if (listsResponse != null) {
            try {
                totalResults = listsResponse.getTotalElements();
                // Position 0 and the total count let the library size the whole list from the
                // first page.
                callback.onResult(listsResponse.getBusinesses(), 0, listsResponse.getTotalElements());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadAfter(@NonNull LoadParams<String> params, @NonNull LoadCallback<Business> callback) {
        // Pre-increment: a source started at page 0 loads page 1 here, then 2, and so on. The
        // counter advances even when the response is null, so a failed page is skipped.
        ListsBusinessesResponse listsResponse = Webservices.getInstance(context).loadListsBusinessesSynchronous(cuisineName, latitude, longitude, ++pageNumber);
        if (listsResponse != null) {
            try {
                callback.onResult(listsResponse.getBusinesses());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<Business> callback) {}

    @NonNull
    @Override
    public String getKey(@NonNull Business business) {
        return String.valueOf(pageNumber);
    }
}
