/*
 * Keeps the promotions a restaurant offers for booking in a LiveData owned by the ViewModel.
 * getTableBookerPromotions creates it once and registers it with
 * TableBookerRestaurantPromotionRepository. loadRestaurantPromotions starts a fetch by booking id
 * and returns nothing, so the getter has to be observed first for a result to be watched.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotionsResponse;
import be.syderel.restobe.repositories.TableBookerRestaurantPromotionRepository;

/**
 * Exposes the promotions a restaurant offers for booking.
 */
public class TableBookerRestaurantPromotionsViewModel extends AndroidViewModel {

    /**
     * Holds the whole promotions response object, not a bare list of promotions.
     */
    private MutableLiveData<TableBookerPromotionsResponse> mTableBookerPromotions;

    private TableBookerRestaurantPromotionRepository mTableBookerRestaurantPromotionRepository = new TableBookerRestaurantPromotionRepository();

    public TableBookerRestaurantPromotionsViewModel(Application application) {
        super(application);
    }

    public LiveData<TableBookerPromotionsResponse> getTableBookerPromotions() {
        if (mTableBookerPromotions == null) {
            mTableBookerPromotions = new MutableLiveData<>();
            mTableBookerRestaurantPromotionRepository.setTableBookerPromotion(mTableBookerPromotions);
        }

        return mTableBookerPromotions;
    }

    /**
     * Each call triggers a new fetch with the application context; repeated calls are not merged
     * here.
     */
    public void loadRestaurantPromotions(String tableBookerId) {
        mTableBookerRestaurantPromotionRepository.getTableBookerPromotion(getApplication(), tableBookerId);
    }
}
