/*
 * Drives the account screens under Robolectric against the local server. Each test builds real
 * activities, fills their fields, clicks, and uses await until the server's answer reaches the
 * main looper, then checks RestoApplication.user, the stored preferences or what the next screen
 * shows. setUp takes a fresh context from OldJobs.start before every test, and tearDown clears the
 * JVM-wide properties one test sets. Tests that create accounts put System.nanoTime() into the
 * username and e-mail, so reruns against the same server never reuse an address.
 */
package be.syderel.restobe.activity;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import be.syderel.restobe.AppTestSupport;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.LanguageUtils;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.Review;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's account jobs (start, login, language, register, profile, menu, favourites, reviews) against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldJobs.ShadowLocalBaseUrl.class)
public class OldAccountJobsTest {

    /**
     * Set anew in setUp before each test. It reads the default and "LoginPrefs" preferences and
     * gives the package name.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = OldJobs.start();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so without this, later tests would still see
        // these values.
        System.clearProperty("restobe.facebook.email");
        System.clearProperty("restobe.facebook.id");
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startAppliesTheLanguageAndLogsInSilently() throws Exception {
        // commit() writes synchronously, so the language is stored before the login path reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "NL").commit();
        OldJobs.logIn("jan.peeters@example.be", "secret123");

        assertEquals("NL", LanguageUtils.getLanguage());
        // The login needs no screen: the user is set from the stored credentials alone.
        assertEquals("u1", RestoApplication.user.getId());
    }

    @Test
    public void loginWithPasswordStoresTheCredentialsAndGoesToTheSearch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "jan.peeters@example.be");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password gives no user. The test only waits for the "Logged status" dialog
        // fragment, then checks RestoApplication.user is still null.
        await(() -> login.getSupportFragmentManager().findFragmentByTag("Logged status") != null);
        assertNull(RestoApplication.user);

        type(login, R.id.password, "secret123");
        login.findViewById(R.id.login).performClick();
        // awaitStarted waits until the login screen starts a new activity. The next checks require
        // it to be the search screen.
        Intent next = awaitStarted(login);

        assertTrue(RestoApplication.user.getIsLogged());
        assertEquals(MainSearchActivity.class.getName(), next.getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. A successful login must have stored the password in
        // "LoginPrefs".
        assertEquals("secret123", context.getSharedPreferences("LoginPrefs", 0).getString("password", ""));
    }

    @Test
    public void loginWithFacebookSignsInTheSameAccountEachTime() throws Exception {
        // Both values are set before the login screen is built. tearDown clears them again.
        System.setProperty("restobe.facebook.email", "eva.fb@example.be");
        System.setProperty("restobe.facebook.id", "fb-4242");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginFb).performClick();
        awaitStarted(login);
        String userId = RestoApplication.user.getId();
        assertTrue(context.getSharedPreferences("LoginPrefs", 0).getBoolean("isFb", false));

        // The user is cleared and the search screen is built again, so the login stored by the
        // first sign-in must be replayed. The same id proves the account is reused, and an id
        // other than "u1" proves it is not the password account.
        RestoApplication.user = null;
        Robolectric.buildActivity(MainSearchActivity.class).setup();
        await(() -> RestoApplication.user != null);
        assertEquals(userId, RestoApplication.user.getId());
        assertNotEquals("u1", userId);
    }

    @Test
    public void languageChoiceIsSavedAndRestartsTheApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.languageIcon).performClick();
        // Runs the click's posted work, so the language dialog exists before getLatestDialog reads
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The item is clicked with a null view at position 1, and the asserts below expect it to
        // pick "NL". The positive button then confirms it.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("NL", PreferenceManager.getDefaultSharedPreferences(context).getString("language", ""));
        assertEquals("NL", LanguageUtils.getLanguage());
        // A restart is detected when the next started component equals the package's launch
        // component.
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                shadowOf(login).getNextStartedActivity().getComponent());
    }

    @Test
    public void registerCreatesALoggedInAccount() throws Exception {
        // The last name carries a non-ASCII letter, so the profile check also proves it survives
        // the round trip through the server.
        String email = register(Robolectric.buildActivity(RegistrationNewActivity.class).setup().get(), "Dvořák");
        await(() -> RestoApplication.user != null);
        assertTrue(RestoApplication.user.getIsLogged());

        RegistrationEditActivity profile = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> email.equals(text(profile, R.id.email)));
        assertEquals("Dvořák", text(profile, R.id.lastname));
    }

    /** Fills and sends the registration form (no gender is asked), language English; returns the e-mail. */
    private static String register(RegistrationNewActivity register, String lastName) {
        // Two separate nanoTime calls, so the username and e-mail carry different numbers. Each
        // stays unique across runs.
        type(register, R.id.username, "lies" + System.nanoTime());
        type(register, R.id.firstname, "Lies");
        type(register, R.id.lastname, lastName);
        String email = "lies" + System.nanoTime() + "@example.be";
        type(register, R.id.email, email);
        type(register, R.id.password, "tulp123");
        ((Spinner) register.findViewById(R.id.languageSp)).setSelection(3);
        register.findViewById(R.id.validate).performClick();
        return email;
    }

