/*
 * Checks MainActivity's reservations tab against the local booking server. It covers upcoming rows
 * with restaurant name, date, hour, party size, picture and rating; a row opening its reservation
 * page; the placeholder for a user with no reservations; the login redirect for a logged-out user;
 * and a recreated screen. Test data is built through the app's own Webservices: knownUser stores a
 * fresh user, book posts a reservation for two at the first free slot, and logIn sets the cached
 * user before MainActivity launches. openReservationsTab taps the third bottom tab and waits until
 * every row is bound and shows its rating. Every test starts and ends logged out.
 */
package be.syderel.restobe.ui.fragments;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.installHandler;
import static be.syderel.restobe.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.activities.MainActivity;
import be.syderel.restobe.ui.activities.OnBoardingActivity;
import be.syderel.restobe.webservices.Webservices;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reservations tab (jobs 23, 24): the user's reservations from the booking server. */
@RunWith(RobolectricTestRunner.class)
public class ReservationsJobsTest {

    /**
     * The app started for each test; Webservices and logIn work through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
        // Passing null logs out, so that a user cached by an earlier test cannot leak in.
        logIn(app, null);
    }

    /** The user cache outlives the test: leave the next one logged out (its start refreshes a cached user). */
    @After
    public void tearDown() {
        logIn(app, null);
    }

    @Test
    public void loggedInUserSeesUpcomingReservationsWithPictureAndRating() throws Exception {
        MyRestoUser user = knownUser();
        // Two bookings for the same user: Het Pakhuis from 3 days ahead and De Graslei from 5 days
        // ahead. The returned time of the first one is kept for the date and hour checks.
        ZonedDateTime first = book(user, "TB-3001", 3);
        book(user, "TB-2001", 5);
        logIn(app, user);
        AtomicReference<Business> business = new AtomicReference<>();
        // The restaurant is loaded separately, to learn the rating that its row should show.
        Webservices.getInstance(app).loadBusinessDetails("3001", response -> business.set(Business.parseBusiness(response)), error -> { });
        await(() -> business.get() != null);

        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            RecyclerView recycler = openReservationsTab(scenario);
            // One Upcoming header plus two reservations. The booking 3 days ahead sits above the
            // one 5 days ahead.
            assertEquals(3, recycler.getAdapter().getItemCount());
            assertEquals("Upcoming", text(recycler, 0, R.id.list_header_item_name));
            assertEquals("Het Pakhuis", text(recycler, 1, R.id.reservation_item_name));
            assertEquals("De Graslei", text(recycler, 2, R.id.reservation_item_name));
            // book returns the slot in Brussels time, so the row's date and hour must match this
            // formatting.
            assertEquals(first.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(recycler, 1, R.id.reservation_item_date));
            assertEquals(first.format(DateTimeFormatter.ofPattern("HH:mm")), text(recycler, 1, R.id.reservation_item_hour));
            // book always reserves for two, hence the 2 people.
            assertEquals("2 people", text(recycler, 1, R.id.reservation_item_number_of_persons));
            ImageView picture = row(recycler, 1).findViewById(R.id.reservation_item_image);
            // The picture and rating arrive after the row's text, so the test waits for both the
            // matching rating and a bitmap in the image view.
            await(() -> text(recycler, 1, R.id.reservation_item_rating).equals(business.get().getAvgRatingCombined())
                    && picture.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void rowOpensTheReservationsPage() throws Exception {
        MyRestoUser user = knownUser();
        book(user, "TB-3001", 4);
        logIn(app, user);
        // A browser on the device.
        installHandler(Intent.ACTION_VIEW, "http", null);

        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            RecyclerView recycler = openReservationsTab(scenario);
            row(recycler, 1).performClick();
            // Tapping a row records a VIEW intent on the reservation's page.
            Intent opened = shadowOf(activity(scenario)).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // Fetches the page that the intent points to and checks that it names the restaurant
            // and the party of two.
            try (InputStream page = new URL(opened.getDataString()).openStream()) {
                String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.contains("Het Pakhuis") && html.contains("2 guests"));
            }
        }
    }

    @Test
    public void withoutReservationsThePlaceholderLeadsToTheSearchTab() throws Exception {
        logIn(app, knownUser());
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = activity(scenario);
            // The third bottom tab is the reservations tab.
            activity.findViewById(R.id.bottom_navigation_item_3).performClick();
            // With no reservations, the tab settles on this destination, which shows the
            // placeholder.
            await(() -> currentDestination(activity) == R.id.location_permission_fragment);
            assertEquals("No reservations", ((TextView) activity.findViewById(R.id.placeholder_title)).getText().toString());

            activity.findViewById(R.id.placeholder_cta_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The placeholder's button leads to the search tab, the second bottom item.
            assertEquals(R.id.bottom_navigation_item_2, currentDestination(activity));
        }
    }

