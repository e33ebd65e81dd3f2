/*
 * Tests `MainActivity` started from the launcher intent or a deep link. The cases cover the
 * curated lists on the home tab, pull-to-refresh, back navigation between tabs, the upcoming
 * reservation card, the location permission placeholder, the offline screen and the analytics
 * screen names. `setUp` starts the app, clears the logged-in user and sets the default time zone
 * to `Europe/Brussels`; `tearDown` restores the zone and clears the user again. Tests that set a
 * device location reach the home tab, while the two that set none land on the permission
 * placeholder. The reservation test runs its own `LocalServer` with edited data and restores the
 * app's server when it ends.
 */
package be.syderel.restobe.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ActivityScenario;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.localserver.LocalServer;
import be.syderel.restobe.ui.viewholders.RestaurantsListUpcomingReservationViewHolder;
import be.syderel.restobe.ui.viewholders.RestaurantsListViewHolder;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher, the home tab and the bottom navigation, started as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * The zone the booking server's local times are read in, used both for the default time zone
     * and for choosing a slot.
     */
    private static final ZoneId BRUSSELS = ZoneId.of("Europe/Brussels");
    private static final double BRUSSELS_LAT = 50.8467;
    private static final double BRUSSELS_LON = 4.3525;
    private Application app;
    /**
     * The zone in force before the test, kept so that `tearDown` can put it back for later tests.
     */
    private TimeZone deviceZone;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
        // A user left over from another test would make the home tab show reservation data.
        MyRestoUserController.getInstance().clear();
        // The device is in Belgium, where the booking server's times are local times.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(BRUSSELS));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        MyRestoUserController.getInstance().clear();
    }

    private ActivityScenario<MainActivity> launchFromLauncher() {
        return ActivityScenario.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static int destination(MainActivity activity) {
        // This is the id of the navigation graph's current destination, compared with the bottom
        // navigation item ids and the permission fragment.
        return Navigation.findNavController(activity, R.id.main_nav_host_fragment).getCurrentDestination().getId();
    }

    private static RecyclerView homeLists(MainActivity activity) {
        return activity.findViewById(R.id.restaurants_lists_recycler);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The first list row once its restaurant cards show. */
    private static RestaurantsListViewHolder firstListRow(MainActivity activity) {
        AtomicReference<RestaurantsListViewHolder> row = new AtomicReference<>();
        // The poll waits until adapter position 0 is a list row, not a reservation card, and that
        // row's inner recycler has bound its first card.
        AppTestSupport.await(() -> {
            RecyclerView.ViewHolder holder = homeLists(activity).findViewHolderForAdapterPosition(0);
            row.set(holder instanceof RestaurantsListViewHolder ? (RestaurantsListViewHolder) holder : null);
            return row.get() != null && row.get().listItemRecycler.findViewHolderForAdapterPosition(0) != null;
        });
        return row.get();
    }

    @Test
    public void launcherShowsTheCuratedListsWithTheRestaurantsNearestTheDeviceFirst() throws Exception {
        AppTestSupport.setDeviceLocation(51.2194, 4.4025); // Antwerpen
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            scenario.onActivity(activity -> {
                // Starting from the launcher lands on the first bottom navigation item.
                assertEquals(R.id.bottom_navigation_item_1, destination(activity));
                RestaurantsListViewHolder row = firstListRow(activity);
                assertEquals("sunny terraces", row.listName.getText().toString());
                // Three curated lists are expected, with the card nearest the device first in the
                // first list.
                assertEquals(3, homeLists(activity).getAdapter().getItemCount());
                RecyclerView.ViewHolder card = row.listItemRecycler.findViewHolderForAdapterPosition(0);
                assertEquals("Antwerpen", text(card, R.id.business_item_location));
            });
        }
    }

    @Test
    public void pullToRefreshKeepsOneRowPerListWithItsRestaurants() throws Exception {
        AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            scenario.onActivity(activity -> {
                try {
                    firstListRow(activity);
                    AppTestSupport.setDeviceLocation(51.0543, 3.7174); // moved to Gent
                    SwipeRefreshLayout refresh = activity.findViewById(R.id.restaurants_swipe_refresh);
                    // The refresh listener is read from `SwipeRefreshLayout`'s private `mListener`
                    // field and called directly, giving the same `onRefresh` a swipe would. The
                    // checked reflection exceptions are why the body is wrapped in `try`.
                    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                    listener.setAccessible(true);
                    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
                    // A refresh still running would leave the rows unchanged, so the checks wait
                    // for it to end.
                    AppTestSupport.await(() -> !refresh.isRefreshing());
                    // After the refresh there are still three rows, not one added per refresh, and
                    // the first list's nearest card follows the device's new location.
                    assertEquals(3, homeLists(activity).getAdapter().getItemCount());
                    assertEquals("sunny terraces", firstListRow(activity).listName.getText().toString());
                    AppTestSupport.await(() -> "Gent".equals(text(firstListRow(activity).listItemRecycler
                            .findViewHolderForAdapterPosition(0), R.id.business_item_location)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    @Test
    public void backFromAnotherTabShowsTheHomeListsAgain() throws Exception {
        AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            scenario.onActivity(activity -> {
                firstListRow(activity);
                // Switching to the fourth tab and pressing back, with idling after each step,
                // returns to the home destination with its lists rebuilt.
                activity.selectBottomNavigationItem(R.id.bottom_navigation_item_4);
                AppTestSupport.idle();
                activity.onBackPressed();
                AppTestSupport.idle();
                assertEquals(R.id.bottom_navigation_item_1, destination(activity));
                assertEquals("sunny terraces", firstListRow(activity).listName.getText().toString());
                assertEquals(3, homeLists(activity).getAdapter().getItemCount());
            });
        }
    }

    @Test
    public void upcomingReservationShowsAsACardOnTopOfTheHomeTab() throws Exception {
        // The nanosecond suffix makes the email unique on each run.
        MyRestoUser user = new MyRestoUser("An", "Maes", "an.maes." + System.nanoTime() + "@example.be", "+32470654321");
        // A server of its own whose Het Pakhuis takes tables all day, so that a table is on at any hour;
        // it was booked, as the app books, shortly before its time: the booking clock is set back to then.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(LocalServer.DEFAULT_DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement restaurant : data.getAsJsonArray("restaurants")) {
            if (restaurant.getAsJsonObject().has("booking")) {
                JsonObject hours = restaurant.getAsJsonObject().getAsJsonObject("booking").getAsJsonObject("openingHours");
                // The day keys are copied first because `hours.add` replaces entries in the object
                // being iterated. Every existing day gets a single 00:00–23:59 opening.
                for (String day : new ArrayList<>(hours.keySet())) {
                    hours.add(day, JsonParser.parseString("[{\"opens\": \"00:00\", \"closes\": \"23:59\"}]"));
                }
            }
        }
        // The edited data goes into a temporary file that the separate server reads.
        Path dataFile = Files.createTempFile("restobe", ".json");
        Files.write(dataFile, data.toString().getBytes(StandardCharsets.UTF_8));
        LocalServer server = LocalServer.start(0, dataFile.toString());
        // Setting the base URL property makes the app's calls go to this server instead of the
        // default one.
        System.setProperty(LocalServer.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            // The slot is the current hour in Brussels, moved to 22:30 when that hour is 23. For
            // example, 14:37 becomes 14:00 and 23:15 becomes 22:30.
            ZonedDateTime slot = ZonedDateTime.now(BRUSSELS).truncatedTo(ChronoUnit.HOURS);
            slot = slot.getHour() == 23 ? slot.withHour(22).withMinute(30) : slot;
            server.setBookingClock(Clock.fixed(slot.minusMinutes(1).toInstant(), BRUSSELS));
            AtomicReference<Boolean> booked = new AtomicReference<>();
            Webservices.getInstance(app).postReservation(app, "TB-3001", String.valueOf(slot.toEpochSecond()), "2", "device", user,
                    null, null, response -> booked.set("OK".equals(response.optString("status"))), error -> booked.set(false));
            // The reference stays null until a callback runs, so this waits for either outcome
            // before asserting success.
            AppTestSupport.await(() -> booked.get() != null);
            assertTrue(booked.get());
            // The card's reservation text must begin with the slot's time in 24-hour "HH:mm" form.
            String hour = slot.format(DateTimeFormatter.ofPattern("HH:mm"));
            // The user is saved so the app launched next treats them as logged in and fetches
            // their reservations.
            PreferencesHelper.saveRestoUser(app, user);
            AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
            try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
                scenario.onActivity(activity -> {
                    AppTestSupport.await(() -> homeLists(activity).findViewHolderForAdapterPosition(0)
                            instanceof RestaurantsListUpcomingReservationViewHolder);
                    RestaurantsListUpcomingReservationViewHolder card =
                            (RestaurantsListUpcomingReservationViewHolder) homeLists(activity).findViewHolderForAdapterPosition(0);
                    // The menu button appears once the card is fully bound, so the text checks
                    // wait for it.
                    AppTestSupport.await(() -> card.menuButton.getVisibility() == View.VISIBLE);
                    assertTrue(card.reservationInfo.getText().toString().startsWith(hour));
                    assertEquals("Het Pakhuis", card.name.getText().toString());
                });
            }
        } finally {
            server.stop();
            // The server the other tests use is started again whether or not this test passed.
            LocalServer.startForApp();
        }
    }

    @Test
    public void withoutLocationPermissionThePlaceholderAsksForIt() {
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            scenario.onActivity(activity -> {
                // With no device location set, the launcher shows the location permission
                // placeholder.
                assertEquals(R.id.location_permission_fragment, destination(activity));
                assertEquals(activity.getString(R.string.location_permission_title),
                        ((TextView) activity.findViewById(R.id.placeholder_title)).getText().toString());
                activity.findViewById(R.id.placeholder_cta_button).performClick();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // The call-to-action button requests fine location with request code 12345.
                assertEquals(12345, request.requestCode);
                assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                // The grant is delivered by calling `onRequestPermissionsResult` directly with the
                // same code, after which the home tab becomes the destination.
                activity.onRequestPermissionsResult(12345, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(R.id.bottom_navigation_item_1, destination(activity));
            });
        }
    }

    @Test
    public void backOnTheLocationPlaceholderLeavesTheApp() {
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            scenario.onActivity(activity -> {
                assertEquals(R.id.location_permission_fragment, destination(activity));
                // Back on the placeholder finishes the activity rather than navigating elsewhere.
                activity.getOnBackPressedDispatcher().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void offlineScreenOpensWhenTheConnectionDropsAndClosesWhenItReturns() {
        AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Intent offlineIntent;
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            // A null active network plus a connectivity broadcast makes the app start the offline
            // screen. The intent is read from the application and then relaunched on its own after
            // the main scenario closes.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            offlineIntent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(offlineIntent);
        assertEquals(NoConnectionActivity.class.getName(), offlineIntent.getComponent().getClassName());
        try (ActivityScenario<NoConnectionActivity> scenario = ActivityScenario.launch(offlineIntent)) {
            scenario.onActivity(activity -> {
                assertEquals(activity.getString(R.string.placeholder_no_connection_title),
                        ((TextView) activity.findViewById(R.id.placeholder_title)).getText().toString());
                // When no network was recorded at the start, a connected Wi-Fi info is built so
                // the broadcast reports a connection.
                shadowOf(connectivity).setActiveNetworkInfo(online != null ? online
                        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void reservationsDeepLinkOpensTheReservationsTab() {
        AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
        // The deep link is bound to the app's package, so it resolves to this app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("be.resto://reservations")).setPackage(app.getPackageName());
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(link)) {
            scenario.onActivity(activity -> {
                // Logged out, the tab shows its empty state instead of asking to log in.
                assertEquals(R.id.bottom_navigation_item_3,
                        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation_bar)).getSelectedItemId());
                assertEquals(activity.getString(R.string.no_reservations_placeholder_title),
                        ((TextView) activity.findViewById(R.id.placeholder_title)).getText().toString());
                // No activity was started, for example a login screen.
                assertNull(shadowOf(activity).getNextStartedActivity());
            });
        }
    }

    /**
     * Records the screens set, and whether their activity was resumed, as analytics requires (it logs
     * "setCurrentScreen cannot be called while no activity active" otherwise). The real SDK stays
     * bound to the first Application of the test JVM, so it can't be read back here.
     */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * The list is static and shared by every use of the shadow, so a test must clear it before
         * recording.
         */
        static final List<String> SCREENS = new ArrayList<>();

        @Implementation
        public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
            // A screen set while its activity is not resumed gets a suffix, so an exact-match
            // assertion also proves that each screen was reported from a resumed activity.
            boolean resumed = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) == Stage.RESUMED;
            SCREENS.add(screenName + (resumed ? "" : " (activity not resumed)"));
        }
    }

    @Test
    @Config(shadows = ShadowFirebaseAnalytics.class)
    public void screensReportTheirNamesToAnalytics() {
        ShadowFirebaseAnalytics.SCREENS.clear();
        AppTestSupport.setDeviceLocation(BRUSSELS_LAT, BRUSSELS_LON);
        try (ActivityScenario<MainActivity> scenario = launchFromLauncher()) {
            // Idling after launch lets the home tab report "Lists" before the switch to the fourth
            // tab reports "Settings".
            shadowOf(Looper.getMainLooper()).idle();
            scenario.onActivity(activity -> activity.selectBottomNavigationItem(R.id.bottom_navigation_item_4));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Lists", "Settings"), ShadowFirebaseAnalytics.SCREENS);
    }
}
