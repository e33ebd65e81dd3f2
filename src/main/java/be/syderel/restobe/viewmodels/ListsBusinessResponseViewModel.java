/*
 * Exposes the businesses of one named list, near a given position, as LiveData. getListsResponse
 * creates the holder on its first call and registers it with the repository. loadListsResponse
 * forwards coordinates and a list id without a holder of its own, so the only holder the
 * repository gets from this view model is the registered one.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ListsBusinessesResponse;
import be.syderel.restobe.repositories.ListsBusinessResponseRepository;

public class ListsBusinessResponseViewModel extends AndroidViewModel {

    private ListsBusinessResponseRepository mListsBusinessResponseRepository = new ListsBusinessResponseRepository();

    private MutableLiveData<ListsBusinessesResponse> mListsBusinessResponse;

    public ListsBusinessResponseViewModel(Application application) {
        super(application);
    }

    /**
     * The repository receives the holder exactly once, on the first call, and repeated calls never
     * register a second instance.
     */
    public LiveData<ListsBusinessesResponse> getListsResponse() {
        if(mListsBusinessResponse == null) {
            mListsBusinessResponse = new MutableLiveData<>();
            mListsBusinessResponseRepository.setListsBusinessesResponse(mListsBusinessResponse);
        }

        return mListsBusinessResponse;
    }

    /**
     * The coordinates are boxed Doubles and are passed on as given, nulls included, with no check
     * here.
     */
    public void loadListsResponse(Double latitude, Double longitude, String listId) {
        mListsBusinessResponseRepository.getListsBusinessesResponse(getApplication(), latitude, longitude, listId);
    }
}
