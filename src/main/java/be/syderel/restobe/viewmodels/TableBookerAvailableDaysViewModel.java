/*
 * Exposes the days on which a business can take a booking as LiveData. getTableBookerAvailableDays
 * creates the holder once and registers it with the repository. loadInitialAvailableDays computes
 * a default range of today plus two weeks, formats both ends as yyyy-MM-dd strings, and hands them
 * to loadAvailableDays. loadAvailableDays forwards the range, party size, business id and
 * promotion to the repository.
 */
package be.syderel.restobe.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableDaysResponse;
import be.syderel.restobe.repositories.TableBookerAvailableDaysRepository;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.threeten.bp.format.DateTimeFormatter;

public class TableBookerAvailableDaysViewModel extends AndroidViewModel {

    private MutableLiveData<TableBookerAvailableDaysResponse> mTableBookerAvailableDays;

    private TableBookerAvailableDaysRepository mTableBookerAvailableDaysRepository = new TableBookerAvailableDaysRepository();

    public TableBookerAvailableDaysViewModel(Application application) {
        super(application);
    }

    /**
     * The holder is created and registered on the first call only, so later calls return the same
     * LiveData.
     */
    public LiveData<TableBookerAvailableDaysResponse> getTableBookerAvailableDays() {
        if (mTableBookerAvailableDays == null) {
            mTableBookerAvailableDays = new MutableLiveData<>();
            mTableBookerAvailableDaysRepository.setTableBookerAvailableDays(mTableBookerAvailableDays);
        }

        return mTableBookerAvailableDays;
    }

    public void loadInitialAvailableDays(int numberOfPeople, String businessId, TableBookerPromotion promotion) {
        // plusWeeks adds 14 days and rolls across month and year ends. For example, starting from
        // the 25th of a 30-day month, the range ends on the 9th of the next month.
        CalendarDay today = CalendarDay.today();
        CalendarDay nextTwoWeeks = CalendarDay.from(today.getDate().plusWeeks(2));

        // Both ends use the ISO-style yyyy-MM-dd pattern with a zero-padded month and day, so they
        // match strings a caller of loadAvailableDays builds the same way.
        loadAvailableDays(today.getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                nextTwoWeeks.getDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                numberOfPeople, businessId, promotion);
    }

    /**
     * The repository takes its arguments in a different order: start, party size, business id,
     * end, then promotion. Swapping start and end here would send a reversed range.
     */
    public void loadAvailableDays(String currentMonthStart, String currentMonthEnd, int numberOfPeople, String businessId, TableBookerPromotion promotion) {
        mTableBookerAvailableDaysRepository.getTableBookerAvailableDays(getApplication(), currentMonthStart, numberOfPeople,
                businessId, currentMonthEnd, promotion);
    }
}
