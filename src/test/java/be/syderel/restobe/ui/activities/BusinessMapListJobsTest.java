/*
 * Tests the results screen by driving it the way a user does. The search tab is tapped to produce
 * the launch intent, `BusinessMapListActivity` is started with it, and each test polls until the
 * paged adapter holds the expected page. It then checks the ids, the title and subtitle, the map
 * markers and the "search here" reload. The helpers are static and package-visible because
 * `FiltersJobsTest` imports `resultsIntent`, `loadedIds` and `subtitle`. Every test needs `setUp`
 * to start the app and fix the device location first, because the around-me ordering and the
 * intents depend on both.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.adapters.PagedBusinessAdapter;
import be.syderel.restobe.ui.fragments.SearchJobsTest;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results screen: list, count, map, "search here", and a curated list's "show all". */
@RunWith(RobolectricTestRunner.class)
public class BusinessMapListJobsTest {

    @Before
    public void setUp() throws Exception {
        // The app must be started before the location is set, since the location goes to the
        // running app.
        AppTestSupport.startApp();
        AppTestSupport.setDeviceLocation(50.8466, 4.3528);
    }

    /**
     * The intent the search tab sends for a suggestion (typed text, then the row), or for "around
     * me" when typed is null; taken once the tab has its kitchen and budget facets.
     */
    static Intent resultsIntent(String typed, String suggestion) throws Exception {
        // A lambda cannot assign a local, so the captured intent travels out through this
        // reference.
        AtomicReference<Intent> intent = new AtomicReference<>();
        SearchJobsTest.onSearchTab(activity -> {
            if (typed != null) {
                ((EditText) activity.findViewById(R.id.discover_search_field_1)).setText(typed);
            }
            // Each poll taps the row again and takes the next started activity. This repeats until
            // an intent carries a list name (a curated list) or a budget facet list, which happens
            // only once the tab has its facets loaded.
            await(() -> {
                // When `typed` is null the around-me icon is the target; otherwise it is the
                // suggestion row whose text matches `suggestion`. A row not yet shown makes the
                // poll return false rather than fail.
                View row = typed == null ? activity.findViewById(R.id.discover_around_me_icon) : SearchJobsTest.row(activity, suggestion);
                if (row == null) {
                    return false;
                }
                row.performClick();
                // `getNextStartedActivity` consumes the recorded intent, so a poll that finds an
                // intent without facets discards it and the next tap records a fresh one.
                intent.set(shadowOf(activity).getNextStartedActivity());
                return intent.get() != null && (intent.get().hasExtra("restaurants_list_name")
                        || intent.get().getParcelableArrayListExtra("budget_facets") != null);
            });
        });
        return intent.get();
    }

