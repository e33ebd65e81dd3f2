/*
 * Shows a form for editing the profile passed in through newInstance and tells the host activity
 * whether it differs from the stored values. The user travels as a parcelable argument, is read
 * back in onCreate, and onCreateView fills the fields from it before any watchers are attached.
 * After that, every text edit or radio change calls checkIfDataChanged, which reports to the host
 * through OnProfileModifiedListener. The host later calls getRestoUserFromFields to collect the
 * values, with the phone number checked first.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.RegistrationUser;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.utils.ViewUtils;

import java.util.Locale;

public class EditProfileFragment extends BaseFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    // Placeholder shown in the password field; left unchanged means the password is not updated
    private static final String DEFAULT_PASSWORD = "password";
    private static final String ARG_MY_RESTO_USER = "myRestoUser";

    private AppCompatRadioButton mMaleRadioButton;
    private AppCompatRadioButton mFemaleRadioButton;
    private AppCompatEditText mFirstNameEditText;
    private AppCompatEditText mLastNameEditText;
    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPhoneEditText;
    private AppCompatEditText mPasswordEditText;

    private OnProfileModifiedListener mListener;
    private MyRestoUser mInitialMyRestoUser;

    /**
     * Keeps the user in the arguments Bundle, so onCreate can read it back when the fragment is
     * created.
     */
    public static EditProfileFragment newInstance(MyRestoUser myRestoUser) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_MY_RESTO_USER, myRestoUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no user was passed, and then setInitialUserInfo leaves every field
            // empty.
            mInitialMyRestoUser = getArguments().getParcelable(ARG_MY_RESTO_USER);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAnalyticsScreen("Profile");
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Order matters: fields must be bound before they are filled, and filled before listeners
        // are added, so the setText calls in setInitialUserInfo do not trigger change reports.
        setupViewReferences(view);
        setInitialUserInfo();
        setupListeners();
        return view;
    }

    private void setupViewReferences(View view) {
        setupBaseFragment(view);
        mMaleRadioButton = view.findViewById(R.id.edit_profile_radio_button_male);
        mFemaleRadioButton = view.findViewById(R.id.edit_profile_radio_button_female);
        mFirstNameEditText = view.findViewById(R.id.edit_profile_firstname);
        mLastNameEditText = view.findViewById(R.id.edit_profile_lastname);
        mEmailEditText = view.findViewById(R.id.edit_profile_email);
        mPhoneEditText = view.findViewById(R.id.edit_profile_phone_number);
        mPasswordEditText = view.findViewById(R.id.edit_profile_password);
        // Clears the placeholder when the field gains focus, so the user types a new password
        // instead of appending to it. Text the user has already typed is kept.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && DEFAULT_PASSWORD.equals(String.valueOf(mPasswordEditText.getText()))) {
                    mPasswordEditText.setText("", TextView.BufferType.EDITABLE);
                }
            }
        });
    }

    private void setupListeners() {
        mMaleRadioButton.setOnCheckedChangeListener(this);
        mFemaleRadioButton.setOnCheckedChangeListener(this);
        mFirstNameEditText.addTextChangedListener(this);
        mLastNameEditText.addTextChangedListener(this);
        mEmailEditText.addTextChangedListener(this);
        mPhoneEditText.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        // The country of the default locale picks the formatting. Any separators it adds are
        // removed again in checkIfDataChanged.
        mPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
    }

    private void setInitialUserInfo() {
        if (null != mInitialMyRestoUser) {
            // Both buttons are set from the stored gender, so a value other than MALE or FEMALE
            // leaves neither checked.
            mMaleRadioButton.setChecked(mInitialMyRestoUser.getGender().equals("MALE"));
            mFemaleRadioButton.setChecked(mInitialMyRestoUser.getGender().equals("FEMALE"));
            mFirstNameEditText.setText(mInitialMyRestoUser.getFirstName());
            mLastNameEditText.setText(mInitialMyRestoUser.getLastName());
            mEmailEditText.setText(mInitialMyRestoUser.getEmail());
            mPhoneEditText.setText(mInitialMyRestoUser.getPhone());
            mPasswordEditText.setText(DEFAULT_PASSWORD);
        }
    }

    /**
     * Compares each trimmed field with the stored value and sends one combined flag to the
     * listener. The password counts as changed as soon as the field no longer reads exactly the
     * placeholder; clearing it on focus is enough.
     */
    private void checkIfDataChanged() {
        String initialFirstName = mInitialMyRestoUser.getFirstName();
        String initialLastName = mInitialMyRestoUser.getLastName();
        String initialEmail = mInitialMyRestoUser.getEmail();
        String initialPhone = mInitialMyRestoUser.getPhone() != null ? mInitialMyRestoUser.getPhone().replaceAll("[^0-9+]", "") : null;
        String initialPassword = DEFAULT_PASSWORD;
        String firstName = mFirstNameEditText.getText() != null ? mFirstNameEditText.getText().toString().trim() : "";
        String lastName = mLastNameEditText.getText() != null ? mLastNameEditText.getText().toString().trim() : "";
        String email = mEmailEditText.getText() != null ? mEmailEditText.getText().toString().trim() : "";
        // After the formatting watcher, a stored phone such as 0470123456 may read back as 0470 12
        // 34 56, so only digits and + are compared.
        String phone = mPhoneEditText.getText() != null ? mPhoneEditText.getText().toString().trim().replaceAll("[^0-9+]", "") : "";
        String password = mPasswordEditText.getText() != null ? mPasswordEditText.getText().toString().trim() : "";
        boolean isChanged = !firstName.equals(initialFirstName) ||
                !lastName.equals(initialLastName) ||
                !email.equals(initialEmail) ||
                !phone.equals(initialPhone) ||
                !initialPassword.equals(password);
        // When male is not checked, female is assumed. For example, stored "MALE" with female now
        // checked gives !"FEMALE".equals("MALE"), which is true, so the profile counts as changed.
        if (mMaleRadioButton.isChecked()) {
            isChanged = isChanged || !"MALE".equals(mInitialMyRestoUser.getGender());
        } else {
            isChanged = isChanged || !"FEMALE".equals(mInitialMyRestoUser.getGender());
        }
        // The listener is null once the fragment is detached, and then changes are not reported.
        if (null != mListener) {
            mListener.onProfileModified(isChanged);
        }
    }

    /**
     * Only afterTextChanged is used; these two callbacks are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This one watcher is registered on all five text fields, so every field gives the same
        // full comparison.
        checkIfDataChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkIfDataChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback; attaching to any other context fails at
        // once.
        if (context instanceof OnProfileModifiedListener) {
            mListener = (OnProfileModifiedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnProfileModifiedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns null when the phone number fails StringUtils validation, and then a dialog explains
     * why. It also returns null with no dialog when the fragment has no context, so callers must
     * handle null.
     */
    public RegistrationUser getRestoUserFromFields() {
        // Uses the codes "M" and "F" here, not the "MALE" and "FEMALE" values read from the stored
        // user.
        String gender = mMaleRadioButton.isChecked() ? "M" : "F";
        String firstName = ViewUtils.getTextFromEditText(mFirstNameEditText);
        String lastName = ViewUtils.getTextFromEditText(mLastNameEditText);
        String email = ViewUtils.getTextFromEditText(mEmailEditText);
        String phone = ViewUtils.getTextFromEditText(mPhoneEditText);
        // Gives a null password when the placeholder is still there, meaning the password is not
        // changed.
        String password = ViewUtils.getTextFromEditText(mPasswordEditText).equals(DEFAULT_PASSWORD) ? null : ViewUtils.getTextFromEditText(mPasswordEditText);
        if (null != getContext() && StringUtils.isValidPhoneNumber(getContext(), phone)) {
            return new RegistrationUser(gender, firstName, lastName, email, phone, password);
        } else {
            if (null != getContext()) {
                AlertDialogUtils.showDialog(getContext(),
                        getResources().getString(R.string.profile_phone_number_not_correct)
                );
            }
            return null;
        }
    }

    /**
     * Implemented by the host activity. It receives true whenever any field or the gender differs
     * from the initial profile.
     */
    public interface OnProfileModifiedListener {
        void onProfileModified(boolean isChanged);
    }
}
