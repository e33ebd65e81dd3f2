/*
 * Exposes a list of businesses tied to a user account as LiveData holding an ArrayList.
 * getMyRestoUserBusinessList creates the holder on its first call and registers it with the
 * repository. loadMyRestoUserBusinessesList forwards a token and the application, and passes no
 * holder of its own.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.myresto.MyRestoUserBusinessesList;
import be.syderel.restobe.repositories.MyRestoUserBusinessesRepository;

import java.util.ArrayList;

public class MyRestoUserBusinessesViewModel extends AndroidViewModel {

    private MyRestoUserBusinessesRepository mMyRestoUserBusinessesRepository = new MyRestoUserBusinessesRepository();

    private MutableLiveData<ArrayList<MyRestoUserBusinessesList>> mMyRestoUserBusinessesList;

    public MyRestoUserBusinessesViewModel(Application application) {
        super(application);
    }

    /**
     * The repository is given the holder only once, on the first call, and every later call
     * returns the same LiveData.
     */
    public LiveData<ArrayList<MyRestoUserBusinessesList>> getMyRestoUserBusinessList() {
        if(mMyRestoUserBusinessesList == null) {
            mMyRestoUserBusinessesList = new MutableLiveData<>();
            mMyRestoUserBusinessesRepository.setMyRestoUserBusinessesList(mMyRestoUserBusinessesList);
        }

        return mMyRestoUserBusinessesList;
    }

    /**
     * The token is forwarded unchanged, and an empty or null value is not filtered here.
     */
    public void loadMyRestoUserBusinessesList(String token) {
        mMyRestoUserBusinessesRepository.getMyRestoUserBusinessesList(getApplication(), token);
    }
}
