/*
 * Keeps one booking menu in a LiveData owned by the ViewModel. getTableBookerMenu creates it on
 * the first call and registers it with TableBookerMenuRepository. loadMenu only asks the
 * repository to fetch by menu id and returns nothing, so register through the getter before
 * loading.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.repositories.TableBookerMenuRepository;

/**
 * Exposes one table booking menu with its items.
 */
public class TableBookerMenuViewModel extends AndroidViewModel {

    private MutableLiveData<TableBookerMenu> mTableBookerMenu;

    private TableBookerMenuRepository mTableBookerMenuRepository = new TableBookerMenuRepository();

    public TableBookerMenuViewModel(Application application) {
        super(application);
    }

    public LiveData<TableBookerMenu> getTableBookerMenu() {
        if (mTableBookerMenu == null) {
            mTableBookerMenu = new MutableLiveData<>();
            mTableBookerMenuRepository.setMenu(mTableBookerMenu);
        }

        return mTableBookerMenu;
    }

    /**
     * Each call starts a new fetch with the application context, which outlives the screen that
     * asked.
     */
    public void loadMenu(String menuId) {
        mTableBookerMenuRepository.getMenu(getApplication(), menuId);
    }
}
