package be.syderel.restobe.webservices;

import static be.syderel.restobe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.paging.PagedList;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableHoursResponse;
import be.syderel.restobe.viewmodels.PagedBusinessViewModel;
import be.syderel.restobe.viewmodels.PagedBusinessViewModelFactory;
import be.syderel.restobe.viewmodels.TableBookerAvailableHoursViewModel;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's calls to each back end, answered by the local server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
    }

    @Test
    public void filteredSearchPagesWithTheSeed() throws Exception {
        // Budgets up to 60 EUR, as the filter screen sends them: 14 restaurants, pages of 10.
        PagedBusinessViewModel viewModel = new PagedBusinessViewModelFactory(app, null, null, "budgets", "1,2,3", null, "60",
                50.85, 4.35, null, false, false, 0, 0, null).create(PagedBusinessViewModel.class);
        AtomicReference<PagedList<Business>> list = new AtomicReference<>();
        viewModel.getBusinessList().observeForever(list::set);
        await(() -> list.get() != null && list.get().size() > 0);
        assertEquals(10, list.get().size());

        list.get().loadAround(9);
        await(() -> list.get().size() > 10);
        assertEquals(14, list.get().size());
        Set<String> ids = new HashSet<>();
        for (Business business : list.get()) {
            ids.add(business.getBusinessId());
            assertTrue(business.getBusinessName(), Integer.parseInt(business.getBudgetPrice()) <= 60);
        }
        assertEquals("the second page repeats no restaurant of the first", 14, ids.size());
    }

    @Test
    public void loginRefusesAWrongPasswordWith500AndReturnsTheUser() throws Exception {
        AtomicReference<VolleyError> refused = new AtomicReference<>();
        Webservices.getInstance(app).login("jan.peeters@example.be", "wrong", response -> { }, refused::set);
        await(() -> refused.get() != null);
        assertEquals(500, refused.get().networkResponse.statusCode);

        AtomicReference<MyRestoUser> user = new AtomicReference<>();
        Webservices.getInstance(app).login("jan.peeters@example.be", "secret123",
                response -> user.set(new Gson().fromJson(response.toString(), MyRestoUser.class)), error -> { });
        await(() -> user.get() != null);
        assertEquals("Jan", user.get().getFirstName());
        assertEquals("+32470123456", user.get().getPhone());
    }

    @Test
    public void unknownUserComesBackAsAJsonParseError() throws Exception {
        // Facebook sign-up creates the user only on this error (OnBoardingActivity).
        AtomicReference<VolleyError> error = new AtomicReference<>();
        Webservices.getInstance(app).getUser("nobody@example.be", response -> { }, error::set);
        await(() -> error.get() != null);
        assertTrue(error.get().getCause() instanceof JSONException);
    }

    @Test
    public void availableHoursOfADay() throws Exception {
        TableBookerAvailableHoursViewModel viewModel = new TableBookerAvailableHoursViewModel(app);
        AtomicReference<TableBookerAvailableHoursResponse> hours = new AtomicReference<>();
        viewModel.getTableBookerAvailableHours().observeForever(hours::set);
        LocalDate day = LocalDate.now().plusDays(2);

        viewModel.loadAvailableHours(String.valueOf(TimeUnit.DAYS.toSeconds(day.toEpochDay())), 2, "TB-3001", null);
        await(() -> hours.get() != null);

        // Het Pakhuis opens every day from 12:00 until 21:00 or later: a slot every half hour until an hour before closing.
        assertTrue(hours.get().getResult().getAvailableHours().size() >= 17);
        TableBookerAvailableHoursResponse.Result.AvailableTimeSlot first = hours.get().getResult().getAvailableHours().get(0);
        assertEquals(day.atTime(LocalTime.NOON), Instant.ofEpochSecond(Long.parseLong(first.getTimeSlot()))
                .atZone(ZoneId.of("Europe/Brussels")).toLocalDateTime());
        assertTrue(first.isAvailable());
    }

    @Test
    public void pagingCallGivesNullWhenTheServerIsDown() throws Exception {
        String baseUrl = System.getProperty(WebserviceConstants.BASE_URL_PROPERTY);
        System.setProperty(WebserviceConstants.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        try {
            // As on the paging thread: the call blocks there while the answer comes to the main thread.
            AtomicReference<String> reviews = new AtomicReference<>("not answered");
            Thread paging = new Thread(() -> reviews.set(Webservices.getInstance(app).loadBusinessReviewsSynchronous("1001", 1)));
            paging.start();
            await(() -> !paging.isAlive());
            assertNull(reviews.get());
        } finally {
            System.setProperty(WebserviceConstants.BASE_URL_PROPERTY, baseUrl);
        }
    }
}
