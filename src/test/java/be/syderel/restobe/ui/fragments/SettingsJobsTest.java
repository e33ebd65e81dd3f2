/*
 * Robolectric tests of MainActivity's Settings tab for a logged-in user, checked against the local
 * server through AppTestSupport.server. setUp creates a server user with a unique email, stores it
 * on the device as the logged-in user and clears the user controller. tearDown clears that
 * controller again and restores the default locale. Most tests call openSettings, click a button,
 * and take the started intent from the application with clickAndGetStarted. They close the
 * Settings scenario, launch that intent as its own ActivityScenario, and then check the screen,
 * any dialog it shows (awaitDialog, message, press) and the server's record.
 */
package be.syderel.restobe.ui.fragments;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.viewpager.widget.ViewPager;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotionText;
import be.syderel.restobe.ui.activities.BusinessListActivity;
import be.syderel.restobe.ui.activities.EditProfileActivity;
import be.syderel.restobe.ui.activities.LanguageActivity;
import be.syderel.restobe.ui.activities.MainActivity;
import be.syderel.restobe.ui.activities.OnBoardingActivity;
import be.syderel.restobe.utils.LocaleManager;
import be.syderel.restobe.utils.PreferencesHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Settings tab for a logged-in user: profile, language, saved lists, contact, onboarding again,
 * log out; against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The application from startApp; started intents are read from it in clickAndGetStarted.
     */
    private Application app;
    /**
     * The default locale captured before each test, so that tearDown can undo any change a test
     * makes to the JVM default locale.
     */
    private Locale deviceLocale;
    /**
     * The current test's server account; it is unique per test because of System.nanoTime.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        deviceLocale = Locale.getDefault();
        app = AppTestSupport.startApp();
        // Clears the controller singleton so that no user loaded in an earlier test is still
        // cached when this test opens Settings.
        MyRestoUserController.getInstance().clear();
        // a user of their own on the server, logged in on the device
        email = "els.maes." + System.nanoTime() + "@example.be";
        JsonObject user = AppTestSupport.server("myresto/api/user/update", "{\"email\":\"" + email
                + "\",\"firstName\":\"Els\",\"lastName\":\"Maes\",\"gender\":\"FEMALE\",\"phone\":\"+32470123456\",\"password\":\"geheim42\"}").getAsJsonObject();
        // The JSON the server answers is mapped onto MyRestoUser and stored as the device's
        // logged-in user, so the app starts up logged in as this account.
        PreferencesHelper.saveRestoUser(app, new Gson().fromJson(user, MyRestoUser.class));
    }

    @After
    public void tearDown() {
        MyRestoUserController.getInstance().clear();
        // Restores the locale captured in setUp; the language tests would otherwise leave French
        // or Dutch as the default for later tests.
        Locale.setDefault(deviceLocale);
    }

    // Shared steps

    /** The app on its Settings tab, once the user and the lists are loaded. */
    private ActivityScenario<MainActivity> openSettings() {
        // The scenario is returned open; the caller must close it, which every test does with
        // try-with-resources.
        ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class);
        scenario.onActivity(activity -> activity.selectBottomNavigationItem(R.id.bottom_navigation_item_4));
        // Polls until both loading indicators, for the user and for the favourites, are GONE. Each
        // poll reads the views inside onActivity into a one-element array, because a lambda cannot
        // assign a local variable.
        await(() -> {
            boolean[] loaded = new boolean[1];
            scenario.onActivity(activity -> loaded[0] = activity.findViewById(R.id.loading_indicator_user).getVisibility() == View.GONE
                    && activity.findViewById(R.id.loading_indicator_favorite).getVisibility() == View.GONE);
            return loaded[0];
        });
        return scenario;
    }

    private static String text(ActivityScenario<?> scenario, int id) {
        // Uses the same one-element array trick to carry the text out of onActivity.
        String[] text = new String[1];
        scenario.onActivity(activity -> text[0] = ((TextView) activity.findViewById(id)).getText().toString());
        return text[0];
    }

    /** Clicks a view and answers the activity that the click started. */
    private Intent clickAndGetStarted(ActivityScenario<?> scenario, int id) {
        scenario.onActivity(activity -> activity.findViewById(id).performClick());
        // Runs the work the click posted, so that the activity start has been recorded before it
        // is read.
        idle();
        // Reads from the application rather than the activity. The intent is only recorded, so the
        // tests launch it themselves afterwards.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * n counts from 1: waits until at least n dialogs have been shown, then returns the n-th entry
     * of the shown-dialog list, so awaitDialog(1) gives the first one.
     */
    private static Dialog awaitDialog(int n) {
        await(() -> ShadowDialog.getShownDialogs().size() >= n);
        return ShadowDialog.getShownDialogs().get(n - 1);
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view in which an AlertDialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }


    private JsonObject serverUser() throws Exception {
        return AppTestSupport.server("myresto/api/user?email=" + URLEncoder.encode(email, "UTF-8"), null).getAsJsonObject();
    }

    // Jobs

    @Test
    public void profileShowsTheStoredUserAndSavesChangesToTheServer() throws Exception {
        // Declared outside the first try so the Settings scenario is closed before the profile
        // screen is launched from the captured intent.
        Intent profile;
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            assertEquals("Els Maes", text(settings, R.id.settings_screen_profile_button));
            profile = clickAndGetStarted(settings, R.id.settings_screen_profile_button);
        }
        try (ActivityScenario<EditProfileActivity> scenario = ActivityScenario.launch(profile)) {
            idle();
            assertEquals("Els", text(scenario, R.id.edit_profile_firstname));
            assertEquals(email, text(scenario, R.id.edit_profile_email));
            scenario.onActivity(activity -> {
                ((EditText) activity.findViewById(R.id.edit_profile_lastname)).setText("Maes-Claes");
                // a tap on the password field clears its placeholder; nothing is typed there
                activity.findViewById(R.id.edit_profile_password).requestFocus();
            });
            scenario.onActivity(activity -> activity.findViewById(R.id.edit_profile_save_button).performClick());
            Dialog saved = awaitDialog(1);
            assertEquals(app.getString(R.string.success_edit), message(saved));
            press(saved, DialogInterface.BUTTON_POSITIVE);
            // The new last name is checked in three places: the server record, the user stored on
            // the device, and the answer to a login.
            assertEquals("Maes-Claes", serverUser().get("lastName").getAsString());
            assertEquals("Maes-Claes", PreferencesHelper.getRestoUser(app).getLastName());
            // Logging in with the original password must still work, which shows that focusing the
            // password field without typing did not change the password.
            assertEquals("Maes-Claes", AppTestSupport.server("myresto/api/user/login", "{\"username\":\"" + email
                    + "\",\"password\":\"geheim42\"}").getAsJsonObject().get("lastName").getAsString());
            // Confirming the success dialog finishes the profile screen.
            scenario.onActivity(activity -> assertTrue(activity.isFinishing()));
        }
    }

    @Test
    public void aNewPasswordStaysWhenItsFieldIsTappedAgainAndIsSaved() throws Exception {
        Intent profile;
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            profile = clickAndGetStarted(settings, R.id.settings_screen_profile_button);
        }
        try (ActivityScenario<EditProfileActivity> scenario = ActivityScenario.launch(profile)) {
            idle();
            scenario.onActivity(activity -> {
                EditText password = activity.findViewById(R.id.edit_profile_password);
                password.requestFocus();
                password.setText("nieuw123");
                // Moves focus away and back to the password field; the typed value must survive
                // the second focus and not be cleared as a placeholder.
                activity.findViewById(R.id.edit_profile_lastname).requestFocus();
                password.requestFocus();
                assertEquals("nieuw123", password.getText().toString());
                activity.findViewById(R.id.edit_profile_save_button).performClick();
            });
            press(awaitDialog(1), DialogInterface.BUTTON_POSITIVE);
            // Login now works with the new password, and the last name is unchanged because only
            // the password was edited.
            assertEquals("Maes", AppTestSupport.server("myresto/api/user/login", "{\"username\":\"" + email
                    + "\",\"password\":\"nieuw123\"}").getAsJsonObject().get("lastName").getAsString());
        }
    }

    @Test
    public void theChosenLanguageIsStoredAndTheOpenScreensComeBackInIt() throws Exception {
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            Intent language = clickAndGetStarted(settings, R.id.settings_screen_language_button);
            try (ActivityScenario<LanguageActivity> picker = ActivityScenario.launch(language)) {
                idle();
                picker.onActivity(activity -> {
                    RecyclerView list = activity.findViewById(R.id.language_picker_recycler);
                    // Only the rows laid out as children are searched; the row whose language
                    // label reads "français" is clicked.
                    for (int i = 0; i < list.getChildCount(); i++) {
                        TextView name = list.getChildAt(i).findViewById(R.id.language_list_item_language);
                        if (name.getText().toString().equals("français")) {
                            list.getChildAt(i).performClick();
                        }
                    }
                });
                idle();
                // The choice is stored as the lower-case code "fr".
                assertEquals("fr", PreferencesHelper.getLanguage(app));
                picker.onActivity(activity -> assertTrue(activity.isFinishing()));
            }
            idle();
            // The Settings screen, still open underneath the picker, must show French strings once
            // the picker has finished and idle has run.
            assertEquals("Nous contacter", text(settings, R.id.settings_screen_contact_resto));
            settings.onActivity(activity -> assertEquals("Réglages",
                    ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation_bar))
                            .getMenu().findItem(R.id.bottom_navigation_item_4).getTitle().toString()));
        }
    }

    @Test
    public void theFavouritesListShowsTheSavedRestaurants() throws Exception {
        AppTestSupport.setDeviceLocation(50.8467, 4.3525); // Brussels, 700 m from Le Petit Sablon
        // Puts business 1001 in the user's favourites on the server before Settings opens, so the
        // favourites screen has exactly one item to load.
        AppTestSupport.server("myresto/api/user/lists/add", "{\"email\":\"" + email + "\",\"businessId\":\"1001\",\"favoriteType\":\"FAVORITE\"}");
        Intent favourites;
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            favourites = clickAndGetStarted(settings, R.id.settings_screen_favorite_button);
        }
        try (ActivityScenario<BusinessListActivity> scenario = ActivityScenario.launch(favourites)) {
            RecyclerView[] list = new RecyclerView[1];
            scenario.onActivity(activity -> list[0] = activity.findViewById(R.id.business_list_recycler));
            // Waits for the adapter to exist and report one item; idle then lets the row views be
            // created before the first child is read.
            await(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1);
            idle();
            assertEquals("Le Petit Sablon", ((TextView) list[0].getChildAt(0).findViewById(R.id.business_item_name)).getText().toString());
            TextView distance = list[0].getChildAt(0).findViewById(R.id.business_item_distance);
            // The distance is filled in after the row is shown, so the test waits for it to become
            // visible with the text "700 m" rather than reading it once.
            await(() -> distance.getVisibility() == View.VISIBLE && "700 m".equals(distance.getText().toString()));
        }
    }

    @Test
    public void contactWritesAnEmailToResto() throws Exception {
        // Installs the mailto handler before Settings opens, so the click on contact has an
        // activity to reach.
        AppTestSupport.installHandler(Intent.ACTION_SENDTO, "mailto", null);
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            Intent chooser = clickAndGetStarted(settings, R.id.settings_screen_contact_resto);
            // The click starts a chooser, and the actual mail intent is wrapped inside it as
            // EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getScheme());
            // For a mailto URI the scheme-specific part is the address, which must equal the
            // email_resto string resource.
            assertEquals(app.getString(R.string.email_resto), mail.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void viewOnboardingAgainShowsThePagesWithoutTheLoginPage() throws Exception {
        Intent onboarding;
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            onboarding = clickAndGetStarted(settings, R.id.settings_screen_view_onboarding);
        }
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(onboarding)) {
            idle();
            scenario.onActivity(activity ->
                    assertEquals(4, ((ViewPager) activity.findViewById(R.id.onboarding_view_pager)).getAdapter().getCount()));
        }
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            settings.onActivity(activity -> {
                assertEquals(View.VISIBLE, activity.findViewById(R.id.main_logout_button).getVisibility());
                activity.findViewById(R.id.main_logout_button).performClick();
            });
            Dialog confirm = awaitDialog(1);
            // The log-out click only shows a confirmation, and nothing is forgotten until the
            // positive button is pressed.
            assertEquals(app.getString(R.string.settings_logout_confirm), message(confirm));
            press(confirm, DialogInterface.BUTTON_POSITIVE);
            // After confirming, the device has no stored user, the profile button shows the
            // not-logged-in text, and the log-out and favourites buttons are GONE.
            assertNull(PreferencesHelper.getRestoUser(app));
            assertEquals(app.getString(R.string.settings_profile_not_logged_in), text(settings, R.id.settings_screen_profile_button));
            settings.onActivity(activity -> {
                assertEquals(View.GONE, activity.findViewById(R.id.main_logout_button).getVisibility());
                assertEquals(View.GONE, activity.findViewById(R.id.settings_screen_favorite_button).getVisibility());
            });
        }
    }

    // Rules these jobs rest on

    @Test
    public void aNewEmailInTheProfileKeepsTheAccountAndItsLists() throws Exception {
        // Adds a wish-list entry under the old email, to check that the account's lists follow the
        // email change.
        AppTestSupport.server("myresto/api/user/lists/add", "{\"email\":\"" + email + "\",\"businessId\":\"1001\",\"favoriteType\":\"WISH_LIST\"}");
        String newEmail = "els.claes." + System.nanoTime() + "@example.be";
        Intent profile;
        try (ActivityScenario<MainActivity> settings = openSettings()) {
            profile = clickAndGetStarted(settings, R.id.settings_screen_profile_button);
        }
        try (ActivityScenario<EditProfileActivity> scenario = ActivityScenario.launch(profile)) {
            idle();
            scenario.onActivity(activity -> ((EditText) activity.findViewById(R.id.edit_profile_email)).setText(newEmail));
            scenario.onActivity(activity -> activity.findViewById(R.id.edit_profile_save_button).performClick());
            // Only the success message is checked here; the rest of the test asks the server
            // directly, after the profile screen is closed.
            assertEquals(app.getString(R.string.success_edit), message(awaitDialog(1)));
        }
        // The old email no longer finds a user; the server answers with JSON null.
        assertTrue(AppTestSupport.server("myresto/api/user?email=" + URLEncoder.encode(email, "UTF-8"), null).isJsonNull());
        // The same account, with the same first name and password, now logs in under the new
        // email.
        JsonObject login = AppTestSupport.server("myresto/api/user/login", "{\"username\":\"" + newEmail + "\",\"password\":\"geheim42\"}").getAsJsonObject();
        assertEquals("Els", login.get("firstName").getAsString());
        // The wish-list entry added under the old email is the first list entry under the new one.
        assertEquals("1001", AppTestSupport.server("myresto/api/user/lists?email=" + URLEncoder.encode(newEmail, "UTF-8"), null)
                .getAsJsonArray().get(0).getAsJsonObject().get("businessId").getAsString());
    }

    @Test
    public void promotionTextsFollowTheChosenLanguage() {
        // The JSON has titles only for en and nl.
        TableBookerPromotionText text = new Gson().fromJson("{\"en\":{\"title\":\"30% off\"},\"nl\":{\"title\":\"30% korting\"}}",
                TableBookerPromotionText.class);
        // as a screen applies the stored choice (BaseActivity.attachBaseContext)
        PreferencesHelper.setLanguage(app, "NL");
        // Applies the stored choice to the app's locale, which getTextLanguage then reads to pick
        // the title.
        LocaleManager.setLocale(app);
        assertEquals("30% korting", text.getTextLanguage().getTitle());
        // French has no entry in the JSON, so the English title is expected.
        PreferencesHelper.setLanguage(app, "FR");
        LocaleManager.setLocale(app);
        assertEquals("30% off", text.getTextLanguage().getTitle());
    }
}
