/*
 * Provides the shared login flow for the activities that extend it. logMeIn builds a request URL,
 * either from a login and password or, when withFacebook is true, from a user id and token; it
 * then starts a LoginLoader and shows the progress spinner. On success the loader calls onLogged,
 * which stores the user in RestoApplication.user, saves the credentials to the LoginPrefs
 * preferences and picks the next screen. On failure it sends a message to handler, which shows an
 * error dialog. logMeInFromSettings replays saved credentials, so a subclass sets
 * isTransparentLogin, and the EditText or fbUserId/fbToken fields, before a result comes back.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.EditText;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.webservice.AbstractLoginLoader;
import net.ralleria.restolibrary.webservice.LoginLoader;
import net.ralleria.restolibrary.webservice.helper.LoginFacebookUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.LoginUrlBuilder;

public abstract class LoginUtil extends AbstractActivity implements AbstractLoginLoader.LoggedListener {

    // Constants for the bundle that holds the results of the login request
    protected static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";

    /**
     * Preference keys under PREFS_NAME. LOGIN_KEY and PASSWORD_KEY hold either a user name and
     * password or, when LOGIN_IS_FB is true, a user id and token.
     */
    public static final String LOGIN_KEY = "login";
    public static final String LOGIN_IS_FB = "isFb";

    public static final String PASSWORD_KEY = "password";
    /**
     * Intent extra flag read in onLogged. When it is true, the user is sent on to the reservation
     * screen with business instead of to the main search.
     */
    public static String KEY_IS_MAKING_RESERVATION = "is making reservation";

    public static final String PREFS_NAME = "LoginPrefs";

    protected EditText userNameEt;       // Box for user-name entry
    protected EditText passwordEt;       // Box for password entry

    // Handle interactions with the modal login response
    protected Handler handler;
    /**
     * When true, onLogged shows no result dialog and does not open the main search, so a
     * background login only hides the spinner.
     */
    protected boolean isTransparentLogin = false;
    /**
     * Set by logMeIn and read by saveLoginToPrefs to choose which pair of values to store.
     */
    protected Boolean isFacebook = false;
    /**
     * Stored as login and password by saveLoginToPrefs on the isFb path. logMeIn does not fill
     * these fields, so a subclass has to.
     */
    protected String fbUserId = "";
    protected String fbToken = "";
    /**
     * Business passed in the launching intent, null when the extra is absent; it is forwarded to
     * gotoMakeReservation after a login made for a reservation.
     */
    protected Business business;

    public LoginUtil() {
        super();

        // A Handler built with no Looper binds to the thread that constructs it, which for an
        // activity is the main thread, so the loader's messages can touch views here.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Login error
                    case AbstractLoginLoader.MSG_ERROR_FAILED:
                        // Show a modal with the login error
                        Bundle bundle = new Bundle();
                        // The error text goes into the arguments bundle under BUNDLE_ERROR_MSG_KEY
                        // for the dialog to read. The spinner is hidden here because no onLogged
                        // call will follow.
                        bundle.putString(BUNDLE_ERROR_MSG_KEY, (String) getText(R.string.login_dialog_content_error));

                        DialogFragment newFragment = new LoginActivity.LoggedResponseDialogFragment();
                        newFragment.setArguments(bundle);
                        setSupportProgressBarIndeterminateVisibility(false);
                        newFragment.show(getSupportFragmentManager(), "Logged status");
                        break;
                    // Any other message code is ignored.
                    default:
                        break;

                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        business = getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
    }

    /**
     * Runs a login from saved credentials, with three cases. A user already logged in only hides
     * the spinner. A saved login and password that are both non-empty start logMeIn with the saved
     * isFb flag, which defaults to false. Otherwise nothing is sent and the spinner is hidden.
     */
    protected void logMeInFromSettings() {
        Log.d(LOG_TAG, "logMeInFromSettings");

        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        if (RestoApplication.user != null && RestoApplication.user.getIsLogged()) {
            setSupportProgressBarIndeterminateVisibility(false);
        } else {
            Log.d(LOG_TAG, "user is null and not logged");
            Log.d(LOG_TAG, "settings.getString(LOGIN_KEY):" + settings.getString(LOGIN_KEY, ""));
            Log.d(LOG_TAG, "settings.getString(PASSWORD_KEY) is empty:" + settings.getString(PASSWORD_KEY, "").equals(""));

            if ((!settings.getString(LOGIN_KEY, "").equals("")) && (!settings.getString(PASSWORD_KEY, "").equals(""))) {
                // Try to log in in background
                logMeIn(settings.getString(LOGIN_KEY, ""), settings.getString(PASSWORD_KEY, ""), settings.getBoolean(LOGIN_IS_FB, false));
            } else {
                setSupportProgressBarIndeterminateVisibility(false);
            }
        }
    }

    // Callback when the user is logged in
    public void onLogged(User userItem) {
        // Show a modal with the results of the log in, unless the login is transparent
        // (the progress bar will just disappear when the user is logged)
        if (!isTransparentLogin) {
            DialogFragment newFragment = new LoginActivity.LoggedResponseDialogFragment();
            newFragment.show(getSupportFragmentManager(), "Logged status");
        }

        final Intent intent = getIntent();


        // Save the user in the application object
        userItem.setIsLogged(true);
        RestoApplication.user = userItem;

        // The view and preference work is posted to the main thread because this callback can
        // arrive from the loader's thread. The prefs are saved and the menu invalidated before
        // navigating away. A reservation login is checked before isTransparentLogin, so it
        // navigates even during a transparent login.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSupportProgressBarIndeterminateVisibility(false);
                saveLoginToPrefs();
                supportInvalidateOptionsMenu();
                if (intent.getBooleanExtra(KEY_IS_MAKING_RESERVATION, false)) {
                    gotoMakeReservation(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM, business, null, null);
                } else if (!isTransparentLogin) {
                    gotoMainSearch(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            }
        });


    }

    /**
     * On the isFb path, login is the user id and pwd is the token. The loader gets handler for
     * failure messages and this object as the LoggedListener for success.
     */
    protected void logMeIn(String login, String pwd, Boolean withFacebook) {
        this.isFacebook = withFacebook;
        Log.d(LOG_TAG, "logMeIn, withFacebook:" + withFacebook);

        // Create a LoginLoader to make the request
        LoginLoader loginLoader;
        String url;
        if (!withFacebook) {
            url = new LoginUrlBuilder()
                    .login(login)
                    .password(pwd)
                    .build(getApplicationContext());
        } else {
            url = new LoginFacebookUrlBuilder()
                    .uid(login)
                    .token(pwd)
                    .build(getApplicationContext());


        }
        loginLoader = new LoginLoader(handler, this, getApplicationContext(), url);

        loginLoader.start();
        // Show the progress bar
        setSupportProgressBarIndeterminateVisibility(true);

    }

    /**
     * Writes only when both stored strings are empty, so a later login never overwrites saved
     * values. For example, a login replayed from settings finds them set and writes nothing. On
     * the plain path it reads userNameEt and passwordEt, which must be non-null at that point.
     * commit() writes synchronously.
     */
    protected void saveLoginToPrefs() {
		/*Only save the login and password to the shared prefs if none are stored yet.*/
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);


        if (settings.getString(LOGIN_KEY, "").equals("") && settings.getString(PASSWORD_KEY, "").equals("")) {
            SharedPreferences.Editor editor = settings.edit();
            if (!isFacebook) {
                editor.putString(LOGIN_KEY, userNameEt.getText().toString());
                editor.putString(PASSWORD_KEY, passwordEt.getText().toString());
            } else {
                editor.putString(LOGIN_KEY, fbUserId);
                editor.putString(PASSWORD_KEY, fbToken);
            }
            editor.putBoolean(LOGIN_IS_FB, isFacebook);

            // Don't forget to commit your edits!!!
            editor.commit();
        }
    }

}
