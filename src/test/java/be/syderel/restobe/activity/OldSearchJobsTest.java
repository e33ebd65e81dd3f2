/*
 * Runs the search screens end to end under Robolectric against the local server: around me, place
 * and name search, promotions, sorting and filtering of results, the results map, details,
 * directions, reviews and menus. Each test starts from OldJobs.start and opens every screen with
 * OldJobs.open, from the intent the previous screen started, so screens are reached in the order a
 * user reaches them. Server answers arrive asynchronously, so any assertion that depends on them
 * waits with await first. The sortBy and filterBy helpers play the order and filter screens and
 * hand each result intent back to the results screen.
 */
package be.syderel.restobe.activity;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.syderel.restobe.AppTestSupport;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.google.android.gms.maps.model.LatLng;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.view.map.ObservableMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older version's search jobs against the local server, each started as its sibling screen starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldJobs.ShadowLocalBaseUrl.class)
public class OldSearchJobsTest {

    /**
     * Application context, used to build the intents that start the search and results screens
     * directly.
     */
    private Context context;

    /**
     * Each test starts from a fresh app with no user and no language set; none of these tests logs
     * in.
     */
    @Before
    public void setUp() throws Exception {
        context = OldJobs.start();
    }

    /**
     * Returns the business names in list order, so list contents can be compared as plain strings.
     */
    private static List<String> names(List<Business> businesses) {
        List<String> names = new ArrayList<>();
        for (Business business : businesses) {
            names.add(business.getName());
        }
        return names;
    }

    /**
     * Builds an intent for the search screen with only the searchType extra, for example
     * searchByName or searchByLocation.
     */
    private Intent search(String type) {
        return new Intent(context, SearchBusinessActivity.class).putExtra("searchType", type);
    }

