/*
 * Tests the filters screen opened from the around-me results. `filterAroundMe` starts the results,
 * captures the intent the filters button sends with `startActivityForResult`, and launches
 * `FiltersActivity` from it. It lets the screen's opening count requests finish, hands the
 * activity to a test's choices and taps the filter button. The returned result is then fed back
 * into the results activity, and the reloaded ids and subtitle are checked. Volley's request
 * queue, reached through `AppTestSupport`, is inspected so that no stale count answer can
 * overwrite a newer one during the checks.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.ui.activities.BusinessMapListJobsTest.loadedIds;
import static be.syderel.restobe.ui.activities.BusinessMapListJobsTest.resultsIntent;
import static be.syderel.restobe.ui.activities.BusinessMapListJobsTest.subtitle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.ui.dialogs.KitchenFiltersDialog;

import com.android.volley.Request;
import com.appyvet.materialrangebar.RangeBar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filters opened from the results around me: the live count, and the results they bring back. */
@RunWith(RobolectricTestRunner.class)
public class FiltersJobsTest {

    @Before
    public void setUp() throws Exception {
        // The app is started before the location is set, and the around-me counts below depend on
        // that location.
        AppTestSupport.startApp();
        AppTestSupport.setDeviceLocation(50.8466, 4.3528);
    }

    private static String button(FiltersActivity filters) {
        return ((TextView) filters.findViewById(R.id.filter_button)).getText().toString();
    }

    private static void awaitButton(FiltersActivity filters, String text) {
        try {
            // On timeout this rethrows with the text the button actually shows, so a wrong count
            // is visible in the failure.
            await(() -> text.equals(button(filters)));
        } catch (AssertionError e) {
            throw new AssertionError("button shows: " + button(filters), e);
        }
    }

    /**
     * The app's requests not yet answered (Volley drops a request from its queue once delivered;
     * one whose answer came after its test ended stays there).
     */
    private static Set<Request<?>> inFlight(Context context) {
        try {
            Set<Request<?>> requests = new HashSet<>();
            // The filter returns false for every request, so `cancelAll` visits the whole queue
            // and cancels nothing, leaving only the collected set.
            AppTestSupport.requestQueue(context).cancelAll(request -> {
                requests.add(request);
                return false;
            });
            return requests;
        } catch (ReflectiveOperationException e) {
            // A failure to reach the queue through reflection fails the test instead of being
            // returned as an empty set.
            throw new AssertionError(e);
        }
    }

