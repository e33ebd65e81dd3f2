/*
 * Handles the new-user registration form and the confirmation dialog that the edit screen shares.
 * A click validates every required field at once and marks each bad one; only a fully valid form
 * is sent through RegistrationLoader. Success arrives in onRegistered, which stores the user as
 * logged in and shows the confirmation dialog. Errors arrive through handler and show the same
 * dialog with the message as arguments. The OK button of the success dialog calls checkLanguage,
 * which saves the chosen language and restarts the app if it changed, and then finishes the
 * activity.
 */
package net.ralleria.restolibrary.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.GregorianCalendar;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.view.utils.RegExpressionValidator;
import net.ralleria.restolibrary.webservice.AbstractRegistrationLoader;
import net.ralleria.restolibrary.webservice.RegistrationLoader;
import net.ralleria.restolibrary.webservice.helper.RegistrationUrlBuilder;

import org.apache.http.NameValuePair;

public abstract class RegistrationNewActivity extends AbstractActivity implements View.OnClickListener,
		AbstractRegistrationLoader.RegisteredListener {
	protected static final String LOG_TAG = RegistrationEditActivity.class.getSimpleName();

	/**
	 * Key for the error text in a SetUserDetailsDialogFragment's arguments; arguments being
	 * present means the dialog reports an error.
	 */
	private static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";
	private static final String BUNDLE_PROPOSED_LANG_KEY = "proposedLang";

	protected EditText userNameEt;
	protected EditText firstNameEt;
	protected EditText lastNameEt;
	protected EditText emailEt;
	protected EditText passwordEt;
	protected Spinner languageSpinner;

	/**
	 * Set once by showConfirmationDialog and never cleared here, so that method shows at most one
	 * dialog per activity instance.
	 */
	private SetUserDetailsDialogFragment newFragment;
	/**
	 * Static so that the edit screen's static date picker can set it; it stays set across activity
	 * instances.
	 */
	protected static GregorianCalendar birthdateAsGregorianCalendar;
	/**
	 * Language preference read at onCreate; checkLanguage restarts the app only when the saved
	 * language differs from it.
	 */
	protected String oldLang;

	private String errorMsgFromRegistration = "";

	protected Boolean isValid = true;

	/**
	 * Two-letter code from the spinner, or "" when no language was picked.
	 */
	protected String langChoice = "";
	/**
	 * Language that checkLanguage applies once the success dialog is confirmed.
	 */
	protected String proposedLang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		oldLang = settings.getString("language", "FR");
		if (savedInstanceState != null) {
			// Restored so that checkLanguage still has the chosen language if the activity is
			// recreated while the dialog is shown.
			proposedLang = savedInstanceState.getString(BUNDLE_PROPOSED_LANG_KEY);
		}
		setContentView(R.layout.activity_registration_new);
		initFields();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_PROPOSED_LANG_KEY, proposedLang);
	}

	/*********************** Listeners ****************************************************************/

	@Override
	public void onClick(View v) {
		// The progress indicator is turned on before validation and turned off again if
		// validation fails.
		this.setSupportProgressBarIndeterminateVisibility(true);

		isValid = true;
		// Each check runs even after an earlier one fails, so every invalid field shows its error
		// after a single click.
		if (firstNameEt.getText().toString().length() == 0) {
			firstNameEt.setError(getText(R.string.registration_firstname_error));
			isValid = false;
		}

		if (lastNameEt.getText().toString().length() == 0) {
			lastNameEt.setError(getText(R.string.registration_lastname_error));
			isValid = false;
		}

		// Item id 0 counts as no language; the spinner stays red until an item is selected.
		if (languageSpinner.getSelectedItemId() == 0) {
			isValid = false;
			languageSpinner.setBackgroundColor(getResources().getColor(R.color.redWarningText));
		}
		if (userNameEt.getText().toString().length() == 0) {
			userNameEt.setError(getText(R.string.registration_username_error));
			isValid = false;
		}
		if (passwordEt.getText().toString().length() == 0) {
			passwordEt.setError(getText(R.string.registration_password_error));
			isValid = false;
		}
		emailEt.setText(emailEt.getText().toString().trim());
		if (!new RegExpressionValidator(emailEt, (String) getText(R.string.regex_email)).validate().isValid()) {
			emailEt.setError(getText(R.string.registration_email_error));
			isValid = false;
		}

		switch (languageSpinner.getSelectedItemPosition()) {
		case 1:
			langChoice = "FR";
			break;
		case 2:
			langChoice = "NL";
			break;
		case 3:
			langChoice = "EN";
			break;
		default:
			langChoice = "";
			break;
		}

		proposedLang = langChoice;

		// The same code is sent as both lang and langId.
		if (isValid) {
			List<NameValuePair> nameValuePairs = new RegistrationUrlBuilder()
					.username(userNameEt.getText().toString())
					.firstname(firstNameEt.getText().toString())
					.lastname(lastNameEt.getText().toString())
					.password(passwordEt.getText().toString())
					.lang(langChoice)
					.langId(langChoice)
					.email(emailEt.getText().toString())
					.build(getApplicationContext());

			new RegistrationLoader(handler, this, getApplicationContext(), nameValuePairs).start();
		} else {
			this.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	/***************************** Registration listener *****************************************************************/

	@Override
	public void onRegistered(User userItem) {

		// Only the progress indicator is switched off on the UI thread; the user is then marked
		// logged in and made the application's current user.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});

		userItem.setIsLogged(true);
		RestoApplication.user = userItem;
		Log.d(LOG_TAG, "registered id=" + userItem.getId());

		showConfirmationDialog();
	}

	protected void showConfirmationDialog() {

		if (newFragment == null) {
			newFragment = new SetUserDetailsDialogFragment();
			// The dialog reaches its current activity through getActivity() so its OK button can
			// apply the language and close the screen.
			newFragment.show(getSupportFragmentManager(), "Registration status");
		}
	}

	/**
	 * Binds from whichever layout is current, so the edit screen calls it again after switching
	 * layouts.
	 */
	protected void initFields() {
		userNameEt = (EditText) findViewById(R.id.username);
		firstNameEt = (EditText) findViewById(R.id.firstname);
		lastNameEt = (EditText) findViewById(R.id.lastname);
		emailEt = (EditText) findViewById(R.id.email);
		passwordEt = (EditText) findViewById(R.id.password);
		languageSpinner = (Spinner) findViewById(R.id.languageSp);
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				languageSpinner.setBackgroundColor(getResources().getColor(R.color.transparent));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				languageSpinner.setBackgroundColor(getResources().getColor(R.color.redWarningText));
			}
		});
	}

	protected void checkLanguage() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		// proposedLang must not be null here. Only FR, NL and EN are written; any other value
		// leaves the stored preference as it was.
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
		// commit writes synchronously, so the read below sees the new value. With oldLang "FR" and
		// proposedLang "NL", NL is stored and differs, so the app restarts; choosing FR again
		// stores FR and nothing restarts.
		editor.commit();
		if (!oldLang.equals(settings.getString("language", "FR"))) {
			restart();
		}
	}

	protected void restart() {
		// Launches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP clears the activities
		// above an existing instance of it in the task.
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	/**
	 * Static, so it reaches the current activity only through getActivity(). Whether arguments are
	 * present decides between the error text and the success text.
	 */
	@SuppressLint("ValidFragment")
	public static class SetUserDetailsDialogFragment extends DialogFragment {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {

	    	Bundle b = getArguments();
	    	String errorMsg = "";
	    	if(b != null)
	    		errorMsg = b.getString(BUNDLE_ERROR_MSG_KEY);

	    	String alertMsg;
	    	// Error dialogs show the generic error text followed by the service message on a new
	    	// line.
	    	if(b != null)
	    		alertMsg = getText(R.string.setUserDetail_dialog_content_error) + "\n" + errorMsg;
	    	else
	    		alertMsg = (String) getText(R.string.setUserDetail_dialog_content);

	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(alertMsg)
	               .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Only the success dialog (no arguments) applies the language and closes
						// the screen. Error dialogs do nothing on OK.
						if (getArguments() == null && getActivity() instanceof RegistrationNewActivity) {
							RegistrationNewActivity owner = (RegistrationNewActivity) getActivity();
							owner.checkLanguage();
							owner.finish();
						}
					}
				})
	            .setTitle(R.string.setUserDetail_dialog_title);

	        return builder.create();
	    }
	}

	/**
	 * Shows the service error in a dialog with arguments, so its OK leaves the form open for
	 * another try. The local newFragment shadows the field, so the once-only guard in
	 * showConfirmationDialog is not affected.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AbstractRegistrationLoader.MSG_ERROR_WITH_MESSAGE:
				setSupportProgressBarIndeterminateVisibility(false);
				Bundle b = msg.getData();
				errorMsgFromRegistration = b.getString("bundleKeyError");

				DialogFragment newFragment = new SetUserDetailsDialogFragment();

				Bundle errorbundle = new Bundle();
				errorbundle.putString(BUNDLE_ERROR_MSG_KEY, errorMsgFromRegistration);
				newFragment.setArguments(errorbundle);

				newFragment.show(getSupportFragmentManager(), "Registration status");
				break;
			}
		}
	};
}