    @Test
    public void aroundMeShowsTheNearestRestaurantsOnTheMap() throws Exception {
        // The device location decides which restaurants count as nearest, and the first two cards
        // are expected in nearest-first order.
        AppTestSupport.setDeviceLocation(51.2120, 4.3900);
        MainSearchActivity main = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        main.findViewById(R.id.around_me).performClick();
        AroundMeActivity aroundMe = OldJobs.open(awaitStarted(main));
        ViewGroup cards = (ViewGroup) aroundMe.findViewById(R.id.business_items_container);
        await(() -> cards.getChildCount() > 0);

        assertEquals("Het Pakhuis", ((TextView) cards.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Osteria Zuid", ((TextView) cards.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Waits until the map holds exactly one marker per card.
        await(() -> ((ObservableMapView) aroundMe.findViewById(R.id.myMap)).getMap().getMarkers().size() == cards.getChildCount());

        // Simulates a pan with two LatLngs given and every other argument null. Afterwards the
        // cards must be replaced by the five restaurants expected for that area.
        aroundMe.onPan(null, null, null, null, new LatLng(51.07, 3.74), null, null, new LatLng(51.04, 3.70));
        List<String> shown = new ArrayList<>();
        await(() -> {
            // The list is cleared on every poll, so a partly refreshed list is never mixed with
            // the previous one. The names are sorted before comparing, so card order does not
            // matter here.
            shown.clear();
            for (int i = 0; i < cards.getChildCount(); i++) {
                shown.add(((TextView) cards.getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
            shown.sort(null);
            return shown.equals(Arrays.asList("Bistro Zuid", "De Graslei", "Groentetuin", "Pizzeria Patershol", "Vismijn"));
        });
    }

    @Test
    public void searchByPlaceSuggestsCitiesAndListsTheirRestaurants() throws Exception {
        MainSearchActivity main = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        // The near button opens the place search. Suggestions are then triggered by running the
        // adapter's filter directly.
        main.findViewById(R.id.near).performClick();
        SearchBusinessActivity search = OldJobs.open(awaitStarted(main));
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchBt);
        ListAdapter suggestions = field.getAdapter();
        ((Filterable) suggestions).getFilter().filter("gan");
        // Waits for the asynchronous suggestions. The first one for "gan" is expected to be
        // "Gent", which does not begin with the typed text.
        await(() -> suggestions.getCount() > 0);
        assertEquals("Gent", suggestions.getItem(0));

        field.setText("Gent");
        // Enter submits the typed place and starts the results screen. OldJobs.results waits on
        // that screen until its list and then its title are shown.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchBusinessResultsActivity results = OldJobs.results(awaitStarted(search));

        // Compared after sorting, since only the set of five restaurants is fixed here. The title
        // must read the count followed by the results label.
        assertEquals(Arrays.asList("Bistro Zuid", "De Graslei", "Groentetuin", "Pizzeria Patershol", "Vismijn"),
                names(results.getListBusiness()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals("5 " + results.getString(R.string.search_results), results.getSupportActionBar().getTitle().toString());

        // A new location search screen must list the place just searched as its first row.
        // Clicking that row must start a search carrying the place as searchKeyWord.
        SearchBusinessActivity again = Robolectric.buildActivity(SearchBusinessActivity.class, search("searchByLocation")).setup().get();
        assertEquals("Gent", again.getListAdapter().getItem(0));
        shadowOf(again.getListView()).performItemClick(0);
        assertEquals("Gent", awaitStarted(again).getStringExtra("searchKeyWord"));
    }

    @Test
    public void searchByNameSuggestsRestaurantsAndOpensTheOneChosen() throws Exception {
        // Opens name search directly from an intent rather than from the main screen.
        SearchBusinessActivity search = Robolectric.buildActivity(SearchBusinessActivity.class, search("searchByName")).setup().get();
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchBt);
        ListAdapter suggestions = field.getAdapter();
        ((Filterable) suggestions).getFilter().filter("sushi");
        await(() -> suggestions.getCount() > 0);
        assertEquals("Sushi Dansaert", suggestions.getItem(0));

        // Choosing the first suggestion starts the detail screen with the Business parcelled under
        // the results screen's key. Its name and street can therefore be checked without opening
        // that screen.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent detail = awaitStarted(search);
        Business business = detail.getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
        assertEquals("Sushi Dansaert", business.getName());
        assertEquals("Rue Antoine Dansaert", business.getStreet());

        // Typing a name and pressing Enter lists results instead, and the accented query must
        // match exactly one restaurant.
        field.setText("marée");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("La Marée"), names(OldJobs.results(awaitStarted(search)).getListBusiness()));
    }

    @Test
    public void promotionsNearMeListsPromotedRestaurantsNearestFirst() throws Exception {
        // With this location, the two promoted restaurants are expected nearest first, and the
        // first must report that it has promotions.
        AppTestSupport.setDeviceLocation(51.0540, 3.7200);
        MainSearchActivity main = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        main.findViewById(R.id.promotion).performClick();
        SearchBusinessResultsActivity results = OldJobs.results(awaitStarted(main));

        assertEquals(Arrays.asList("De Graslei", "Le Petit Sablon"), names(results.getListBusiness()));
        assertTrue(results.getListBusiness().get(0).hasPromotions());
    }

    @Test
    public void sortAndFilterReRunTheSearch() throws Exception {
        // Opens results for a place directly; seven are expected on the first load.
        SearchBusinessResultsActivity results = OldJobs.results(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByLocation").putExtra("searchKeyWord", "Bruxelles"));
        assertEquals(7, results.getListBusiness().size());
        // scrolled to its end, the list shows its loading row, which asks for the next page
        ListView list = (ListView) results.findViewById(R.id.list);
        // Building the last row, the loading row, makes the list ask for the next page. The
        // current list object is kept so later waits can tell when a new list replaces it.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        List<Business> byRelevance = results.getListBusiness();

        // Sorts by number of reviews. The wait checks for a different list object, not different
        // content, so the re-run search must produce a new list. The size stays seven and the
        // order label changes.
        sortBy(results, R.id.checked_commentaires);
        await(() -> results.getListBusiness() != byRelevance);
        assertEquals(7, results.getListBusiness().size());
        assertEquals("Le Petit Sablon", results.getListBusiness().get(0).getName());
        assertEquals("Number of reviews", ((TextView) results.findViewById(R.id.text_content_order_by)).getText().toString());

        // Choosing row 2 of the filter list narrows the results to one restaurant, and the filter
        // label then reads "1" followed by the filter text.
        filterBy(results, 2);
        await(() -> results.getListBusiness().size() == 1);

        assertEquals("Trattoria Marolles", results.getListBusiness().get(0).getName());
        assertEquals("1 " + results.getString(R.string.filter), ((TextView) results.findViewById(R.id.text_content_filter_by)).getText().toString());
    }

    /** Chooses an order on the order screen, as its row and OK do. */
    private static void sortBy(SearchBusinessResultsActivity results, int choice) throws Exception {
        // Opens the order screen from the results, clicks the choice and confirms with an OK item
        // whose id is 1. It then delivers the order screen's result intent back to the results
        // screen, as a device would on return.
        results.findViewById(R.id.layout_order_by).performClick();
        Intent orderRequest = awaitStarted(results);
        OrderByActivity order = OldJobs.open(orderRequest);
        order.findViewById(choice).performClick();
        order.onOptionsItemSelected(new ActionMenuItem(order, 0, 1, 0, 0, "OK"));
        shadowOf(results).receiveResult(orderRequest, Activity.RESULT_OK, shadowOf(order).getResultIntent());
    }

    /** Confirms the filter screen with the filter at that row chosen (-1: none). */
    private static void filterBy(SearchBusinessResultsActivity results, int row) throws Exception {
        // Follows the same pattern for the filter screen, whose choice list fills asynchronously.
        // With row -1 nothing is clicked and the screen is confirmed as it is. Its OK item uses
        // Menu.FIRST as the id.
        results.findViewById(R.id.layout_filter_by).performClick();
        Intent filterRequest = awaitStarted(results);
        FilterByActivity filter = OldJobs.open(filterRequest);
        ListView choices = (ListView) filter.findViewById(R.id.list_content);
        await(() -> choices.getAdapter() != null);
        if (row >= 0) {
            shadowOf(choices).performItemClick(row);
        }
        filter.onOptionsItemSelected(new ActionMenuItem(filter, 0, android.view.Menu.FIRST, 0, 0, "OK"));
        shadowOf(results).receiveResult(filterRequest, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void aFilterKeepsTheChosenOrder() throws Exception {
        // Sorting by rating puts Vismijn first. Confirming the filter screen with no row chosen
        // must then run a new search that keeps that order, so Vismijn stays first.
        SearchBusinessResultsActivity results = OldJobs.results(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByLocation").putExtra("searchKeyWord", "Gent"));
        List<Business> byRelevance = results.getListBusiness();
        sortBy(results, R.id.checked_notes);
        await(() -> results.getListBusiness() != byRelevance);
        assertEquals("Vismijn", results.getListBusiness().get(0).getName());

        List<Business> byRating = results.getListBusiness();
        filterBy(results, -1);
        await(() -> results.getListBusiness() != byRating);
        assertEquals("Vismijn", results.getListBusiness().get(0).getName());
    }

    @Test
    public void promotionsWithoutAPositionCanStillBeSortedAndFiltered() throws Exception {
        // Opens without waiting for results. A promotion search with no device position is
        // expected to leave the list null. The order and filter labels must still update after
        // both screens return.
        SearchBusinessResultsActivity results = OldJobs.open(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByPromotion"));
        sortBy(results, R.id.checked_commentaires);
        filterBy(results, -1);

        assertEquals("Number of reviews", ((TextView) results.findViewById(R.id.text_content_order_by)).getText().toString());
        assertEquals(results.getString(R.string.default_filter), ((TextView) results.findViewById(R.id.text_content_filter_by)).getText().toString());
        assertEquals(null, results.getListBusiness());
    }

    @Test
    public void aMenuActionOnTheResultsRunsOnce() throws Exception {
        // Sharing must start exactly one chooser. The second getNextStartedActivity returns null,
        // so the menu action must not fire twice.
        SearchBusinessResultsActivity results = OldJobs.results(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByLocation").putExtra("searchKeyWord", "Gent"));
        results.onOptionsItemSelected(new ActionMenuItem(results, 0, R.id.menu_logged_share, 0, 0, "share"));

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(results).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void resultsOnTheMapShowAMarkerPerRestaurant() throws Exception {
        SearchBusinessResultsActivity results = OldJobs.results(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByLocation").putExtra("searchKeyWord", "Antwerpen"));
        // Four restaurants are expected for this place, so the map must show four markers.
        results.onShowOnMapClick(results.findViewById(R.id.showOnMap));
        ResultsMapActivity map = OldJobs.open(awaitStarted(results));

        assertEquals(4, ((ObservableMapView) map.findViewById(R.id.myMap)).getMap().getMarkers().size());
    }
    @Test
    public void detailShowsTheRestaurantAndItsInfo() throws Exception {
        // The address is expected as street and number, then postcode and city. The Michelin count
        // comes before its label, and the grid holds six entries.
        BusinessDetailActivity detail = OldJobs.detail(context, "Le Petit Sablon");

        assertEquals("Le Petit Sablon", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Rue de la Régence 12, 1000 Brussels", ((TextView) detail.findViewById(R.id.adress)).getText().toString());
        assertEquals("1 " + detail.getString(R.string.star_michelin), ((TextView) detail.findViewById(R.id.michelinRatings)).getText().toString());
        assertEquals(6, ((android.widget.GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());

        // Info opens from the grid by its label. The general text fills asynchronously, and
        // payment methods are expected comma-separated and ending in a newline.
        detail.onGridItemClicked(detail.getString(R.string.detail_info));
        BusinessInfosActivity infos = OldJobs.open(awaitStarted(detail));
        TextView general = (TextView) infos.findViewById(R.id.general);
        await(() -> general.getText().toString().contains("40 to 60 EUR") && general.getText().toString().contains("Mastercard"));
        assertTrue(general.getText().toString().contains("Bancontact, Visa, Mastercard\n"));
    }

    @Test
    public void directionsLeadFromHereToTheRestaurant() throws Exception {
        // The device location is the start of the route. OldJobs.start pointed the directions URL
        // at the local server.
        AppTestSupport.setDeviceLocation(50.8300, 4.3500);
        BusinessDetailActivity detail = OldJobs.detail(context, "Le Petit Sablon");
        detail.onGridItemClicked(detail.getString(R.string.detail_map));
        BusinessOnMapActivity map = OldJobs.open(awaitStarted(detail));
        map.findViewById(R.id.driveToDestination).performClick();
        // Picks the second item of the travel-mode dialog. The first instruction and a distance in
        // km must then appear, and the step list must hold two steps.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        TextView instruction = (TextView) map.findViewById(R.id.instruction);
        await(() -> instruction.getText().length() > 0);

        assertEquals("Head north", instruction.getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.distance)).getText().toString().endsWith(" km"));
        map.findViewById(R.id.firstNavigation).performClick();
        net.ralleria.restolibrary.activity.InstructionListActivity steps = OldJobs.open(awaitStarted(map));
        assertEquals(2, ((ListView) steps.findViewById(R.id.instructionList)).getAdapter().getCount());
    }

    @Test
    public void aTravelModeChosenAgainListensOnceAndNotWhileTheMapIsHidden() throws Exception {
        // Chooses a travel mode twice, item 0 then item 1, waiting for an instruction each time.
        // Afterwards exactly one location listener must be registered, so the second choice
        // replaces the first listener rather than adding one.
        AppTestSupport.setDeviceLocation(50.8300, 4.3500);
        BusinessDetailActivity detail = OldJobs.detail(context, "Le Petit Sablon");
        detail.onGridItemClicked(detail.getString(R.string.detail_map));
        ActivityController<BusinessOnMapActivity> controller = Robolectric.buildActivity(BusinessOnMapActivity.class, awaitStarted(detail)).setup();
        TextView instruction = (TextView) controller.get().findViewById(R.id.instruction);
        for (int choice = 0; choice < 2; choice++) {
            controller.get().findViewById(R.id.driveToDestination).performClick();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
            await(() -> instruction.getText().length() > 0);
        }
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, locations.getLocationUpdateListeners().size());

        // Pausing must remove the listener, and resuming must register it again exactly once.
        controller.pause();
        assertEquals(0, locations.getLocationUpdateListeners().size());
        controller.resume();
        assertEquals(1, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void reviewsAreReadNewestFirst() throws Exception {
        // Reviews open from the grid item labelled with the rating count, and the two reviews are
        // expected newest first.
        BusinessDetailActivity detail = OldJobs.detail(context, "De Graslei");
        detail.onGridItemClicked(detail.getString(R.string.business_nbrRatings));
        UsersReviewActivity reviews = OldJobs.open(awaitStarted(detail));

        ListAdapter list = reviews.getListAdapter();
        assertEquals(2, list.getCount());
        assertEquals("Stoverij zoals bij grootmoeder.", ((net.ralleria.restolibrary.model.Review) list.getItem(0)).getContent());
        assertEquals("Touristy but good waterzooi.", ((net.ralleria.restolibrary.model.Review) list.getItem(1)).getContent());
    }

    @Test
    public void menusOpenFromTheirTitles() throws Exception {
        // Two menu titles are expected. The first carries its menu text in the intent and is
        // opened to check that it starts. The second carries a URL-encoded PDF address wrapped in
        // a document viewer address.
        BusinessDetailActivity detail = OldJobs.detail(context, "Le Petit Sablon");
        detail.onGridItemClicked(detail.getString(R.string.detail_menu));
        MenuTitlesActivity titles = OldJobs.open(awaitStarted(detail));
        assertEquals(2, titles.getListAdapter().getCount());

        shadowOf(titles.getListView()).performItemClick(0);
        Intent menu = awaitStarted(titles);
        assertTrue(menu.getStringExtra(net.ralleria.restolibrary.activity.MenuTitlesActivity.KEY_BUNDLE_DATA).contains("Starter, main course and coffee"));
        OldJobs.open(menu);

        shadowOf(titles.getListView()).performItemClick(1);
        assertEquals("https://docs.google.com/viewer?url=https%3A%2F%2Fpetitsablon.example.be%2Fwines.pdf",
                awaitStarted(titles).getStringExtra(net.ralleria.restolibrary.activity.MenuTitlesActivity.KEY_BUNDLE_URL));
    }
}
