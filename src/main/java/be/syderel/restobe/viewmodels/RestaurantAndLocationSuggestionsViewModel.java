/*
 * Exposes search suggestions for typed input as LiveData holding an ArrayList.
 * getSearchSuggestions creates the holder on its first call and registers it with the repository.
 * reloadSearchSuggestions forwards each new input string, and the results go through the
 * registered holder rather than being returned from the call.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.SearchSuggestion;
import be.syderel.restobe.repositories.RestaurantAndLocationSuggestionsRepository;

import java.util.ArrayList;

public class RestaurantAndLocationSuggestionsViewModel extends AndroidViewModel {

    private RestaurantAndLocationSuggestionsRepository mRestaurantAndLocationSuggestionsRepository
            = new RestaurantAndLocationSuggestionsRepository();

    private MutableLiveData<ArrayList<SearchSuggestion>> mSearchSuggestions;

    public RestaurantAndLocationSuggestionsViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created and registered once, so every reload goes through this same LiveData
     * and observers need to subscribe only once.
     */
    public LiveData<ArrayList<SearchSuggestion>> getSearchSuggestions() {
        if(mSearchSuggestions == null) {
            mSearchSuggestions = new MutableLiveData<>();
            mRestaurantAndLocationSuggestionsRepository.setSearchSuggestions(mSearchSuggestions);
        }

        return mSearchSuggestions;
    }

    /**
     * The input is forwarded exactly as typed. Trimming, or skipping empty or null text, is not
     * done here.
     */
    public void reloadSearchSuggestions(String input) {
        mRestaurantAndLocationSuggestionsRepository.getRestaurantAndLocationSuggestions(getApplication(), input);
    }
}
