/*
 * Exposes the response of named lists as LiveData. getListsResponse creates and registers the
 * holder once. loadListsResponse asks the repository to fetch the response, passing only the
 * application.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ListsNamesResponse;
import be.syderel.restobe.repositories.ListsNamesResponseRepository;

public class ListsNamesResponseViewModel extends AndroidViewModel {

    private ListsNamesResponseRepository mListsNamesResponseRepository = new ListsNamesResponseRepository();

    private MutableLiveData<ListsNamesResponse> mListsResponse;

    public ListsNamesResponseViewModel(Application application) {
        super(application);
    }

    /**
     * On the first call this creates the holder and hands it to the repository, and afterwards it
     * returns that same instance.
     */
    public LiveData<ListsNamesResponse> getListsResponse() {
        if(mListsResponse == null) {
            mListsResponse = new MutableLiveData<>();
            mListsNamesResponseRepository.setListsResponse(mListsResponse);
        }

        return mListsResponse;
    }

    /**
     * Takes no parameters, so from this side every request is identical apart from the application
     * context.
     */
    public void loadListsResponse() {
        mListsNamesResponseRepository.getListsResponse(getApplication());
    }
}
