/*
 * Edits the signed-in user's profile on top of the registration form. onCreate switches to the
 * edit layout, binds the shared fields again and starts a details loader. When the details arrive,
 * onUserDetailsReceveid fills the form from the user object on the UI thread. A click reads gender
 * and language from the widgets and sends every field through SetUserDetailsLoader, with empty
 * fields passed as null. The birth date lives in static fields shared with the nested
 * DatePickerFragment, and both success and error end in a SetUserDetailsDialogFragment.
 */
package net.ralleria.restolibrary.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.view.utils.Validator;
import net.ralleria.restolibrary.webservice.AbstractGetDetailsLoader;
import net.ralleria.restolibrary.webservice.AbstractSetUserDetailLoader;
import net.ralleria.restolibrary.webservice.Constants;
import net.ralleria.restolibrary.webservice.GetUserDetailsLoader;
import net.ralleria.restolibrary.webservice.SetUserDetailsLoader;
import net.ralleria.restolibrary.webservice.helper.GetUserDetailsUrlBuilder;
import net.ralleria.restolibrary.webservice.helper.SetUserDetailsUrlBuilder;

import org.apache.http.NameValuePair;

public abstract class RegistrationEditActivity extends RegistrationNewActivity implements AbstractGetDetailsLoader.GetUserDetailsListener, AbstractSetUserDetailLoader.SetUserDetailListener {

	/**
	 * Same value as the key that the base class's SetUserDetailsDialogFragment reads, so the error
	 * text set in handler reaches that dialog.
	 */
	private static final String BUNDLE_ERROR_MSG_KEY = "errorMsg";

	/**
	 * Holds "M", "F" or "" for no choice. assignTextFields may set it to null from the user, but
	 * onClick always replaces it before setUserDetails reads it.
	 */
	private String genderChoice = "";
	private EditText cityEt;
	private RadioButton gender_M;
	private RadioButton gender_F;
	private RadioGroup genderRb;
	private EditText streetNameEt;
	private EditText zipEt;
	/**
	 * Static so that the static DatePickerFragment and updateDisplay can write the picked date;
	 * onDestroy clears it to release the view.
	 */
	private static EditText birthdateEt;
	private EditText phoneNumberEt;

	/**
	 * Taken from RestoApplication.user in onCreate; assignTextFields fills the form from this
	 * object once the details arrive.
	 */
	private User user;

	private List<Validator> validators = new ArrayList<Validator>();

	/**
	 * Last date picked, with the month zero-based as DatePicker gives it; static so that a
	 * reopened picker starts from it.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;

	private String errorMsgFromSetUserDetails = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets the registration layout and binds its fields first, so after the
		// edit layout replaces it every shared field must be looked up again here.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registration_edit);

		user = RestoApplication.user;
		userNameEt = (EditText) findViewById(R.id.username);
		firstNameEt = (EditText) findViewById(R.id.firstname);
		lastNameEt = (EditText) findViewById(R.id.lastname);
		emailEt = (EditText) findViewById(R.id.email);
		passwordEt = (EditText) findViewById(R.id.password);
		languageSpinner = (Spinner) findViewById(R.id.languageSp);
		// Picking any item clears the red warning that the base validation puts on the spinner.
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
		gender_M = (RadioButton) findViewById(R.id.gender_male);
		gender_F = (RadioButton) findViewById(R.id.gender_female);
		streetNameEt = (EditText) findViewById(R.id.street);
		zipEt = (EditText) findViewById(R.id.zipcode);
		cityEt = (EditText) findViewById(R.id.city);
		phoneNumberEt = (EditText) findViewById(R.id.phoneNumber);
		birthdateEt = (EditText) findViewById(R.id.birthdate);
		genderRb = (RadioGroup) findViewById(R.id.gender_radioGroup);

		// Started last, once every view is bound, because the answer fills these views.
		getUserDetails();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The static field would otherwise keep this destroyed activity's view; the context check
		// leaves alone a view that a newer instance has already stored.
		if (birthdateEt != null && birthdateEt.getContext() == this)
			birthdateEt = null;
		super.onDestroy();
	}

	private void getUserDetails() {
		String urlWithParams = new GetUserDetailsUrlBuilder().build(getApplicationContext());
		GetUserDetailsLoader getUserDetailLoader = new GetUserDetailsLoader(handler, this, getApplicationContext(), urlWithParams);
		getUserDetailLoader.start();
		setSupportProgressBarIndeterminateVisibility(true);
	}

	private void setUserDetails() {
		// Each text field becomes null when empty, so an untouched field is sent as null rather
		// than "": a blank zip gives zip(null). Only email is trimmed. A birth date is sent only
		// once the picker has set birthdateAsGregorianCalendar, formatted with the service date
		// format.
		List<NameValuePair> nameValuePairs = new SetUserDetailsUrlBuilder()
		.firstname(!firstNameEt.getText().toString().equals("") ? firstNameEt.getText().toString() : null)
		.lastname(!lastNameEt.getText().toString().equals("") ? lastNameEt.getText().toString() : null)
		.street(!streetNameEt.getText().toString().equals("") ? streetNameEt.getText().toString() : null)
		.zip(!zipEt.getText().toString().equals("") ? zipEt.getText().toString() : null)
		.city(!cityEt.getText().toString().equals("") ? cityEt.getText().toString() : null)
		.lang(!langChoice.equals("") ? langChoice : null)
		.email(!emailEt.getText().toString().trim().equals("") ? emailEt.getText().toString().trim() : null)
		.phoneNumber(!phoneNumberEt.getText().toString().equals("") ? phoneNumberEt.getText().toString() : null)
		.birthDate(birthdateAsGregorianCalendar != null ? Constants.DATE_FORMAT_SERVICE_RETURN.format(birthdateAsGregorianCalendar.getTime()) : null)
		.gender(!genderChoice.equals("") ? genderChoice : null)
		.build(getApplicationContext());

		new SetUserDetailsLoader(handler, this, getApplicationContext(), nameValuePairs).start();
		setSupportProgressBarIndeterminateVisibility(true);
	}

	private void assignTextFields() {

		userNameEt.setText(user.getUserName());
		firstNameEt.setText(user.getFirstName());
		lastNameEt.setText(user.getLastName());
		emailEt.setText(user.getEmail());

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The language comes from the stored preference, not from the user, and defaults to "FR".
		// Upper-casing lets a stored "fr" match. Spinner positions 1 to 3 stand for FR, NL and EN,
		// and any other code leaves the selection as it was.
		langChoice = settings.getString("language", "FR").toUpperCase();
		if (langChoice.equals("FR"))
			languageSpinner.setSelection(1);
		else if (langChoice.equals("NL"))
			languageSpinner.setSelection(2);
		else if (langChoice.equals("EN")) {
			languageSpinner.setSelection(3);
		}

		// A null gender checks neither button; any non-null value other than "M" checks female.
		genderChoice = user.getGender();
		if (genderChoice != null) {
			if (genderChoice.equals("M"))
				gender_M.setChecked(true);
			else
				gender_F.setChecked(true);
		}

		streetNameEt.setText(user.getStreet() != null ? user.getStreet() : "");
		zipEt.setText(user.getZip() != null ? user.getZip() : "");
		cityEt.setText(user.getCity() != null ? user.getCity() : "");
		phoneNumberEt.setText(user.getPhoneNumber() != null ? user.getPhoneNumber() : "");
		// The service date is reformatted for display; if it can't be parsed, the field keeps its
		// previous text. The calendar used when sending is not set here, only by the picker.
		try {
			birthdateEt.setText(user.getBirthdate() != null ? Constants.DATE_FORMAT_RESERVATION_DAY.format(Constants.DATE_FORMAT_SERVICE_RETURN.parse(user.getBirthdate())) : "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Focusing the field opens the picker, so the date is chosen there rather than typed.
		birthdateEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getSupportFragmentManager(), "datePicker");
				}
			}
		});
	}

	/*********************** Listeners *****************************/

