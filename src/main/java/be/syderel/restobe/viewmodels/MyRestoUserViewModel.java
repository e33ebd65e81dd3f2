/*
 * Exposes a single user record as LiveData. getMyRestoUser creates the holder once and registers
 * it with the repository. loadMyRestoUser forwards a token without passing any holder.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.repositories.MyRestoUserRepository;

public class MyRestoUserViewModel extends AndroidViewModel {

    private MyRestoUserRepository mMyRestoUserRepository = new MyRestoUserRepository();

    private MutableLiveData<MyRestoUser> mMyRestoUser;

    public MyRestoUserViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created and handed to the repository on the first call only, and afterwards
     * the same instance is returned.
     */
    public LiveData<MyRestoUser> getMyRestoUser() {
        if(mMyRestoUser == null) {
            mMyRestoUser = new MutableLiveData<>();
            mMyRestoUserRepository.setMyRestoUser(mMyRestoUser);
        }

        return mMyRestoUser;
    }

    /**
     * The token is passed through as received.
     */
    public void loadMyRestoUser(String token) {
        mMyRestoUserRepository.getMyRestoUser(getApplication(), token);
    }
}
