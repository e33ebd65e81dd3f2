/*
 * Exposes the current user's reservations as LiveData. getMyReservations creates the holder once
 * and registers it with the repository. loadMyReservations forwards a token and no holder, so the
 * registered instance is the only one the repository has received from here.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.reservations.MyReservationsResponse;
import be.syderel.restobe.repositories.MyReservationsRepository;

public class MyReservationsViewModel extends AndroidViewModel {

    private MyReservationsRepository mMyReservationsRepository = new MyReservationsRepository();

    private MutableLiveData<MyReservationsResponse> mReservationsResponse;

    public MyReservationsViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created and registered lazily on the first call, and later calls reuse it so
     * observers stay attached to one instance.
     */
    public LiveData<MyReservationsResponse> getMyReservations() {
        if(mReservationsResponse == null) {
            mReservationsResponse = new MutableLiveData<>();
            mMyReservationsRepository.setReservationsResponse(mReservationsResponse);
        }

        return mReservationsResponse;
    }

    /**
     * The token is passed through as given, with no check for null or empty.
     */
    public void loadMyReservations(String token) {
        mMyReservationsRepository.getMyReservations(getApplication(), token);
    }
}
