/*
 * Keeps a restaurant's list of booking menus in a LiveData owned by the ViewModel.
 * getTableBookerMenus creates it once and registers it with TableBookerMenusRepository. loadMenus
 * returns nothing and only starts a fetch by booking id, so observe the getter's LiveData before
 * calling it.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.repositories.TableBookerMenusRepository;

import java.util.ArrayList;

/**
 * Exposes the table booking menus of a restaurant.
 */
public class TableBookerMenusViewModel extends AndroidViewModel {

    /**
     * Created lazily; the same instance is handed to every observer.
     */
    private MutableLiveData<ArrayList<TableBookerMenu>> mTableBookerMenus;

    private TableBookerMenusRepository mTableBookerMenusRepository = new TableBookerMenusRepository();

    public TableBookerMenusViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<TableBookerMenu>> getTableBookerMenus() {
        if (mTableBookerMenus == null) {
            mTableBookerMenus = new MutableLiveData<>();
            mTableBookerMenusRepository.setMenus(mTableBookerMenus);
        }

        return mTableBookerMenus;
    }

    /**
     * tableBookerId is the booking-side id that loadTableBookerIdFromRestoId returns for a
     * restaurant search id.
     */
    public void loadMenus(String tableBookerId) {
        mTableBookerMenusRepository.getMenus(getApplication(), tableBookerId);
    }
}
