/*
 * Abstract base for the login screen. It checks the typed credentials, or gets a Facebook user id
 * and token, and hands either pair to logMeIn with a flag saying which kind it is. At startup it
 * calls logMeInFromSettings, and it logs a base64 SHA digest of each package signature. It also
 * opens registration and offers a language dialog. The dialog reaches back into this activity
 * through a static field. Its choice is saved to shared preferences, and the app restarts when the
 * saved language differs from the one read at creation.
 */
package net.ralleria.restolibrary.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.fragments.BusinessFilterFragment2;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.webservice.AbstractLoginLoader;

public abstract class LoginActivity extends LoginUtil implements View.OnClickListener,
		AbstractLoginLoader.LoggedListener {

	public static final String LOG_TAG = LoginActivity.class.getName();

	
	/**
	 * Reset to true on every login tap and set to false by each empty field.
	 */
	protected Boolean isValid = true;

	protected Button loginBt;
	protected Button loginFbBt;
	protected Button registerBt;
	protected TextView labelNewAccount;
	/**
	 * The language stored when the activity was created; checkLanguage compares the saved choice
	 * against it to decide on a restart.
	 */
	private String oldLang;
	/**
	 * The dialog's pending choice, written to preferences only when OK calls checkLanguage.
	 */
	private String proposedLang;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// get the default language in case of the user changes it
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to FR when no language has been stored yet.
		oldLang = settings.getString("language", "FR");
		if (oldLang != null) {
			proposedLang = oldLang;
		}

		setContentView(R.layout.activity_login);

		try {
			// Digests each signing certificate of the package with SHA and logs it as base64 at
			// debug level. A failed lookup or a missing algorithm is only logged, and creation
			// carries on.
			PackageInfo info = getPackageManager().getPackageInfo("net.ralleria.restolibrary", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(LOG_TAG, "keyhash :" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

			Log.e(LOG_TAG, e.getMessage());
		} catch (NoSuchAlgorithmException e) {

			Log.e(LOG_TAG, e.getMessage());
		}

		userNameEt = (EditText) findViewById(R.id.username);
		passwordEt = (EditText) findViewById(R.id.password);
		loginBt = (Button) findViewById(R.id.login);
		loginFbBt = (Button) findViewById(R.id.loginFb);

		registerBt = (Button) findViewById(R.id.register);

		loginBt.setOnClickListener(this);
		loginFbBt.setOnClickListener(this);
		registerBt.setOnClickListener(this);
		labelNewAccount = (TextView) findViewById(R.id.label_newAccount);
		FontsWrapper.setBoldTf(getApplicationContext(), labelNewAccount);
		
		logMeInFromSettings();
		
		findViewById(R.id.languageIcon).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.d(LOG_TAG, "FB onActivityResult requestCode : " + requestCode + " resultCode: " + resultCode);

		// -1 is the value of Activity.RESULT_OK, so only successful results reach the Facebook
		// session; cancelled ones are not forwarded.
		if (Session.getActiveSession() != null && resultCode == -1) {

			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.languageIcon) {
			DialogFragment langFrag = new ChooseLanguageDialogFragment();
			// lets the dialog knows this activity its called from
			ChooseLanguageDialogFragment.activity = this;
			langFrag.show(getSupportFragmentManager(), "langFrag");
		}

		if (id == R.id.login) {
			isValid = true;

			// Both fields are checked before deciding, so both errors can show at once.
			if (userNameEt.getText().toString().length() == 0) {
				userNameEt.setError(getText(R.string.registration_username_error));
				isValid = false;
			}

			if (passwordEt.getText().toString().length() == 0) {
				passwordEt.setError(getText(R.string.registration_password_error));
				isValid = false;
			}
			if (isValid) {
				logMeIn(userNameEt.getText().toString(), passwordEt.getText().toString(), false);
			}

		} else if (id == R.id.loginFb) {
			// The true argument allows the login UI; the /me request is made only once the session
			// reports it is opened.
			Session.openActiveSession(LoginActivity.this, true, new Session.StatusCallback() {

	            // callback when session changes state
	            @Override
	             public void call(final Session mySession, SessionState state, Exception exception) {
	                Log.d(LOG_TAG, "FB mySession: " + mySession.getState());

	                if (mySession.isOpened()) {

	                    // make request to the /me API
	                    Request.executeMeRequestAsync(mySession, new Request.GraphUserCallback() {

	                    // callback after Graph API response with user object
	                        @Override
	                        public void onCompleted(GraphUser user, Response response) {
	                        	Log.d(LOG_TAG, "FB response: " + response);
	                            if (user != null) {

	                            	// The Facebook user id and access token go in the username and
	                            	// password positions, and true tells logMeIn this is a
	                            	// Facebook login.
	                            	fbUserId = user.getId();
	                                fbToken = mySession.getAccessToken();

	                                Log.d(LOG_TAG, "Hello " + fbUserId);
	                                
	                                logMeIn(fbUserId, fbToken, true);
	                            }
	                        }
	                    });
	                }
	            }
	        });
		} else if (id == R.id.register) {
			
			gotoRegistrationNew(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	public static class ChooseLanguageDialogFragment extends SherlockDialogFragment {
		public static LoginActivity activity;
		public static RestoApplication app;
		public static Boolean isMultiSelectMode;
		public static BusinessFilterFragment2.SEARCHPARAMETERTYPE type;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			activity = (LoginActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			String languages[] = activity.getResources().getStringArray(R.array.languages_array);
			// Maps the stored code to a row: FR is 0, NL is 1, EN is 2, and any other code falls
			// back to row 0.
			int preSelected = 0;
			if (activity.oldLang.equals("FR")){
				preSelected = 0;
			} else if (activity.oldLang.equals("NL")){
				preSelected = 1;
			} else if (activity.oldLang.equals("EN")){
				preSelected = 2;
			}
			// The title is the first entry of languages_array. The rows come from
			// languages_settings, whose order must match the FR, NL, EN mapping used here and in
			// the click handler.
			builder.setTitle(languages[0]).setSingleChoiceItems(R.array.languages_settings, preSelected, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(LOG_TAG, "which:" + which);
					// A tap only records the pending code; nothing is saved until OK.
					switch (which) {
						case 0:
							activity.proposedLang = "FR";
							break;
						case 1:
							activity.proposedLang = "NL";
							break;
						case 2:
							activity.proposedLang = "EN";
							break;
					}

				}
			}).setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Dismissing without OK never calls checkLanguage, so the preferences stay
					// unchanged.
					activity.checkLanguage();

				}

			});

			return builder.create();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			activity = null;
		}

	}

	private void checkLanguage() {

		// get the user settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		SharedPreferences.Editor editor = settings.edit();

		// Only FR, NL and EN are written; each updates both the preference and the
		// application-wide language.
		if (proposedLang.equals("FR")) {
			editor.putString("language", "FR");
			RestoApplication.setUserLanguage("FR");
		} else if (proposedLang.equals("NL")) {
			editor.putString("language", "NL");
			RestoApplication.setUserLanguage("NL");
		} else if (proposedLang.equals("EN")) {
			editor.putString("language", "EN");
			RestoApplication.setUserLanguage("EN");
		}
		// commit writes synchronously, so the read just below sees the new value.
		editor.commit();

		// did a new language is chosen
		if (!oldLang.equals(settings.getString("language", "FR"))) {
			restart();

		}

	}

	private void restart() {
		// Relaunches the app's launcher activity; CLEAR_TOP removes the activities above it when
		// it is already in the task.
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public static class LoggedResponseDialogFragment extends DialogFragment {

		Boolean isLogged = false;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// With no arguments the login-success text is shown; otherwise the string under
			// "errorMsg" is shown.
			Bundle errorMessage = getArguments();
			String errorMsg = "";
			if (errorMessage != null) {
				errorMsg = errorMessage.getString("errorMsg");
			} else {
				isLogged = true;
			}
			final String message;
			if (!isLogged) {
				message = errorMsg;
			} else {
				message = (String) getText(R.string.login_dialog_content);
			}

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// In both outcomes, OK closes the hosting activity.
					getActivity().finish();
				}
			}).setTitle(R.string.login_dialog_title);

			// Create the AlertDialog object and return it
			return builder.create();
		}

	}

}
