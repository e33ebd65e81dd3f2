/*
 * Drives the restaurant detail screen under Robolectric to check what tapping a menu opens. A
 * table-booking menu opens an activity that lists sections, items and prices; a restaurant's own
 * menu opens as an HTML page, a web URL or a PDF viewer intent. Each test starts the app fresh in
 * setUp, opens a detail screen by business key with BusinessDetailJobsTest.openDetail, and taps a
 * row through tapMenu, which waits for the menu list to fill before clicking. The last test holds
 * the server's answer until the detail screen is destroyed, then checks that the late answer
 * starts no activity.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.awaitStarted;
import static be.syderel.restobe.AppTestSupport.installHandler;
import static be.syderel.restobe.ui.activities.BusinessDetailJobsTest.openDetail;
import static be.syderel.restobe.ui.activities.BusinessDetailJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.ui.fragments.BusinessDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The menus of the restaurant detail screen: the table-booking menus and the restaurant's own. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Before
    public void setUp() throws Exception {
        // The app is kept in BusinessDetailJobsTest's shared field, whose helpers are imported
        // here; the last test also builds its intent from that field.
        BusinessDetailJobsTest.app = AppTestSupport.startApp();
    }

    /** Taps a menu of the detail screen once its list has loaded. */
    private static void tapMenu(BusinessDetailActivity activity, int index) {
        RecyclerView menus = activity.findViewById(R.id.business_details_menus_list_recycler);
        // The menu rows appear only after the menus have loaded, so without this wait getChildAt
        // could return null. For example, index 0 waits for at least one child.
        await(() -> menus.getChildCount() > index);
        // performClick returns true only when a click listener ran, so this also proves that the
        // row reacts to taps.
        assertTrue(menus.getChildAt(index).performClick());
    }

    @Test
    public void aTableBookingMenuShowsItsSectionsItemsAndPrices() throws Exception {
        BusinessDetailActivity activity = openDetail("1001");
        tapMenu(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TablebookerMenuActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the menu screen is built by hand from
        // that same intent.
        TablebookerMenuActivity menu = Robolectric.buildActivity(TablebookerMenuActivity.class, intent).setup().get();
        assertEquals("Chef's menu", menu.getSupportActionBar().getSubtitle());
        RecyclerView items = menu.findViewById(R.id.menu_items_recycler);
        // Five rows are expected. The joined text must begin with the Starters header, then an
        // item's name, description and price, then the Mains header.
        await(() -> items.getChildCount() == 5);
        assertTrue(texts(items), texts(items).startsWith("Starters\nGrey shrimp croquettes\nWith fried parsley\n16 €\nMains\n"));
    }

    @Test
    public void theRestaurantsOwnMenusOpenAsHtmlPageOrPdf() throws Exception {
        // A browser on the device, so that https VIEW intents have an activity to go to.
        installHandler(Intent.ACTION_VIEW, "https", null);
        BusinessDetailActivity cms = openDetail("2001");
        tapMenu(cms, 0);
        // awaitStarted waits for the started intent, which these menus produce only after their
        // answer arrives.
        Intent html = awaitStarted(cms);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, html).setup().get();
        // The HTML menu is loaded as data into the web view, so the check reads what was last
        // passed to loadDataWithBaseURL.
        assertEquals("<p>Gentse waterzooi 24 EUR<br/>Stoverij met frietjes 22 EUR</p>",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);

        // This business's menu is a link, which is handed to WebViewActivity as an extra rather
        // than loaded as data.
        BusinessDetailActivity url = openDetail("1002");
        tapMenu(url, 0);
        assertEquals("https://trattoriamarolles.example.be/menu", awaitStarted(url).getStringExtra(WebViewActivity.URL_KEY));

        // A PDF menu leaves the app and goes out as a plain VIEW intent on the file's address.
        BusinessDetailActivity pdf = openDetail("3001");
        tapMenu(pdf, 0);
        Intent viewer = awaitStarted(pdf);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://hetpakhuis.example.be/menu.pdf", viewer.getDataString());
    }

    @Test
    public void aMenuAnsweredAfterTheScreenIsLeftOpensNothing() throws Exception {
        ActivityController<BusinessDetailActivity> controller = Robolectric.buildActivity(BusinessDetailActivity.class,
                new Intent(BusinessDetailJobsTest.app, BusinessDetailActivity.class).putExtra(BusinessDetailActivity.EXTRA_BUSINESS_KEY, "2001")).setup();
        // The menus list belongs to the detail fragment, so the test waits until that fragment is
        // the one shown.
        await(() -> controller.get().getCurrentlyShowFragmentClass() == BusinessDetailFragment.class);
        RecyclerView menus = controller.get().findViewById(R.id.business_details_menus_list_recycler);
        await(() -> menus.getChildCount() > 0);
        // From this point the app's answers are held back, and they are delivered only when
        // answer.run() is called.
        Runnable answer = AppTestSupport.holdAnswers(controller.get());
        menus.getChildAt(0).performClick();
        // The whole lifecycle down to destroy runs before the held answer is released, so the
        // answer meets a screen that is already gone.
        controller.pause().stop().destroy();
        answer.run();

        // No activity may be started by an answer that arrives after the screen was destroyed.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
