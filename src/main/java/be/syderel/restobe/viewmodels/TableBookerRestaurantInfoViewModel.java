/*
 * Keeps a restaurant's booking details in a LiveData owned by the ViewModel, so they survive
 * configuration changes. getTableBookerRestaurant creates the LiveData once and registers it with
 * TableBookerRestaurantInfoRepository. loadRestaurantInfo returns nothing, so observe the getter's
 * LiveData before loading.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.repositories.TableBookerRestaurantInfoRepository;

/**
 * Exposes the table booking details of a restaurant.
 */
public class TableBookerRestaurantInfoViewModel extends AndroidViewModel {

    /**
     * Null until the first getter call; later calls return this same instance.
     */
    private MutableLiveData<TableBookerRestaurant> mTableBookerRestaurant;

    private TableBookerRestaurantInfoRepository mTableBookerRestaurantInfoRepository = new TableBookerRestaurantInfoRepository();

    public TableBookerRestaurantInfoViewModel(Application application) {
        super(application);
    }

    public LiveData<TableBookerRestaurant> getTableBookerRestaurant() {
        if (mTableBookerRestaurant == null) {
            mTableBookerRestaurant = new MutableLiveData<>();
            mTableBookerRestaurantInfoRepository.setTableBookerRestaurant(mTableBookerRestaurant);
        }

        return mTableBookerRestaurant;
    }

    /**
     * Uses the application context rather than a screen's, since the fetch may finish after the
     * screen is gone.
     */
    public void loadRestaurantInfo(String tableBookerId) {
        mTableBookerRestaurantInfoRepository.getTableBookerRestaurant(getApplication(), tableBookerId);
    }
}
