/*
 * Robolectric tests of MainActivity's search tab: each test switches the bottom navigation to its
 * second item, sets the search field's text, waits until the suggestion list shows an exact,
 * ordered list of names, and may then click a row or icon and check the intent that was started.
 * rowViews lays the RecyclerView out at a fixed size so its rows exist as children. rows and row
 * read the names shown in those rows. awaitRows polls with await until the names match. setUp
 * starts the app and sets a device location before every test.
 */
package be.syderel.restobe.ui.fragments;

import static be.syderel.restobe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.activities.BusinessMapListActivity;
import be.syderel.restobe.ui.activities.MainActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search tab: suggestions while typing and where a suggestion leads. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the app state that startApp sets up.
        AppTestSupport.startApp();
        AppTestSupport.setDeviceLocation(50.8466, 4.3528);
    }

    /** Opens the launcher on tab 2 and hands the running activity to the test. */
    public static void onSearchTab(Consumer<MainActivity> test) {
        // Try-with-resources closes the scenario once the test body returns, so the activity never
        // outlives a single test.
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            scenario.onActivity(activity -> {
                ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation_bar))
                        .setSelectedItemId(R.id.bottom_navigation_item_2);
                // Runs the work posted by the tab switch before the test body sees the activity;
                // without this the search tab may not be showing yet.
                shadowOf(Looper.getMainLooper()).idle();
                // The test body runs inside onActivity, on the main thread, so it can touch views
                // directly.
                test.accept(activity);
            });
        }
    }

    /** The suggestion rows, laid out, and their names. */
    private static ArrayList<View> rowViews(MainActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.discover_suggested_search_recycler);
        // A RecyclerView only creates child views for rows that fit its laid-out area. Measuring
        // and laying it out at a fixed 1080 by 4000 pixels makes the suggestion rows real
        // children, and any row placed beyond 4000 pixels would not be counted.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Keeps only children that contain a suggestion name view; children without one are
            // left out of the result.
            if (recycler.getChildAt(i).findViewById(R.id.search_suggestion_name) != null) {
                rows.add(recycler.getChildAt(i));
            }
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.search_suggestion_name)).getText().toString();
    }

    /**
     * Returns the names in the order the children appear, so awaitRows compares both the names and
     * their order.
     */
    private static ArrayList<String> rows(MainActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        for (View row : rowViews(activity)) {
            names.add(name(row));
        }
        return names;
    }

    /** The suggestion row showing this name, or null. */
    public static View row(MainActivity activity, String name) {
        for (View row : rowViews(activity)) {
            if (name.equals(name(row))) {
                return row;
            }
        }
        // Returns null when no row shows the name; callers that then call performClick would fail
        // with a NullPointerException.
        return null;
    }

    private static void type(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.discover_search_field_1)).setText(text);
    }

    /**
     * The comparison uses List.equals, so an extra, missing or reordered row keeps the wait going
     * until await gives up.
     */
    private static void awaitRows(MainActivity activity, java.util.List<String> expected) {
        try {
            await(() -> rows(activity).equals(expected));
        } catch (AssertionError e) {
            // If await gives up with an AssertionError, the error is thrown again with the rows
            // currently shown in its message, and the original error is kept as the cause.
            throw new AssertionError("shown: " + rows(activity), e);
        }
    }

    @Test
    public void typingShowsLocationRestaurantAndListSuggestionsFromTheServer() {
        onSearchTab(activity -> {
            type(activity, "b");
            // With one letter typed, the expected list mixes location names, restaurant names and
            // a list name, in this exact order.
            awaitRows(activity, Arrays.asList("Brussels", "Le Petit Sablon", "Brasserie Flagey", "Bistro Zuid", "Small Budget"));
        });
    }

    @Test
    public void anEmptyFieldShowsTheListsAndNoOtherSuggestion() {
        onSearchTab(activity -> {
            // Before anything is typed, only the three lists are shown.
            awaitRows(activity, Arrays.asList("Sunny Terraces", "Star Chefs", "Small Budget"));
            type(activity, "gent");
            awaitRows(activity, Arrays.asList("Gent"));
            // Clearing the field must bring back the same three lists, not leave the "gent" result
            // in place.
            type(activity, "");
            awaitRows(activity, Arrays.asList("Sunny Terraces", "Star Chefs", "Small Budget"));
        });
    }

    @Test
    public void aRestaurantSuggestionOpensItsDetailScreen() {
        onSearchTab(activity -> {
            type(activity, "sablon");
            awaitRows(activity, Arrays.asList("Le Petit Sablon"));
            row(activity, "Le Petit Sablon").performClick();
            // getNextStartedActivity gives the intent the click started, without running the
            // detail screen itself.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BusinessDetailActivity.class.getName(), started.getComponent().getClassName());
            // The restaurant is identified by the business id string "1001" in the extra_business
            // extra.
            assertEquals("1001", started.getStringExtra("extra_business"));
        });
    }

    @Test
    public void aLocationSuggestionOrAroundMeOpensTheResults() {
        onSearchTab(activity -> {
            type(activity, "anv");
            awaitRows(activity, Arrays.asList("Antwerpen"));
            row(activity, "Antwerpen").performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BusinessMapListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("Antwerpen", started.getStringExtra("location_name"));

            // The around-me icon starts the same results screen, but with no location_name extra,
            // so getStringExtra returns null.
            activity.findViewById(R.id.discover_around_me_icon).performClick();
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BusinessMapListActivity.class.getName(), started.getComponent().getClassName());
            assertNull(started.getStringExtra("location_name"));
        });
    }

    @Test
    public void aListSuggestionOpensThatList() {
        onSearchTab(activity -> {
            // a list suggestion opens the list found again among the lists loaded for the empty field
            awaitRows(activity, Arrays.asList("Sunny Terraces", "Star Chefs", "Small Budget"));
            type(activity, "chef");
            awaitRows(activity, Arrays.asList("Star Chefs"));
            row(activity, "Star Chefs").performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BusinessMapListActivity.class.getName(), started.getComponent().getClassName());
            // The list travels as a Parcelable extra under the key restaurants_list_name, and the
            // test checks its id, not its name.
            List list = started.getParcelableExtra("restaurants_list_name");
            assertEquals("star-chefs", list.getId());
        });
    }
}
