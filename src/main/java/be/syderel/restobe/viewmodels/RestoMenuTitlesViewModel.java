/*
 * Exposes the menu titles of one business as LiveData. getMenuTitles creates the holder once and
 * registers it with the repository through setMenus. loadMenus asks the repository for the menus
 * of a business id.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.MenuTitlesResponse;
import be.syderel.restobe.repositories.RestoMenuTitlesRepository;

public class RestoMenuTitlesViewModel extends AndroidViewModel {
    private RestoMenuTitlesRepository mRestoMenuTitlesRespository = new RestoMenuTitlesRepository();

    private MutableLiveData<MenuTitlesResponse> mRestoMenuTitles;

    public RestoMenuTitlesViewModel(Application application) {
        super(application);
    }

    /**
     * On the first call this creates the holder and registers it, and later calls return the same
     * instance.
     */
    public LiveData<MenuTitlesResponse> getMenuTitles() {
        if(mRestoMenuTitles == null) {
            mRestoMenuTitles = new MutableLiveData<>();
            mRestoMenuTitlesRespository.setMenus(mRestoMenuTitles);
        }

        return mRestoMenuTitles;
    }

    /**
     * The business id is forwarded unchanged, and no holder is passed with it.
     */
    public void loadMenus(String businessId) {
        mRestoMenuTitlesRespository.getMenus(getApplication(), businessId);
    }
}
