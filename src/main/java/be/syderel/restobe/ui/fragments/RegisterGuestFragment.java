package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.utils.ViewUtils;

import java.util.Locale;

/**
 * Fragment containing an input screen to enter name, phone and email.
 */
public class RegisterGuestFragment extends BaseFragment
{

    /**
     * Unlike the register screen, this one collects no password or gender and makes no network
     * call; the result is handed straight to the host.
     */
    private AppCompatButton mContinueButton;
    private AppCompatEditText mFirstNameEditText;
    private AppCompatEditText mLastNameEditText;
    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPhoneEditText;
    /**
     * Null outside onAttach/onDetach; the click handler checks it before calling.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Interface to pass the entered guest info back to the hosting activity
     */
    public interface OnFragmentInteractionListener
    {
        /**
         * Receives a user built from the four fields only, already validated for non-empty values,
         * email format and phone validity.
         */
        void onGuestInfoEntered(MyRestoUser user);
    }

    /**
     * View references must be set before the phone watcher and click listener are attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_register_guest, container, false);
        getViewReferences(view);
        setupEditTexts();
        setClickListeners();
        return view;
    }

    /**
     * Get references to all views defined in the layout
     * @param view the parent view
     */
    private void getViewReferences(View view)
    {
        mFirstNameEditText = (AppCompatEditText)view.findViewById(R.id.register_guest_screen_firstname_field);
        mLastNameEditText = (AppCompatEditText)view.findViewById(R.id.register_guest_screen_lastname_field);
        mEmailEditText = (AppCompatEditText)view.findViewById(R.id.register_guest_screen_email_field);
        mPhoneEditText = (AppCompatEditText)view.findViewById(R.id.register_guest_screen_phone_field);
        mContinueButton = (AppCompatButton)view.findViewById(R.id.register_guest_screen_cta_button);
    }

    /**
     * Setup input formatting for the edittexts
     */
    private void setupEditTexts()
    {
        //Format the phone number field according to the users default country
        mPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
    }

    /**
     * Set on click listeners for all views which support click listeners
     */
    private void setClickListeners() {
        // Form check first, then phone check on the trimmed user values; each failure shows a
        // different dialog.
        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                //Check if all fields are filled in
                if (allFieldsFilledIn())
                {
                    //Create user from input
                    MyRestoUser user = getRestoUserFromEditTexts();
                    //Check if the filled in phone number is valid
                    if (getContext() != null && StringUtils.isValidPhoneNumber(getContext(), user.getPhone()))
                    {
                        // Guards against a click arriving after onDetach has cleared the listener.
                        if(mListener != null)
                        {
                            mListener.onGuestInfoEntered(user);
                        }
                    }
                    else
                    {
                        //Show error message to the user
                        if (getContext() != null)
                        {
                            AlertDialogUtils.showDialog(getContext(), getResources()
                                    .getString(R.string.profile_phone_number_not_correct));
                        }
                    }
                }
                else
                {
                    //Show error message to the user
                    AlertDialogUtils.showDialog(getContext(),
                            getResources().getString(R.string.error_register_empty_fields));
                }
            }
        });
    }

    /**
     * Check if all EditText views are filled in
     * @return true if filled in
     */
    private boolean allFieldsFilledIn()
    {
        // A filled but malformed email makes this false, so it is reported with the empty-fields
        // message.
        return !ViewUtils
                .isEmpty(mFirstNameEditText) && !ViewUtils.isEmpty(mLastNameEditText) && !ViewUtils
                .isEmpty(mEmailEditText) && Patterns.EMAIL_ADDRESS.matcher(mEmailEditText.getText().toString())
                .matches() && !ViewUtils.isEmpty(mPhoneEditText);
    }

    /**
     * Create a resto user from the filled in values in the fields
     * @return the created user object
     */
    private MyRestoUser getRestoUserFromEditTexts()
    {
        String firstName = ViewUtils.getTextFromEditText(mFirstNameEditText);
        String lastName = ViewUtils.getTextFromEditText(mLastNameEditText);
        String email = ViewUtils.getTextFromEditText(mEmailEditText);
        String phone = ViewUtils.getTextFromEditText(mPhoneEditText);
        return new MyRestoUser(firstName, lastName, email, phone);
    }

    /**
     * Throws if the host does not implement the interface, so mListener is non-null for the whole
     * attached period.
     */
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

}
