package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.utils.PreferencesHelper;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startApp();
        PreferencesHelper.saveRestoUser(ApplicationProvider.getApplicationContext(), null);
        MyRestoUserController.getInstance().clear();
    }

    private static ActivityScenario<BusinessDetailActivity> openDetail(String businessId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BusinessDetailActivity.class)
                .putExtra(BusinessDetailActivity.EXTRA_BUSINESS_KEY, businessId);
        return ActivityScenario.launch(intent);
    }

    @Test
    public void explore() throws Exception {
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1001")) {
            scenario.onActivity(activity -> {
                try {
                    await(() -> activity.findViewById(R.id.business_details_book_a_table_module_container).getVisibility() == View.VISIBLE);
                    MaterialCalendarView calendar = activity.findViewById(R.id.book_a_table_calendar);
                    await(() -> calendar.getSelectedDate() != null);
                    System.out.println("SELECTED " + calendar.getSelectedDate());
                    RecyclerView times = activity.findViewById(R.id.book_a_table_time_recycler);
                    await(() -> times.getAdapter() != null);
                    System.out.println("TIMES " + times.getAdapter().getItemCount() + " children " + times.getChildCount() + " vis " + times.getVisibility());
                    activity.findViewById(R.id.book_a_table_recap_background).performClick();
                    await(() -> times.getChildCount() > 0);
                    System.out.println("TIMES children " + times.getChildCount());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }
}