    @Test
    public void loggedOutTheTabShowsTheLogin() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = activity(scenario);
            activity.findViewById(R.id.bottom_navigation_item_3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // When logged out, the tab starts the onboarding screen in login-only mode instead of
            // listing anything.
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(OnBoardingActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra("show_only_login", false));
            // Navigation stays on the tab's destination while the login screen is on top.
            assertEquals(R.id.location_permission_fragment, currentDestination(activity));
        }
    }

    @Test
    public void recreatedScreenShowsTheHeaderOnce() throws Exception {
        MyRestoUser user = knownUser();
        book(user, "TB-3001", 6);
        logIn(app, user);
        // ServerSocket(0) binds a free port that the test never reads, so requests sent to it get
        // no answer.
        try (ServerSocket silent = new ServerSocket(0);
             ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            // The first load of the tab still goes to the real server and fills the list.
            openReservationsTab(scenario);
            // Re-created (as after a language change), the screen gets the list it had again; the reload
            // that follows stays unanswered here.
            String baseUrl = System.getProperty("restobe.baseUrl");
            // Only requests made after this point go to the silent port.
            System.setProperty("restobe.baseUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            try {
                scenario.recreate();
                RecyclerView recycler = activity(scenario).findViewById(R.id.reservations_recycler);
                shadowOf(Looper.getMainLooper()).idle();
                // Two items, the header and the one booking, restored from before the recreation.
                // A second header would make three.
                assertEquals(2, recycler.getAdapter().getItemCount());
                assertEquals("Het Pakhuis", text(recycler, 1, R.id.reservation_item_name));
            } finally {
                // Restores the real server for the tests that follow.
                System.setProperty("restobe.baseUrl", baseUrl);
            }
        }
    }

    private static MainActivity activity(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> activity = new AtomicReference<>();
        // onActivity hands over the live activity on the main thread, and the AtomicReference
        // carries it out of the lambda.
        scenario.onActivity(activity::set);
        return activity.get();
    }

    /** Taps the reservations tab and waits for its rows. */
    private static RecyclerView openReservationsTab(ActivityScenario<MainActivity> scenario) {
        MainActivity activity = activity(scenario);
        activity.findViewById(R.id.bottom_navigation_item_3).performClick();
        await(() -> {
            RecyclerView recycler = activity.findViewById(R.id.reservations_recycler);
            // Not ready while the recycler is missing, has no adapter, or has fewer child views
            // than items.
            if (recycler == null || recycler.getAdapter() == null || recycler.getChildCount() != recycler.getAdapter().getItemCount()) {
                return false;
            }
            // Each row's restaurant (picture, rating) has come.
            for (int i = 1; i < recycler.getChildCount(); i++) {
                // Counts from 1 because position 0 is the Upcoming header, which has no rating.
                if (text(recycler, i, R.id.reservation_item_rating).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        // Looked up again because the recycler variable inside the lambda is not visible here.
        return activity.findViewById(R.id.reservations_recycler);
    }

    private static int currentDestination(MainActivity activity) {
        // Reads the id of the navigation destination currently shown in the main host fragment.
        return Navigation.findNavController(activity, R.id.main_nav_host_fragment).getCurrentDestination().getId();
    }

    private static android.view.View row(RecyclerView recycler, int position) {
        // Works only for positions that currently have a bound view holder on screen.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView recycler, int position, int viewId) {
        return ((TextView) row(recycler, position).findViewById(viewId)).getText().toString();
    }

    /** A new user, stored by the server as the app's profile update does. */
    private MyRestoUser knownUser() throws Exception {
        // nanoTime gives each run a new e-mail, so the server always creates a new user.
        MyRestoUser user = new MyRestoUser("Els", "Claes", "els." + System.nanoTime() + "@example.be", "+32470998877");
        AtomicReference<MyRestoUser> stored = new AtomicReference<>();
        // The server's answer is parsed back into a user, so that later calls use the record as
        // the server stored it.
        Webservices.getInstance(app).updateUser(user, response -> stored.set(new Gson().fromJson(response.toString(), MyRestoUser.class)),
                error -> { });
        await(() -> stored.get() != null);
        return stored.get();
    }

    /** Books a table for two at the first free hour from daysAhead on, as the booking screen posts it. */
    private ZonedDateTime book(MyRestoUser user, String tableBookerId, int daysAhead) throws Exception {
        // Tries day after day from daysAhead onward; the loop has no exit condition and ends only
        // through the return once a free slot is found.
        for (LocalDate day = LocalDate.now().plusDays(daysAhead); ; day = day.plusDays(1)) {
            AtomicReference<JSONObject> hours = new AtomicReference<>();
            // The day is sent as epoch seconds at midnight UTC, that is toEpochDay times 86400.
            // For example, 1970-01-02 is sent as "86400". The 2 is the party size.
            Webservices.getInstance(app).loadAvailableHours(tableBookerId, 2, String.valueOf(TimeUnit.DAYS.toSeconds(day.toEpochDay())), null,
                    hours::set, error -> { });
            await(() -> hours.get() != null);
            JSONArray slots = hours.get().getJSONObject("result").getJSONArray("availableHours");
            for (int i = 0; i < slots.length(); i++) {
                if (slots.getJSONObject(i).getBoolean("available")) {
                    // The timeslot is a string of epoch seconds, as the parse at the return shows.
                    String slot = slots.getJSONObject(i).getString("timeslot");
                    AtomicReference<JSONObject> posted = new AtomicReference<>();
                    Webservices.getInstance(app).postReservation(app, tableBookerId, slot, "2", "test-device", user, null, null,
                            posted::set, error -> { });
                    await(() -> posted.get() != null);
                    // The server must confirm the booking with status OK, otherwise the test fails
                    // here.
                    assertEquals("OK", posted.get().getString("status"));
                    // The slot is returned as Brussels time, which the first test formats into the
                    // row's date and hour.
                    return Instant.ofEpochSecond(Long.parseLong(slot)).atZone(ZoneId.of("Europe/Brussels"));
                }
            }
        }
    }
}
