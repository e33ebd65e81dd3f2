/*
 * Collects the guest's contact details for a reservation and checks them. onViewCreated binds the
 * fields. assignTextFields fills them from RestoApplication.user and a stored phone preference.
 * isFormValid flags each invalid field, writes the entered phone back onto the user, and turns the
 * gender buttons and language spinner into codes. The host reads those codes and the fields
 * through the getters. Both methods need the view to exist; spinner positions 1, 2 and 3 stand for
 * FR, NL and EN in both.
 */
package net.ralleria.restolibrary.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.User;
import net.ralleria.restolibrary.view.utils.RegExpressionValidator;

public class MakeReservation_userInfoFragment extends SherlockFragment {

    public static final String TAG = MakeReservation_userInfoFragment.class.getName();

    // Edit Text Firstname, lastname, email, phone number
    protected EditText firstNameEt, lastNameEt, emailEt, phoneNumberEt;
    protected RadioButton gender_M, gender_F;
    /**
     * "M" or "F" after isFormValid; assignTextFields copies it from the user, so it may be null
     * before validation.
     */
    protected String genderChoice = "";
    protected Spinner languageSpinner;
    /**
     * "FR", "NL", "EN", or empty when no language is chosen.
     */
    public String langChoice = "";
    /**
     * Reset to true at the start of every isFormValid call.
     */
    protected Boolean isValid = true;

    // radiobutton
    protected RadioGroup genderRb;

    public EditText getFirstNameEt() {
        return firstNameEt;
    }

    public EditText getLastNameEt() {
        return lastNameEt;
    }

    public EditText getEmailEt() {
        return emailEt;
    }

    public EditText getPhoneNumberEt() {
        return phoneNumberEt;
    }

    public String getGenderChoice() {
        return genderChoice;
    }

    public String getLangChoice() {
        return langChoice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_user_info, null);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onViewCreated(View view, Bundle arg1) {
        firstNameEt = (EditText) view.findViewById(R.id.firstname);
        lastNameEt = (EditText) view.findViewById(R.id.lastname);
        emailEt = (EditText) view.findViewById(R.id.email);
        phoneNumberEt = (EditText) view.findViewById(R.id.phoneNumber);
        gender_M = (RadioButton) view.findViewById(R.id.gender_male);
        gender_F = (RadioButton) view.findViewById(R.id.gender_female);

        phoneNumberEt = (EditText) view.findViewById(R.id.phoneNumber);
        genderRb = (RadioGroup) view.findViewById(R.id.gender_radioGroup);
        languageSpinner = (Spinner) view.findViewById(R.id.languageSpinner);
        // Any selection clears the red background, including position 0. isFormValid colours it
        // red again when no real language is chosen.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                languageSpinner.setBackgroundColor(getResources().getColor(R.color.transparent));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                languageSpinner.setBackgroundColor(getResources().getColor(R.color.redWarningText));

            }

        });
        super.onViewCreated(view, arg1);
    }

    public void assignTextFields() {

        // Must be non-null; its fields are read without a check.
        User user = RestoApplication.user;

        firstNameEt.setText(user.getFirstName());
        lastNameEt.setText(user.getLastName());
        emailEt.setText(user.getEmail());
        // Mode 0 is Context.MODE_PRIVATE. An empty default leaves the field blank when no phone
        // was stored.
        SharedPreferences settings = getActivity().getSharedPreferences("pref", 0);
        String phone = settings.getString("phone", "");

        // The stored preference is overwritten by the user's own phone number when one is set.
        phoneNumberEt.setText(phone);
        if (user.getPhoneNumber() != null && user.getPhoneNumber().length() > 0) {
            phoneNumberEt.setText(user.getPhoneNumber());
        }

        // A null language becomes "". Any value other than exact "FR", "NL" or "EN" leaves the
        // spinner where it was.
        langChoice = user.getLang() != null ? user.getLang() : "";
        if (langChoice.equals("FR")) {
            languageSpinner.setSelection(1);
        } else if (langChoice.equals("NL")) {
            languageSpinner.setSelection(2);
        } else if (langChoice.equals("EN")) {
            languageSpinner.setSelection(3);
        }

        // Any non-null value other than "M" checks the female button; null checks neither.
        genderChoice = user.getGender();
        if (genderChoice != null) {
            if (genderChoice.equals("M")) {
                gender_M.setChecked(true);
            } else {
                gender_F.setChecked(true);
            }
        }
    }

    /**
     * Runs every check without stopping at the first failure, so all errors show at once. The
     * result is false if any check failed.
     */
    public Boolean isFormValid() {

        isValid = true;

        // Check if at least name is filled
        if (firstNameEt.getText().toString().length() == 0) {
            firstNameEt.setError(getText(R.string.registration_firstname_error));
            isValid = false;
        }

        // Check if last name is filled
        if (lastNameEt.getText().toString().length() == 0) {
            lastNameEt.setError(getText(R.string.registration_lastname_error));
            isValid = false;
        }

        // Check phone number is filled
        if (phoneNumberEt.getText().toString().length() == 0) {
            phoneNumberEt.setError(getText(R.string.registration_phonenumber_error));
            isValid = false;
        } else {
            // The phone is copied onto the shared user even when other fields fail, and the user
            // may be null here.
            User user = RestoApplication.user;
            if (user != null) {
                user.setPhoneNumber(phoneNumberEt.getText().toString());
            }
        }

        // Check email address matched regex (abc@avc.ap)
        emailEt.setText(emailEt.getText().toString().trim());
        RegExpressionValidator validator = new RegExpressionValidator(emailEt, (String) getText(R.string.regex_email));

        if (!validator.validate().isValid()) {
            emailEt.setError(getText(R.string.registration_email_error));
            isValid = false;
        }

        // Item id 0 counts as no language. That is the placeholder entry when the spinner's
        // adapter uses positions as ids.
        if (languageSpinner.getSelectedItemId() == 0) {
            isValid = false;
            languageSpinner.setBackgroundColor(getResources().getColor(R.color.redWarningText));
        }

        // Gender is not required: with no button checked it defaults to "M".
        int i = genderRb.getCheckedRadioButtonId();
        if (i == R.id.gender_male) {
            genderChoice = "M";
        } else if (i == R.id.gender_female) {
            genderChoice = "F";
        } else {
            genderChoice = "M";
        }

        // Reverses the mapping in assignTextFields; position 0 or any other position gives an
        // empty code.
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

        return isValid;

    }

}
