/*
 * Exercises OnBoardingActivity against the local server: the first-launch pager over its looping
 * background video, e-mail login, Facebook login, the forgotten-password link and registration.
 * Most tests reach the login screen through openLogin, which launches MainActivity, switches to
 * the fourth bottom tab, taps the profile button and relaunches the intent that the tap recorded.
 * Outcomes are read from the dialogs shown (awaitDialog counts them in order), from the user
 * stored by PreferencesHelper and, where needed, from the server's own record fetched by
 * serverUser. Facebook identities come from system properties that tearDown clears. The user
 * controller is cleared before and after each test, so no login carries over to the next test.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import androidx.viewpager.widget.ViewPager;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.localserver.LocalServer;
import be.syderel.restobe.utils.PreferencesHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Onboarding, e-mail login, Facebook login and registration against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingJobsTest {

    /**
     * A fresh Application for each test. It is used for strings, stored preferences and the record
     * of started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
        // Each test starts logged out, whatever the previous test left behind.
        MyRestoUserController.getInstance().clear();
        // the placeholder video (res/raw) plays as a 2 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // The Facebook tests choose their identity through these properties, so they are cleared
        // to keep one test's identity out of the next.
        System.clearProperty("restobe.facebook.email");
        System.clearProperty("restobe.facebook.id");
        System.clearProperty("restobe.facebook.first_name");
        System.clearProperty("restobe.facebook.last_name");
        MyRestoUserController.getInstance().clear();
    }

    // Shared steps

    /** The login screen as the app opens it for a logged-out user: Settings tab, profile button. */
    private ActivityScenario<OnBoardingActivity> openLogin() {
        Intent intent;
        // MainActivity is closed as soon as it has produced the login intent, so that only the
        // onboarding screen stays alive for the test.
        try (ActivityScenario<MainActivity> main = ActivityScenario.launch(MainActivity.class)) {
            main.onActivity(activity -> activity.selectBottomNavigationItem(R.id.bottom_navigation_item_4));
            // Lets the tab switch settle before the profile button is looked up on the settings
            // screen.
            idle();
            main.onActivity(activity -> activity.findViewById(R.id.settings_screen_profile_button).performClick());
            // The shadow application records the started intent instead of launching it, so it is
            // launched below as a scenario of its own.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The caller owns the returned scenario and closes it with try-with-resources.
        ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(intent);
        idle();
        return scenario;
    }

    private static void click(ActivityScenario<OnBoardingActivity> scenario, int id) {
        // The idle after the click lets the work the click posted (screen changes, dialogs, server
        // answers) run before the next step.
        scenario.onActivity(activity -> activity.findViewById(id).performClick());
        idle();
    }

    private static void type(ActivityScenario<OnBoardingActivity> scenario, int id, String text) {
        // No idle follows, because the typed text only matters to the click that comes next, and
        // click idles.
        scenario.onActivity(activity -> ((EditText) activity.findViewById(id)).setText(text));
    }

    /** Waits for the n-th dialog of this test and answers its message. */
    private static String awaitDialog(int n) {
        // n is 1-based and counts every dialog shown during the test, so the call waits until at
        // least n exist. For example, awaitDialog(1) waits for the first dialog and reads index 0.
        await(() -> ShadowDialog.getShownDialogs().size() >= n);
        Dialog dialog = ShadowDialog.getShownDialogs().get(n - 1);
        // Reads the standard message view that AlertDialog fills with its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE. The dialog is cast to
     * AlertDialog to reach that button, and the idle lets the button's handler finish.
     */
    private static void pressDialogButton(int n, int which) {
        ((AlertDialog) ShadowDialog.getShownDialogs().get(n - 1)).getButton(which).performClick();
        idle();
    }

    private String string(int id) {
        return app.getString(id);
    }

    /** The user as the local server stores it (user-account API), or null. */
    private static JsonElement serverUser(String email) throws Exception {
        // Asks the server directly, bypassing the app. The address is URL-encoded so that
        // characters such as '@' and '+' reach the query intact.
        JsonElement user = AppTestSupport.server("myresto/api/user?email=" + URLEncoder.encode(email, "UTF-8"), null);
        // An unknown user comes back as JSON null and is turned into Java null, so that callers
        // can use assertNull.
        return user.isJsonNull() ? null : user;
    }

    private static String freshEmail(String name) {
        // nanoTime makes every address new, so that repeated runs against the same server never
        // meet a user that already exists.
        return name + "." + System.nanoTime() + "@example.be";
    }

    // Jobs

    @Test
    public void firstLaunchShowsTheFourPagesAndTheLoginPageOverALoopingVideo() throws Exception {
        assertTrue(app instanceof be.syderel.restobe.application.RestoApplication); // the manifest's Application
        // Forces the first-launch flag so that MainActivity starts onboarding.
        PreferencesHelper.setFirstAppLaunch(app, true);
        Intent onboarding;
        try (ActivityScenario<MainActivity> main = ActivityScenario.launch(MainActivity.class)) {
            idle();
            // MainActivity itself still reaches RESUMED; the onboarding screen is only recorded as
            // its next started activity.
            assertEquals(Lifecycle.State.RESUMED, main.getState());
            onboarding = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(onboarding)) {
            idle();
            // The flag is cleared once onboarding is shown, so a later launch goes straight to the
            // main screen.
            assertFalse(PreferencesHelper.isFirstAppLaunch(app));
            scenario.onActivity(activity -> {
                ViewPager pager = activity.findViewById(R.id.onboarding_view_pager);
                // Five pages: the four onboarding pages plus the login page at index 4.
                assertEquals(5, pager.getAdapter().getCount());
                assertEquals(string(R.string.onboarding_screen_1_title),
                        ((TextView) activity.findViewById(R.id.onboarding_screen_title)).getText().toString());
                // Passing false jumps to the login page at once, with no scroll animation to idle
                // through.
                pager.setCurrentItem(4, false);
            });
            idle();
            scenario.onActivity(activity -> {
                assertEquals(View.VISIBLE, activity.findViewById(R.id.onboarding_login_resto_button).getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.onboarding_skip).getVisibility());
            });
            // the video plays, and still plays after its end (it loops)
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            // Five seconds is more than two 2 s clips (the length set in setUp), so the video
            // still playing afterwards shows that it restarted.
            scenario.onActivity(activity ->
                    assertTrue(((ScalableVideoView) activity.findViewById(R.id.onboarding_background_video)).isPlaying()));
            click(scenario, R.id.onboarding_skip);
            // Skip closes onboarding instead of opening any other screen.
            scenario.onActivity(activity -> assertTrue(activity.isFinishing()));
        }
    }

    @Test
    public void theOnboardingPagesStillTurnAfterARotation() throws Exception {
        PreferencesHelper.setFirstAppLaunch(app, true);
        Intent onboarding;
        try (ActivityScenario<MainActivity> main = ActivityScenario.launch(MainActivity.class)) {
            idle();
            onboarding = shadowOf(app).getNextStartedActivity();
        }
        try (ActivityScenario<OnBoardingActivity> scenario = ActivityScenario.launch(onboarding)) {
            idle();
            // recreate stands in for a rotation: the activity is destroyed and rebuilt from its
            // saved state.
            scenario.recreate();
            idle();
            // pages 0 to 3 come back with the screen; the login page is made on the way to it
            scenario.onActivity(activity -> ((ViewPager) activity.findViewById(R.id.onboarding_view_pager)).setCurrentItem(4, false));
            idle();
            scenario.onActivity(activity ->
                    assertEquals(View.VISIBLE, activity.findViewById(R.id.onboarding_login_resto_button).getVisibility()));
        }
    }

    @Test
    public void loginWithTheRightPasswordStoresTheUser() throws Exception {
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_resto_button);
            type(scenario, R.id.login_screen_username_field, "jan.peeters@example.be");
            type(scenario, R.id.login_screen_password_field, "secret123");
            // The login button sends the credentials to the local server. jan.peeters with
            // secret123 is an account that the server already knows.
            click(scenario, R.id.login_screen_cta_button);
            assertEquals(string(R.string.success_login), awaitDialog(1));
            pressDialogButton(1, DialogInterface.BUTTON_POSITIVE);
            // The stored user is read after the success dialog has been confirmed, and it carries
            // the server's data, such as the first name.
            MyRestoUser stored = PreferencesHelper.getRestoUser(app);
            assertEquals("jan.peeters@example.be", stored.getEmail());
            assertEquals("Jan", stored.getFirstName());
            // After a successful login the onboarding screen closes itself.
            scenario.onActivity(activity -> assertTrue(activity.isFinishing()));
        }
    }

    @Test
    public void loginWithAWrongPasswordShowsTheError() throws Exception {
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_resto_button);
            type(scenario, R.id.login_screen_username_field, "jan.peeters@example.be");
            type(scenario, R.id.login_screen_password_field, "wrong");
            click(scenario, R.id.login_screen_cta_button);
            // A wrong password gives the wrong-credentials message and leaves nothing stored.
            assertEquals(string(R.string.error_login_wrong), awaitDialog(1));
            assertNull(PreferencesHelper.getRestoUser(app));
        }
    }

    @Test
    public void aLoginAnsweredAfterTheScreenIsClosedShowsNothing() throws Exception {
        Runnable answer;
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_resto_button);
            type(scenario, R.id.login_screen_username_field, "jan.peeters@example.be");
            type(scenario, R.id.login_screen_password_field, "secret123");
            // Held before the login tap, so the server's answer is kept back until answer.run(),
            // which comes only after the try block has closed the activity.
            answer = AppTestSupport.holdAnswers(app);
            click(scenario, R.id.login_screen_cta_button);
        }
        answer.run();
        // The late answer neither shows a dialog nor stores the user.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(PreferencesHelper.getRestoUser(app));
    }

    @Test
    public void loginWithAnEmptyFieldIsRefused() throws Exception {
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_resto_button);
            type(scenario, R.id.login_screen_username_field, "jan.peeters@example.be");
            // A password made only of spaces is treated as empty and refused with the empty-fields
            // message.
            type(scenario, R.id.login_screen_password_field, "   ");
            click(scenario, R.id.login_screen_cta_button);
            assertEquals(string(R.string.error_login_empty_fields), awaitDialog(1));
        }
    }

    @Test
    public void forgotPasswordOpensItsPage() throws Exception {
        // A browser on the device, for http VIEW intents.
        AppTestSupport.installHandler(Intent.ACTION_VIEW, "http", null);
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_resto_button);
            click(scenario, R.id.login_screen_cta_forgot_password);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // The link opened is exactly the forgotten-password URL from the app's resources.
            assertEquals(string(R.string.login_screen_password_forgot_url), started.getDataString());
        }
    }

    @Test
    public void facebookLoginCreatesAnUnknownUserAndLogsIn() throws Exception {
        // A fresh e-mail, so that the Facebook login meets an address the server does not know
        // yet.
        String email = freshEmail("lotte.facebook");
        System.setProperty("restobe.facebook.email", email);
        System.setProperty("restobe.facebook.id", "fb" + System.nanoTime());
        System.setProperty("restobe.facebook.first_name", "Lotte");
        System.setProperty("restobe.facebook.last_name", "Janssens");
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_facebook_button_container);
            assertEquals(string(R.string.success_login), awaitDialog(1));
            // The server's record now holds the Facebook id that was set above, which proves that
            // the user was created on the server.
            assertEquals(System.getProperty("restobe.facebook.id"), serverUser(email).getAsJsonObject().get("facebookId").getAsString());
            MyRestoUser stored = PreferencesHelper.getRestoUser(app);
            assertEquals(email, stored.getEmail());
            assertEquals("Lotte", stored.getFirstName());
            pressDialogButton(1, DialogInterface.BUTTON_POSITIVE);
            scenario.onActivity(activity -> assertTrue(activity.isFinishing()));
        }
    }

    @Test
    public void registerCreatesTheUserOnTheServer() throws Exception {
        String email = freshEmail("an.wouters");
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            // A phone number with a country code, which registration accepts.
            fillRegistration(scenario, email, "+32470123456");
            assertEquals(string(R.string.success_register), awaitDialog(1));
            pressDialogButton(1, DialogInterface.BUTTON_POSITIVE);
            // The server's record holds the last name entered in the registration form.
            assertEquals("Wouters", serverUser(email).getAsJsonObject().get("lastName").getAsString());
            // Registration also logs the new user in on the device.
            assertEquals(email, PreferencesHelper.getRestoUser(app).getEmail());
            scenario.onActivity(activity -> assertTrue(activity.isFinishing()));
        }
    }

    private void fillRegistration(ActivityScenario<OnBoardingActivity> scenario, String email, String phone) {
        // Opens the registration form from the login page and fills every field, then submits.
        click(scenario, R.id.onboarding_login_register);
        scenario.onActivity(activity -> ((RadioButton) activity.findViewById(R.id.register_screen_radio_button_female)).setChecked(true));
        type(scenario, R.id.register_screen_firstname_field, "An");
        type(scenario, R.id.register_screen_lastname_field, "Wouters");
        type(scenario, R.id.register_screen_email_field, email);
        type(scenario, R.id.register_screen_phone_field, phone);
        type(scenario, R.id.register_screen_password_field, "geheim42");
        click(scenario, R.id.register_screen_cta_button);
    }

    // Rules and error branches these jobs rest on

    @Test
    public void registeringAnExistingEmailShowsAlreadyExists() throws Exception {
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            // An address that the server already holds, the same one the e-mail login tests use.
            fillRegistration(scenario, "jan.peeters@example.be", "+32470123456");
            assertEquals(string(R.string.error_register_user_already_exists), awaitDialog(1));
            assertNull(PreferencesHelper.getRestoUser(app));
        }
    }

    @Test
    public void registeringWithAPhoneNumberWithoutCountryCodeIsRefused() throws Exception {
        String email = freshEmail("no.country");
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            // The same number without its +32 prefix is refused before anything reaches the
            // server.
            fillRegistration(scenario, email, "0470123456");
            assertEquals(string(R.string.profile_phone_number_not_correct), awaitDialog(1));
            // serverUser returns null because no account was created.
            assertNull(serverUser(email));
        }
    }

    @Test
    public void facebookLoginOfAKnownEmailLinksTheAccountToThatUser() throws Exception {
        String email = freshEmail("pieter.known");
        // Creates the account straight through the server's update endpoint, with no last name and
        // no Facebook id, so that the Facebook login meets a known e-mail.
        AppTestSupport.server("myresto/api/user/update", "{\"email\":\"" + email + "\",\"firstName\":\"Pieter\",\"password\":\"geheim42\"}");
        System.setProperty("restobe.facebook.email", email);
        System.setProperty("restobe.facebook.id", "fb" + System.nanoTime());
        System.setProperty("restobe.facebook.first_name", "Pieter");
        System.setProperty("restobe.facebook.last_name", "Claes");
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            click(scenario, R.id.onboarding_login_facebook_button_container);
            assertEquals(string(R.string.success_login), awaitDialog(1));
            JsonObject user = serverUser(email).getAsJsonObject();
            // The existing account now carries the Facebook id and the last name that came from
            // Facebook.
            assertEquals(System.getProperty("restobe.facebook.id"), user.get("facebookId").getAsString());
            assertEquals("Claes", user.get("lastName").getAsString());
            // The device stores the merged user, including the last name added by the Facebook
            // login.
            assertEquals("Claes", PreferencesHelper.getRestoUser(app).getLastName());
        }
    }

    @Test
    public void facebookLoginEndsWithAnErrorWhenTheServerCantBeReached() throws Exception {
        System.setProperty("restobe.facebook.email", freshEmail("offline"));
        // The base URL is saved so that the finally block can restore it for the next tests.
        String baseUrl = System.getProperty(LocalServer.BASE_URL_PROPERTY);
        try (ActivityScenario<OnBoardingActivity> scenario = openLogin()) {
            // Switched only after openLogin, so that the launch itself still used the real server;
            // from here on requests go to an address where no server answers.
            System.setProperty(LocalServer.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
            click(scenario, R.id.onboarding_login_facebook_button_container);
            assertEquals(string(R.string.error_unknown), awaitDialog(1));
            // After the failure the Facebook button shows its normal label again.
            scenario.onActivity(activity -> assertEquals(string(R.string.onboarding_login_facebook),
                    ((TextView) activity.findViewById(R.id.onboarding_login_facebook_button)).getText().toString()));
        } finally {
            System.setProperty(LocalServer.BASE_URL_PROPERTY, baseUrl);
        }
    }
}