	@Override
	public void onClick(View v) {
		// Overrides the base onClick without calling it, so none of the base required-field checks
		// run here.
		setSupportProgressBarIndeterminateVisibility(true);

		// If neither button is checked, no gender is sent.
		int radioButtonId = genderRb.getCheckedRadioButtonId();
		if(radioButtonId == R.id.gender_male){
			genderChoice = "M";
		}else if(radioButtonId == R.id.gender_female){
			genderChoice = "F";
		}else {
			genderChoice = "";
		}

		// Same position-to-code mapping as assignTextFields. Position 0 or any other position
		// gives "", which setUserDetails sends as null.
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

		// Kept for checkLanguage, which the OK button of the success dialog runs.
		proposedLang = langChoice;

		setUserDetails();
	}

	public void showDatePickerDialog(View v) {
		int viewId = v.getId();
		// Only the birthdate view opens the picker; any other view passed in is ignored.
		if (viewId == R.id.birthdate) {
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.show(getSupportFragmentManager(), "datePicker");
		}
	}


	/**
	 * Static, so it holds no reference to the activity and reads and writes the date only through
	 * the static fields.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Opens on today's date until a date has been picked, then on the stored mYear, mMonth
			// and mDay.
			if (birthdateAsGregorianCalendar == null)
				return new DatePickerDialog(getActivity(), this, year, month, day);
			else
				return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			mYear = year;
			mMonth = month;
			mDay = day;
			// Setting this calendar is what makes setUserDetails include a birth date.
			birthdateAsGregorianCalendar = new GregorianCalendar(year, month, day);
			updateDisplay();
		}
	}


	private static void updateDisplay() {
		// Writes month/day/year with the month turned one-based, plus a trailing space. Picking 5
		// March 1990 gives mMonth 2 and the text "3/5/1990 ".
		birthdateEt.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/").append(mYear).append(" "));
	}

	@Override
	public void onUserDetailsReceveid() {
		// The form is filled on the UI thread because this work touches views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				assignTextFields();
				setSupportProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	public void onUserDetailsSet() {
		Log.d(LOG_TAG, "user details set! ");

		// Shown without arguments, so it is the success dialog whose OK applies the language and
		// finishes the activity.
		DialogFragment newFragment = new SetUserDetailsDialogFragment();
		newFragment.show(getSupportFragmentManager(), "Registration status");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Binds the base fields and their spinner listener again before
				// showConfirmationDialog, which shows a dialog only if this instance has not shown
				// one through it yet.
				initFields();
				setSupportProgressBarIndeterminateVisibility(false);
				showConfirmationDialog();
			}
		});
	}


	/**
	 * Both loaders are given this handler. Only what 2011 is handled, and it carries the service
	 * error text under "bundleKeyError".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2011:
				Bundle b = msg.getData();
				errorMsgFromSetUserDetails = b.getString("bundleKeyError");

				setSupportProgressBarIndeterminateVisibility(false);

				// Arguments mark this as an error dialog, whose OK closes it without finishing the
				// activity.
				DialogFragment newFragment = new SetUserDetailsDialogFragment();
				Bundle detailsErrorbundle = new Bundle();
				detailsErrorbundle.putString(BUNDLE_ERROR_MSG_KEY, errorMsgFromSetUserDetails);
				newFragment.setArguments(detailsErrorbundle);
				newFragment.show(getSupportFragmentManager(), "Registration status");

				break;
			}
		}
	};
}
