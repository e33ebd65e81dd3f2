/*
 * Keeps the available-hours answer for a booking screen in a LiveData owned by the ViewModel, so
 * it survives configuration changes. getTableBookerAvailableHours creates that LiveData once and
 * registers it with the repository. loadAvailableHours returns nothing, so observe the getter's
 * LiveData before loading, because a load started earlier runs before this ViewModel has
 * registered anything with the repository.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableHoursResponse;
import be.syderel.restobe.repositories.TableBookerAvailableHoursRepository;

/**
 * Exposes the bookable hours of one day (epoch seconds of its UTC midnight) for a party size and promotion.
 */
public class TableBookerAvailableHoursViewModel extends AndroidViewModel {

    /**
     * Null until the first getTableBookerAvailableHours call; after that the same instance is
     * returned every time.
     */
    private MutableLiveData<TableBookerAvailableHoursResponse> mTableBookerAvailableHours;

    private TableBookerAvailableHoursRepository mTableBookerAvailableHoursRepository = new TableBookerAvailableHoursRepository();

    public TableBookerAvailableHoursViewModel(Application application) {
        super(application);
    }

    public LiveData<TableBookerAvailableHoursResponse> getTableBookerAvailableHours() {
        if (mTableBookerAvailableHours == null) {
            mTableBookerAvailableHours = new MutableLiveData<>();
            mTableBookerAvailableHoursRepository.setTableBookerAvailableHours(mTableBookerAvailableHours);
        }

        return mTableBookerAvailableHours;
    }

    /**
     * Reorders the arguments for the repository: day, people and id here become id, people and day
     * there. day is the epoch seconds of a UTC midnight as a string, and promotion is passed
     * through unchanged.
     */
    public void loadAvailableHours(String day, int numberOfPeople, String tableBookerId, TableBookerPromotion promotion) {
        mTableBookerAvailableHoursRepository.getTableBookerAvailableHours(getApplication(), tableBookerId, numberOfPeople, day, promotion);
    }
}
