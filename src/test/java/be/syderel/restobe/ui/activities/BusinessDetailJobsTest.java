/*
 * Tests the restaurant detail screen and the screens it opens against the local server under
 * Robolectric: shown details, deep links, contact intents, the photo viewer, reviews, favourites,
 * take-away and promotions in the app language. openDetail builds and sets up the activity and
 * waits for the detail fragment; text, texts and showAll read what views and lists show;
 * nextStarted and the dialog helpers read what a click started or showed. setUp starts the app;
 * tearDown clears the user and restores the default locale.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.installHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.ui.fragments.BusinessDetailFragment;
import be.syderel.restobe.ui.fragments.FullScreenImageFragment;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The restaurant detail screen against the local server: details, contact, photos, reviews,
 * lists and take-away (menus: MenuJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailJobsTest {

    /**
     * Static so the static helpers can build intents with it; reassigned in each setUp.
     */
    static Application app;
    /**
     * Taken when the test object is built and restored in tearDown, because the take-away test
     * changes the default locale.
     */
    private final Locale mDeviceLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
    }

    @After
    public void tearDown() {
        MyRestoUserController.getInstance().clear();
        Locale.setDefault(mDeviceLocale);
    }

    /** Opens the detail screen as a card or a suggestion does, and waits for the restaurant. */
    static BusinessDetailActivity openDetail(String businessId) {
        return openDetail(new Intent(app, BusinessDetailActivity.class).putExtra(BusinessDetailActivity.EXTRA_BUSINESS_KEY, businessId));
    }

    static BusinessDetailActivity openDetail(Intent intent) {
        // setup() takes the activity through create, start and resume; waiting for the detail
        // fragment means the restaurant has loaded.
        BusinessDetailActivity activity = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
        await(() -> activity.getCurrentlyShowFragmentClass() == BusinessDetailFragment.class);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts shown in a view and its children, one per line. */
    static String texts(View view) {
        // Buttons are TextViews too, so their labels count; views that are neither text nor groups
        // add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Lays a list out on a large area, so that each of its items has a view. */
    static void showAll(RecyclerView list) {
        // An exact 4000-pixel square gives a short list room to bind a view for every item, so
        // findViewHolderForAdapterPosition finds each one.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
    }

    static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired.
        assertTrue(root.findViewById(id).performClick());
    }

    static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Shares go through a chooser, so its EXTRA_INTENT is unwrapped and callers check the
        // intent the user would send.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Taps an item of the list dialog on top. */
    static void chooseInDialog(int item) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    static String dialogMessage() {
        // Reads the message of the dialog Robolectric saw last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void detailShowsTheRestaurantAndTheBookingModuleOfABookableOne() throws Exception {
        // The location is set before opening, so the distance can be computed; it is awaited since
        // it arrives after the details.
        AppTestSupport.setDeviceLocation(50.8466, 4.3528);
        BusinessDetailActivity activity = openDetail("1001");
        View screen = activity.getWindow().getDecorView();

        assertEquals("Le Petit Sablon", text(screen, R.id.business_detail_name));
        assertEquals("Rue de la Régence 12, 1000 Brussels", text(screen, R.id.business_detail_location));
        assertEquals("7.9", text(screen, R.id.business_details_rating));
        assertEquals("French, Belgian", text(screen, R.id.business_detail_kitchen));
        await(() -> text(screen, R.id.business_detail_distance).equals("700 m"));
        assertEquals("€€€", text(screen, R.id.business_details_details_budget_selected));
        assertEquals("15", text(screen, R.id.business_detail_gault_millau_score));
        assertEquals("Bancontact, Visa, Mastercard", text(screen, R.id.business_details_details_payment_options));
        assertTrue(texts(screen.findViewById(R.id.business_details_details_opening_hours_recycler)).contains("Tuesday\n12:00 - 14:30\n19:00 - 22:30"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.business_details_pictures_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.business_details_book_a_table_module_container).getVisibility());
    }

    @Test
    public void deepLinkOpensARestaurantAtItsMenuWithoutBookingModuleWhenNotBookable() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first; after the link opens none is left.
        notifications.notify(1, new NotificationCompat.Builder(app, "menu").setSmallIcon(R.drawable.ic_close).build());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("be.resto://restaurant/1002/menu")).setPackage(app.getPackageName());
        // Checks that the manifest routes this link to the detail screen.
        assertEquals(BusinessDetailActivity.class.getName(), link.resolveActivity(app.getPackageManager()).getClassName());

        BusinessDetailActivity activity = openDetail(link);
        View screen = activity.getWindow().getDecorView();

        assertEquals("Trattoria Marolles", text(screen, R.id.business_detail_name));
        assertEquals(View.GONE, screen.findViewById(R.id.business_details_book_a_table_module_container).getVisibility());
        assertEquals(0, shadowOf(notifications).size());
        // A scroll offset above 0 means the screen moved down to the menu.
        await(() -> screen.findViewById(R.id.business_detail_scroll_view).getScrollY() > 0);
    }

    @Test
    public void callEmailRouteWebsiteAndShareSendTheirIntents() throws Exception {
        // Each handler makes its intent resolve, so the click starts it and the test can read it.
        installHandler(Intent.ACTION_DIAL, "tel", null);
        installHandler(Intent.ACTION_SENDTO, "mailto", null);
        installHandler(Intent.ACTION_VIEW, "geo", null);
        installHandler(Intent.ACTION_VIEW, "https", null);
        installHandler(Intent.ACTION_SEND, null, "text/plain");
        BusinessDetailActivity activity = openDetail("1001");
        View screen = activity.getWindow().getDecorView();

        click(screen, R.id.business_details_call_cta);
        assertEquals("tel:+3225110001", nextStarted(activity).getDataString());
        click(screen, R.id.business_details_email_cta);
        assertEquals("book@petitsablon.example.be", nextStarted(activity).getData().getSchemeSpecificPart());
        click(screen, R.id.business_details_route_cta);
        // Coordinates go in the query of a geo:0,0 URI.
        assertEquals("geo:0,0?q=50.8405,4.356", nextStarted(activity).getDataString());
        click(screen, R.id.business_details_details_website);
        assertEquals("https://petitsablon.example.be", nextStarted(activity).getDataString());
        click(screen, R.id.business_details_share_button);
        assertEquals("Le Petit Sablon on Resto: be.resto://restaurant/1001", nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTappedPhotoOpensFullScreenAtItsIndex() throws Exception {
        BusinessDetailActivity activity = openDetail("1001");
        RecyclerView strip = activity.findViewById(R.id.business_details_pictures_recycler);
        showAll(strip);
        // Position 2 is the third photo; the viewer opens at index 2 and its subtitle counts from
        // 1, giving "3 of 3".
        assertTrue(strip.findViewHolderForAdapterPosition(2).itemView.performClick());
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenPicturesActivity.class.getName(), photos.getComponent().getClassName());

        FullScreenPicturesActivity viewer = Robolectric.buildActivity(FullScreenPicturesActivity.class, photos).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pictures_viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 of 3", viewer.getSupportActionBar().getSubtitle());
        assertTrue(viewer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FullScreenImageFragment));
    }

    @Test
    public void theLatestReviewShowsOnTheDetailAndAllReviewsInTheirOwnScreen() throws Exception {
        BusinessDetailActivity activity = openDetail("1001");
        View screen = activity.getWindow().getDecorView();
        await(() -> text(screen, R.id.business_details_last_review_author).equals("An, Leuven"));
        assertEquals("Mooi kader, lekker dessert.", text(screen, R.id.business_details_last_review_content));

        click(screen, R.id.business_details_reviews_cta);
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = reviews.findViewById(R.id.reviews_recycler);
        // Waits for all three reviews before laying the list out.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        showAll(list);
        assertEquals("3 reviews", text(reviews.getWindow().getDecorView(), R.id.reviews_number_of_reviews));
        String shown = texts(list);
        // The shown text is the failure message; the order check compares where each author first
        // appears.
        assertTrue(shown, shown.indexOf("An, Leuven") < shown.indexOf("Sofie, Brussels") && shown.indexOf("Sofie, Brussels") < shown.indexOf("Marc, Uccle"));
    }

    @Test
    public void loggedOutTheHeartOpensTheLoginFirst() throws Exception {
        BusinessDetailActivity activity = openDetail("1001");
        click(activity.getWindow().getDecorView(), R.id.business_details_add_to_list_cta);
        // Item 0 of the list dialog; logged out, it opens onboarding limited to login.
        chooseInDialog(0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("show_only_login", false));
    }

    @Test
    public void aLoggedInUserAddsAndRemovesAFavouriteAndTheHeartFollows() throws Exception {
        // A fresh email per run; loggedIn turns true only after the user is stored at the server
        // and its lists refreshed, and the user is also saved locally.
        MyRestoUser user = new Gson().fromJson("{\"email\": \"heart" + System.nanoTime() + "@example.be\"}", MyRestoUser.class);
        AtomicBoolean loggedIn = new AtomicBoolean();
        Webservices.getInstance(app).updateUser(user, stored -> MyRestoUserController.getInstance().refreshBusinessLists(app, () -> loggedIn.set(true)), null);
        PreferencesHelper.saveRestoUser(app, user);
        await(loggedIn::get);
        BusinessDetailActivity activity = openDetail("1001");
        ImageView heart = activity.findViewById(R.id.business_details_add_to_list_cta);
        // The red heart shows the restaurant is in no list; the green one that it was added as a
        // favourite.
        assertEquals(R.drawable.ic_favorite_red_large, shadowOf(heart.getDrawable()).getCreatedFromResId());

        heart.performClick();
        chooseInDialog(0);
        await(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_green);
        assertTrue(MyRestoUserController.getInstance().hasAddedToListForBusinessWithListType("1001", "FAVORITE"));
        assertEquals(app.getString(R.string.business_details_add_to_list_success), dialogMessage());

        heart.performClick();
        chooseInDialog(0);
        await(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_red_large);
        assertFalse(MyRestoUserController.getInstance().hasAddedBusinessToList("1001"));
    }

    @Test
    public void takeAwayOpensTheOrderPageOrTheInfoDialogAsTheRestaurantOffersIt() throws Exception {
        Locale.setDefault(Locale.GERMAN); // a device language the app doesn't offer: the app falls back to English
        installHandler(Intent.ACTION_VIEW, "https", null);
        BusinessDetailActivity withOrdering = openDetail("1003");
        click(withOrdering.getWindow().getDecorView(), R.id.business_details_takeaway_button);
        // lang=en shows the English fallback for an unsupported device language.
        assertEquals("https://reservations.tablebooker.com/?restaurantId=TB-1003&lang=en&takeaway=true", nextStarted(withOrdering).getDataString());

        BusinessDetailActivity withoutOrdering = openDetail("1002");
        click(withoutOrdering.getWindow().getDecorView(), R.id.business_details_takeaway_button);
        assertEquals(app.getString(R.string.business_detail_take_away_more_info_message), dialogMessage());
    }

    @Test
    public void promotionsShowInTheAppLanguage() throws Exception {
        // The app language preference decides the promotion text, not the device locale.
        PreferencesHelper.setLanguage(app, "fr");
        BusinessDetailActivity activity = openDetail("1001");
        assertTrue(texts(activity.findViewById(R.id.business_details_promotions_recycler)).contains("20% sur l'addition"));
    }
}
