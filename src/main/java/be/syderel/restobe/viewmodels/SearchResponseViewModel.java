/*
 * Exposes a search response as LiveData and offers two ways to request it. The holder is created
 * and registered with the repository on the first getSearchResponse call.
 * loadCompleteSearchResponse sends only coordinates, while loadSearchResponse forwards the
 * caller's filters. Both calls reach the same repository method.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.repositories.SearchResponseRepository;

public class SearchResponseViewModel extends AndroidViewModel {

    private MutableLiveData<SearchResponse> mSearchResponse;
    private SearchResponseRepository mSearchResponseRepository = new SearchResponseRepository();

    public SearchResponseViewModel(Application application) {
        super(application);
    }

    /**
     * The repository receives the holder once, and every later call returns the same instance.
     */
    public LiveData<SearchResponse> getSearchResponse() {
        if(mSearchResponse == null) {
            mSearchResponse = new MutableLiveData<>();
            mSearchResponseRepository.setSearchResponse(mSearchResponse);
        }

        return mSearchResponse;
    }

    /**
     * Every filter is neutral here: string filters are null, the numeric ones are 0, and both
     * flags are false. Only latitude and longitude carry values.
     */
    public void loadCompleteSearchResponse(Double latitude, Double longitude) {
        mSearchResponseRepository.getSearchResponse(getApplication(), null, 0,
                null, null, null, null, null,
                null, latitude, longitude, null, false, false, 0, 0);
    }

    /**
     * Each parameter is forwarded in order, except that a fixed false is inserted right after
     * location, ahead of the caller's promotions flag.
     */
    public void loadSearchResponse(String cuisineIdSelector, int cuisineId, String cuisineIdInclusive, String budgetIdSelector, String budgetId,
                                   String minPrice, String maxPrice, String searchText, Double latitude, Double longitude, String location,
                                   boolean promotions, int michelin, int gaultMillau) {
        mSearchResponseRepository.getSearchResponse(getApplication(), cuisineIdSelector, cuisineId, cuisineIdInclusive, budgetIdSelector, budgetId,
                minPrice, maxPrice, searchText, latitude, longitude, location,
                false, promotions, michelin, gaultMillau);
    }
}