    @Test
    public void theRegistrationsOkClosesTheScreenAlsoAfterARotation() throws Exception {
        ActivityController<RegistrationNewActivity> controller = Robolectric.buildActivity(RegistrationNewActivity.class).setup();
        register(controller.get(), "Claes");
        // The test waits for the status dialog before recreating, so the fragment manager restores
        // that dialog in the new instance.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Registration status") != null);
        controller.recreate();
        RegistrationNewActivity rotated = controller.get();
        // The dialog is taken from the recreated activity. Its OK button must finish that
        // instance, not the destroyed one.
        android.support.v4.app.DialogFragment status = (android.support.v4.app.DialogFragment)
                rotated.getSupportFragmentManager().findFragmentByTag("Registration status");
        ((android.app.AlertDialog) status.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(rotated.isFinishing());
        assertEquals("EN", PreferenceManager.getDefaultSharedPreferences(context).getString("language", ""));
    }

    @Test
    public void savingAProfileWithoutAGenderStoresNoGender() throws Exception {
        register(Robolectric.buildActivity(RegistrationNewActivity.class).setup().get(), "Claes");
        await(() -> RestoApplication.user != null);
        RegistrationEditActivity profile = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> "Lies".equals(text(profile, R.id.firstname)));
        type(profile, R.id.street, "Veldstraat 3");
        profile.findViewById(R.id.validate).performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Registration status") != null);

        RegistrationEditActivity again = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> "Veldstraat 3".equals(text(again, R.id.street)));
        // getCheckedRadioButtonId returns -1 when no button is checked, so saving left the gender
        // unset.
        assertEquals(-1, ((RadioGroup) again.findViewById(R.id.gender_radioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void editProfileShowsAndStoresTheUserDetails() throws Exception {
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        RegistrationEditActivity profile = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> "Jan".equals(text(profile, R.id.firstname)));
        assertEquals("Gent", text(profile, R.id.city));
        type(profile, R.id.street, "Korenmarkt 1");
        profile.findViewById(R.id.validate).performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Registration status") != null);

        RegistrationEditActivity again = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> "Korenmarkt 1".equals(text(again, R.id.street)));
    }

    @Test
    public void editProfileWithAnEmailInUseShowsTheRefusal() throws Exception {
        String email = "lies" + System.nanoTime() + "@example.be";
        // A second account is registered directly on the server with query parameters, so its
        // e-mail is already taken when the profile tries to use it.
        AppTestSupport.http("GET", "api/user/register/v1?Username=lies" + System.nanoTime()
                + "&FirstName=Lies&LastName=Claes&Password=tulp123&Language=EN&Email=" + email, null);
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        RegistrationEditActivity profile = Robolectric.buildActivity(RegistrationEditActivity.class).setup().get();
        await(() -> "Jan".equals(text(profile, R.id.firstname)));
        type(profile, R.id.email, email);
        profile.findViewById(R.id.validate).performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Registration status") != null);

        // The refusal reaches the status fragment as its "errorMsg" argument, holding the server's
        // error code.
        assertEquals("EMAIL_ALREADY_EXISTS",
                profile.getSupportFragmentManager().findFragmentByTag("Registration status").getArguments().getString("errorMsg"));
    }

    @Test
    public void menuSharesRatesContactsAndLogsOut() throws Exception {
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        MainSearchActivity main = Robolectric.buildActivity(MainSearchActivity.class).setup().get();

        // Menu items are built by hand and passed straight to onOptionsItemSelected, so no menu is
        // inflated. Only the item id matters.
        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_logged_share, 0, 0, "share"));
        // Share and contact start chooser intents. The real intent sits in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_logged_contact, 0, 0, "contact"));
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.contact_us_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The market handler is installed before "rate", so the market URI resolves and that
        // intent is the one started.
        AppTestSupport.installHandler(Intent.ACTION_VIEW, "market", null);
        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_logged_rate, 0, 0, "rate"));
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_logged_deconnect, 0, 0, "logout"));
        assertNull(RestoApplication.user);
        // The default "x" tells a missing key apart from a stored empty string. Logging out must
        // write "" over the password.
        assertEquals("", context.getSharedPreferences("LoginPrefs", 0).getString("password", "x"));
        assertEquals(MainSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() throws Exception {
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        BusinessDetailActivity detail = OldJobs.detail(context, "Kaai 12");
        // The favourite item is id 101. The second add of the same place must answer with the
        // "favorite exists" toast, not a second entry.
        detail.onOptionsItemSelected(new ActionMenuItem(detail, 0, 101, 0, 0, "favourite"));
        await(() -> detail.getString(R.string.business_addedAsFavorite).equals(ShadowToast.getTextOfLatestToast()));
        detail.onOptionsItemSelected(new ActionMenuItem(detail, 0, 101, 0, 0, "favourite"));
        await(() -> detail.getString(R.string.add_favorite_error_favorite_exists).equals(ShadowToast.getTextOfLatestToast()));

        FavouritesActivity favourites = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        ListAdapter list = favourites.getListAdapter();
        // Two entries are expected: the account's existing favourite first, then the one just
        // added.
        await(() -> list.getCount() == 2);
        assertEquals("De Graslei", ((Business) list.getItem(0)).getName());
        assertEquals("Kaai 12", ((Business) list.getItem(1)).getName());

        // A context item with id 2020 whose menu info points at position 1 removes the second
        // entry, the place just added, leaving only the first.
        favourites.onContextItemSelected(new RoboMenuItem(2020) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
            }
        });
        await(() -> list.getCount() == 1);
        assertEquals("De Graslei", ((Business) list.getItem(0)).getName());
    }

    @Test
    public void aReviewIsWrittenAndThenRead() throws Exception {
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        BusinessDetailActivity detail = OldJobs.detail(context, "Izakaya Eilandje");
        // The grid item is selected by its label text, which opens the reviews screen.
        detail.onGridItemClicked(detail.getString(R.string.business_nbrRatings));
        UsersReviewActivity reviews = OldJobs.open(awaitStarted(detail));
        // The count is taken before writing, so reopening must show exactly one more review.
        int before = reviews.getListAdapter().getCount();
        reviews.onOptionsItemSelected(new ActionMenuItem(reviews, 0, 101, 0, 0, "review"));
        CreateReviewActivity write = OldJobs.open(awaitStarted(reviews));
        ((RatingBar) write.findViewById(R.id.ratingBarQuality)).setRating(4);
        ((RatingBar) write.findViewById(R.id.ratingBarService)).setRating(3);
        ((RatingBar) write.findViewById(R.id.ratingBarAtmo)).setRating(5);
        type(write, R.id.title, "Fine ramen");
        type(write, R.id.comment, "Rich broth, quick service.");
        write.findViewById(R.id.publishBt).performClick();
        await(() -> write.getSupportFragmentManager().findFragmentByTag("Review status") != null);

        detail.onGridItemClicked(detail.getString(R.string.business_nbrRatings));
        ListAdapter list = ((UsersReviewActivity) OldJobs.open(awaitStarted(detail))).getListAdapter();
        assertEquals(before + 1, list.getCount());
        // Item 0 is expected to be the newest review, the one just published.
        Review review = (Review) list.getItem(0);
        assertEquals("Fine ramen", review.getTitle());
        assertEquals(8f, review.getRating1(), 0f);
    }

    @Test
    public void aReviewWithABlankTitleIsRefusedWithAMessage() throws Exception {
        OldJobs.logIn("jan.peeters@example.be", "secret123");
        BusinessDetailActivity detail = OldJobs.detail(context, "Izakaya Eilandje");
        detail.onGridItemClicked(detail.getString(R.string.business_nbrRatings));
        UsersReviewActivity reviews = OldJobs.open(awaitStarted(detail));
        reviews.onOptionsItemSelected(new ActionMenuItem(reviews, 0, 101, 0, 0, "review"));
        CreateReviewActivity write = OldJobs.open(awaitStarted(reviews));
        // A title of one space counts as blank. The test passes once the "Logged status" refusal
        // fragment appears, and await fails it after 10 s otherwise.
        type(write, R.id.title, " ");
        type(write, R.id.comment, "Rich broth, quick service.");
        write.findViewById(R.id.publishBt).performClick();
        await(() -> write.getSupportFragmentManager().findFragmentByTag("Logged status") != null);
    }
}