    static PagedList<Business> loaded(BusinessMapListActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.business_recycler);
        PagedBusinessAdapter adapter = (PagedBusinessAdapter) recycler.getAdapter();
        // This is null until the adapter is attached, which happens before the first page arrives.
        return adapter == null ? null : adapter.getCurrentList();
    }

    static List<String> loadedIds(BusinessMapListActivity activity) {
        List<String> ids = new ArrayList<>();
        // With no list yet the result is empty, so an `await` on a size keeps polling instead of
        // throwing.
        if (loaded(activity) != null) {
            for (Business business : loaded(activity)) {
                ids.add(business.getBusinessId());
            }
        }
        return ids;
    }

    static String subtitle(BusinessMapListActivity activity) {
        // `String.valueOf` turns a missing subtitle into the text "null" rather than throwing, so
        // the assertion fails with a readable value.
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aLocationListsItsRestaurantsWithTheCountInTheTitle() throws Exception {
        Intent intent = resultsIntent("brus", "Brussels");
        try (ActivityScenario<BusinessMapListActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                // A location suggestion ("brus" then "Brussels") should yield exactly seven
                // restaurants. They are compared as a set because their order is not asserted
                // here.
                await(() -> loadedIds(activity).size() == 7);
                assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006", "1007")),
                        new HashSet<>(loadedIds(activity)));
                assertEquals("Results", String.valueOf(activity.getSupportActionBar().getTitle()));
                assertEquals("7 results", subtitle(activity));
            });
        }
    }

    static MapView mapView(BusinessMapListActivity activity) {
        return activity.findViewById(R.id.business_map_list_map_view);
    }

    /** One finger drag on the map by (dx, dy) pixels, in steps, from its centre. */
    static void drag(MapView map, float... moves) {
        // An unlaid map has width 0, so the start point falls back to (500, 300). For example,
        // `drag(map, 0, 30, 0, 30)` on such a map moves from y 300 to 330, then to 360.
        float x = map.getWidth() > 0 ? map.getWidth() / 2f : 500, y = map.getHeight() > 0 ? map.getHeight() / 2f : 300;
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // `moves` is read as (dx, dy) pairs and each pair becomes one `ACTION_MOVE` event, timed
        // 10 ms, then 30 ms, and so on after the `ACTION_DOWN`.
        for (int i = 0; i < moves.length; i += 2) {
            x += moves[i];
            y += moves[i + 1];
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Keeps the ids, in list order, of the businesses whose coordinates fall within `area`.
     */
    static List<String> inside(LatLngBounds area, PagedList<Business> businesses) {
        List<String> ids = new ArrayList<>();
        for (Business business : businesses) {
            if (area.contains(new LatLng(business.getLat(), business.getLon()))) {
                ids.add(business.getBusinessId());
            }
        }
        return ids;
    }

    /** Around me, switched to the map once the first page is in. */
    private static void onAroundMeMap(Consumer<BusinessMapListActivity> test) throws Exception {
        Intent intent = resultsIntent(null, null);
        try (ActivityScenario<BusinessMapListActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                // The toggle is tapped only after all 16 around-me results are in, so the map
                // starts with the full set.
                await(() -> loadedIds(activity).size() == 16);
                activity.findViewById(R.id.business_map_list_map_list_toggle).performClick();
                // Idling the main looper runs the work the toggle posts, so the map is shown
                // before `test` runs.
                shadowOf(Looper.getMainLooper()).idle();
                test.accept(activity);
            });
        }
    }

    @Test
    public void aroundMeListsTheNearestFirstAndTheMapShowsOneMarkerPerRestaurant() throws Exception {
        onAroundMeMap(activity -> {
            assertEquals("16 results", subtitle(activity));
            // Only the first seven ids are checked for order, nearest first from the device
            // location set in `setUp`.
            assertEquals(Arrays.asList("1003", "1001", "1007", "1002", "1006", "1004", "1005"), loadedIds(activity).subList(0, 7));
            assertEquals("List", ((TextView) activity.findViewById(R.id.business_map_list_fab_map_list_toggle_text)).getText().toString());
            assertEquals(16, mapView(activity).getMap().getMarkers().size());
            // Comparing `inside(...)` with the loaded ids as ordered lists proves that every
            // loaded restaurant lies in the map's visible region.
            assertEquals(loadedIds(activity), inside(mapView(activity).getMap().getProjection().getVisibleRegion().latLngBounds, loaded(activity)));
        });
    }

    @Test
    public void searchHereOnAMovedMapSearchesTheVisibleArea() throws Exception {
        onAroundMeMap(activity -> {
            // The full list is kept before the drag, so that `expected` is computed against the
            // around-me set and not the reloaded one.
            PagedList<Business> all = loaded(activity);
            View searchHere = activity.findViewById(R.id.business_map_list_search_here_button);
            assertEquals(View.GONE, searchHere.getVisibility());
            drag(mapView(activity), 0, 30, 0, 30);
            assertEquals(View.VISIBLE, searchHere.getVisibility());
            List<String> expected = inside(mapView(activity).getMap().getProjection().getVisibleRegion().latLngBounds, all);
            // The drag must leave some restaurants outside the view and some inside it; otherwise
            // the reload could not be told apart from the original list.
            assertTrue(expected.size() > 0 && expected.size() < all.size());
            searchHere.performClick();
            // The reload is compared as a set with what the moved map shows; the count and the
            // marker count then have to follow it.
            await(() -> new HashSet<>(loadedIds(activity)).equals(new HashSet<>(expected)));
            assertEquals(expected.size() + " results", subtitle(activity));
            assertEquals(expected.size(), mapView(activity).getMap().getMarkers().size());
        });
    }

    @Test
    public void theNextPageLoadsOnScrollWithTheSameSeed() throws Exception {
        onAroundMeMap(activity -> {
            List<String> all = loadedIds(activity);
            // The drag ends where it started, so the visible area still holds all 16 around-me
            // results while the button becomes tappable.
            drag(mapView(activity), 0, 40, 0, -40);
            activity.findViewById(R.id.business_map_list_search_here_button).performClick();
            // "Search here" first brings back a page of 10 of those 16.
            await(() -> loadedIds(activity).size() == 10);
            RecyclerView recycler = activity.findViewById(R.id.business_recycler);
            // Scrolling to the last loaded row and then measuring and laying out the recycler at
            // 1080×600 makes it bind rows near position 9. That binding is what requests the
            // following page.
            recycler.scrollToPosition(9);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 600);
            await(() -> loadedIds(activity).size() == 16);
            // The next page completes the same 16 ids as the around-me list, and the map gains one
            // marker per restaurant.
            assertEquals(new HashSet<>(all), new HashSet<>(loadedIds(activity)));
            assertEquals(16, mapView(activity).getMap().getMarkers().size());
        });
    }

    @Test
    public void aCuratedListsShowAllListsItsRestaurants() throws Exception {
        Intent intent = resultsIntent("sunny", "Sunny Terraces");
        try (ActivityScenario<BusinessMapListActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                // A curated list ("sunny" then "Sunny Terraces") holds five restaurants from
                // several places.
                await(() -> loadedIds(activity).size() == 5);
                assertEquals(new HashSet<>(Arrays.asList("1001", "2001", "2003", "3001", "3002")), new HashSet<>(loadedIds(activity)));
                assertEquals("sunny terraces", String.valueOf(activity.getSupportActionBar().getTitle()));
                assertEquals("5 results", subtitle(activity));
                // A curated list's results hide the filters button.
                assertEquals(View.GONE, activity.findViewById(R.id.business_map_list_filters).getVisibility());
            });
        }
    }
}