    /** A tap on the range bar at a tick: the nearer pin moves there. */
    private static void tapBudget(FiltersActivity filters, int tick) {
        RangeBar bar = filters.findViewById(R.id.filter_budget_range_bar);
        // The tap area is inset by 8 dp on each side of the padding.
        float radius = 8 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        // The tick is mapped linearly between the two inset ends. For example, with no padding,
        // density 1, width 200 and 5 ticks, tick 2 gives left 8, span 200 − 8 − 8 = 184, and x = 8
        // + 184 × 2 / 4 = 100.
        float x = left + (bar.getWidth() - bar.getPaddingRight() - radius - left) * tick / (bar.getTickCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap at the vertical centre.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Results around me, then the filters screen opened by their filter button; the test sets the
     * filters, then the filter button's result goes back to the results, which reload.
     */
    private static void filterAroundMe(Consumer<FiltersActivity> choose, List<String> expected) throws Exception {
        try (ActivityScenario<BusinessMapListActivity> results = ActivityScenario.launch(resultsIntent(null, null))) {
            // A one-element array carries the captured intent out of the lambda.
            Intent[] filtersIntent = new Intent[1];
            results.onActivity(activity -> {
                await(() -> loadedIds(activity).size() == 16);
                activity.findViewById(R.id.business_map_list_filters).performClick();
                // The filters screen is opened for a result, so its intent is read from the
                // started-for-result record.
                filtersIntent[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
            });
            Instrumentation.ActivityResult result;
            // This snapshot is taken before the filters screen exists, so any request outside it
            // afterwards belongs to that screen.
            Set<Request<?>> before = inFlight(ApplicationProvider.getApplicationContext());
            try (ActivityScenario<FiltersActivity> filters = ActivityScenario.launchActivityForResult(filtersIntent[0])) {
                filters.onActivity(activity -> {
                    // The unfiltered count must match the 16 around-me results before any change
                    // is made.
                    awaitButton(activity, "Show 16 results");
                    // the screen asks for its first count twice (pins placed, then the screen built):
                    // both answers are let in before a change, so neither can land after its count
                    await(() -> before.containsAll(inFlight(activity)));
                    choose.accept(activity);
                    activity.findViewById(R.id.filter_button).performClick();
                });
                // `getResult` is read while the scenario is still open, after the filter button
                // has finished the screen.
                result = filters.getResult();
            }
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            results.onActivity(activity -> {
                // The result is delivered by hand, with the same intent, because the two scenarios
                // are not linked.
                shadowOf(activity).receiveResult(filtersIntent[0], result.getResultCode(), result.getResultData());
                await(() -> new HashSet<>(expected).equals(new HashSet<>(loadedIds(activity))));
                // One result is written in the singular, as "1 result".
                assertEquals(expected.size() + (expected.size() == 1 ? " result" : " results"), subtitle(activity));
            });
        }
    }

    @Test
    public void aBudgetRangeCountsOnTheButtonAndFiltersTheResults() throws Exception {
        filterAroundMe(filters -> {
            // Tick 2 moves the nearer pin; the count is expected to fall to 10.
            tapBudget(filters, 2);
            awaitButton(filters, "Show 10 results");
        }, Arrays.asList("1002", "2001", "2002", "3001", "3002", "1004", "1006", "2004", "2005", "3004"));
    }

    @Test
    public void kitchenMichelinGaultMillauAndPromotionsCountOnTheButtonAndFilterTheResults() throws Exception {
        filterAroundMe(filters -> {
            // a score chosen, then Reset: the first tap on that score afterwards selects it again (below)
            ViewGroup scores = filters.findViewById(R.id.filters_gault_millau_scores_container);
            // Choosing the second score narrows the count to 4 before Reset brings it back to 16.
            scores.getChildAt(1).performClick();
            awaitButton(filters, "Show 4 results");
            filters.findViewById(R.id.filters_reset_button).performClick();
            awaitButton(filters, "Show 16 results");
            filters.findViewById(R.id.filters_all_kitchens_button).performClick();
            // Idling lets the kitchens dialog fragment be added, so the fragment lookup below
            // finds it.
            shadowOf(Looper.getMainLooper()).idle();
            SearchView search = filters.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof KitchenFiltersDialog)
                    .findFirst().get().requireView().findViewById(R.id.filters_search_view);
            // The query "fre" should leave exactly one kitchen row, asserted after the list is
            // given a 320×400 layout so its rows exist as children.
            search.setQuery("fre", false);
            RecyclerView kitchens = ((View) search.getParent()).findViewById(R.id.filters_list_recycler);
            kitchens.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            kitchens.layout(0, 0, 320, 400);
            assertEquals(1, kitchens.getChildCount());
            kitchens.getChildAt(0).performClick();
            awaitButton(filters, "Show 4 results");

            // After Reset, this one tap selects the score again, taking the kitchen's 4 down to 3.
            scores.getChildAt(1).performClick();
            awaitButton(filters, "Show 3 results");
            ViewGroup stars = filters.findViewById(R.id.filters_michelin_stars_container);
            // Each further filter narrows the set: the first star choice to 2, then promotions to
            // the single restaurant "1001" that the results must show.
            stars.getChildAt(0).performClick();
            awaitButton(filters, "Show 2 results");
            filters.findViewById(R.id.filters_promotions_selector).performClick();
            awaitButton(filters, "Show 1 result");
        }, Arrays.asList("1001"));
    }
}
