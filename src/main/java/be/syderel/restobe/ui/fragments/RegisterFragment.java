package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.RegistrationUser;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A class that handles the logic of the registration screen.
 */
public class RegisterFragment extends BaseFragment
{

    /**
     * Implemented by the hosting context; onAttach throws if the context does not implement it, so
     * the fragment cannot be attached without one.
     */
    public interface OnFragmentInteractionListener
    {
        void onRegistered();
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private AppCompatEditText mFirstNameEditText;
    private AppCompatEditText mLastNameEditText;
    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPhoneEditText;
    private AppCompatEditText mPasswordEditText;
    private AppCompatButton mRegisterButton;
    private AppCompatRadioButton mRadioMale;
    private AppCompatRadioButton mRadioFemale;

    //Empty constructor
    public RegisterFragment()
    {
    }

    /**
     * Order matters: view references must be fetched before the phone watcher and the click
     * listener are attached to them.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Register new Analytics screen
        setAnalyticsScreen("Registration");
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        getViewReferences(view);

        setupEditTexts();

        setClickListeners();

        return view;
    }

    /**
     * Get a reference to each view defined in layout
     *
     * @param view the parent view
     */
    private void getViewReferences(View view)
    {
        // Lets the base fragment find its own views, which setLoading relies on through
        // super.setLoading.
        setupBaseFragment(view);
        mRadioMale = (AppCompatRadioButton)view.findViewById(R.id.register_screen_radio_button_male);
        mRadioFemale = (AppCompatRadioButton)view.findViewById(R.id.register_screen_radio_button_female);
        mFirstNameEditText = (AppCompatEditText)view.findViewById(R.id.register_screen_firstname_field);
        mLastNameEditText = (AppCompatEditText)view.findViewById(R.id.register_screen_lastname_field);
        mEmailEditText = (AppCompatEditText)view.findViewById(R.id.register_screen_email_field);
        mPhoneEditText = (AppCompatEditText)view.findViewById(R.id.register_screen_phone_field);
        mPasswordEditText = (AppCompatEditText)view.findViewById(R.id.register_screen_password_field);
        mRegisterButton = (AppCompatButton)view.findViewById(R.id.register_screen_cta_button);
    }

    /**
     * Setup input formatting for the edittexts
     */
    private void setupEditTexts()
    {
        //Format the phone number field according to the users default country
        mPhoneEditText
                .addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
    }

    /**
     * Set on click listeners for all views which support click listeners
     */
    private void setClickListeners()
    {
        // Validation runs in two stages: the form check first, then the phone number check on the
        // built user, so each failure gets its own message.
        mRegisterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                //Check if all fields are filled in
                if (allFieldsFilledIn())
                {
                    //Create user from input
                    RegistrationUser user = getRegistrationUserFromEditTexts();
                    //Check if the filled in phone number is valid
                    if (getContext() != null && StringUtils.isValidPhoneNumber(getContext(), user.getPhone()))
                    {
                        //Start registration process
                        register(user);
                    }
                    else
                    {
                        //Show error message to the user
                        if (getContext() != null)
                        {
                            // The phone error dialog is only shown while a context exists; after
                            // detach the click is silently ignored.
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
     *
     * @return boolean representing true/false all fields filled in
     */
    private boolean allFieldsFilledIn()
    {
        // The email must be non-empty and also match the platform email pattern; a non-matching
        // email is reported as an empty-fields error, not a separate message.
        return (mRadioMale.isChecked() || mRadioFemale.isChecked()) && !ViewUtils
                .isEmpty(mFirstNameEditText) && !ViewUtils.isEmpty(mLastNameEditText) && !ViewUtils
                .isEmpty(mEmailEditText) && Patterns.EMAIL_ADDRESS.matcher(mEmailEditText.getText().toString())
                .matches() && !ViewUtils.isEmpty(mPhoneEditText) && !ViewUtils.isEmpty(mPasswordEditText);
    }

    /**
     * Returns a registration user object from all EditText's
     *
     * @return Registration user with details from user
     */
    private RegistrationUser getRegistrationUserFromEditTexts()
    {
        // Gender is derived only from the male button; any other state becomes "F", which is safe
        // only because allFieldsFilledIn already required one of the two buttons to be checked.
        String gender = mRadioMale.isChecked() ? "M" : "F";
        String firstName = ViewUtils.getTextFromEditText(mFirstNameEditText);
        String lastName = ViewUtils.getTextFromEditText(mLastNameEditText);
        String email = ViewUtils.getTextFromEditText(mEmailEditText);
        String phone = ViewUtils.getTextFromEditText(mPhoneEditText);
        String password = ViewUtils.getTextFromEditText(mPasswordEditText);
        return new RegistrationUser(gender, firstName, lastName, email, phone, password);
    }

    /**
     * Try to register the user using webservice. Show loading animation.
     */
    private void register(final RegistrationUser registrationUser)
    {
        // The button is disabled while loading, which blocks double submits until every path below
        // turns loading off again.
        setLoading(true);
        Webservices.getInstance(getContext())
                .createUser(registrationUser, new Response.Listener<String>()
                {
                    // A success answer keeps loading on here; handleRegistrationResponse and the
                    // follow-up update call are responsible for turning it off. After detach only
                    // a created account goes on, to its update call.
                    @Override public void onResponse(String response)
                    {
                        if (!isAdded() && (response == null || !response.contains("<status>success</status>")))
                        {
                            return;
                        }
                        if (response != null)
                        {
                            handleRegistrationResponse(response, registrationUser);
                        }
                        else
                        {
                            //Response was not valid
                            setLoading(false);
                            AlertDialogUtils.showDialog(getContext(),
                                    getResources().getString(R.string.error_unknown));
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override public void onErrorResponse(VolleyError error)
                    {
                        //Hide loading animation
                        setLoading(false);
                        if (!isAdded())
                        {
                            return;
                        }
                        //Directly show unknown error message
                        AlertDialogUtils.showDialog(getContext(),
                                getResources().getString(R.string.error_unknown));
                    }
                });
    }

    /**
     * The create-user answer is matched by plain substring search for status tags, not parsed; any
     * answer with neither tag, including an empty one, falls through to the unknown error.
     */
    private void handleRegistrationResponse(String response, RegistrationUser restoUser)
    {
        //Check if response contains the user already exists error message
        if (response.contains("<status>create_failed</status>"))
        {
            setLoading(false);
            AlertDialogUtils.showDialog(getContext(),
                    getResources().getString(R.string.error_register_user_already_exists));
        }
        //Check if response contains the success message
        else if (response.contains("<status>success</status>"))
        {
            // Loading is deliberately left on because a second request follows; it is cleared in
            // the update callbacks.
            updateUserWithMyRestoAPI(restoUser);
        }
        else
        {
            //Directly show unknown error message
            setLoading(false);
            AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_unknown));
        }
    }

    /**
     * Update the newly created user through the MyResto API. When the server returns the user, store it and
     * notify the listener once the success dialog is confirmed.
     *
     * @param registrationUser the user details entered in the registration form
     */
    private void updateUserWithMyRestoAPI(final RegistrationUser registrationUser)
    {
        // Registration is two requests: the account is created first, then the entered fields are
        // pushed through the update call to get the full server user.
        final MyRestoUser restoUser = registrationUser.setNotNullFieldsInRestoUser(new MyRestoUser());
        Webservices.getInstance(getContext()).updateUser(restoUser, new Response.Listener<JSONObject>()
        {
            @Override public void onResponse(JSONObject response)
            {
                // Cleared before any branch so the button is re-enabled on every outcome of the
                // second request.
                setLoading(false);
                if (!isAdded())
                {
                    return;
                }
                //Check if server response is valid
                if (response != null)
                {
                    //Check if server response contains user json
                    MyRestoUser myRestoUser = new Gson().fromJson(response.toString(), MyRestoUser.class);
                    //If resto user is not null, registration was successful
                    if (myRestoUser != null)
                    {
                        // The controller gets the user as soon as the server returns it, but the
                        // user is only persisted to preferences when the dialog button is pressed;
                        // dismissing the dialog any other way skips the save and the listener
                        // call.
                        MyRestoUserController.getInstance().setUser(myRestoUser);
                        //Refresh the business lists
                        MyRestoUserController.getInstance().refreshBusinessLists(getContext());
                        final Context appContext = getContext().getApplicationContext();
                        AlertDialogUtils
                                .showDialogWithOneButton(getContext(),
                                        getResources().getString(R.string.success_register),
                                        getResources().getString(R.string.dialog_cta_ok),
                                        new DialogInterface.OnClickListener()
                                        {
                                            // Runs after the dialog is confirmed, possibly after
                                            // detach, so the user is saved through the
                                            // application context and a null listener is skipped.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                //Save the registered user to sharedpreferences
                                                PreferencesHelper.saveRestoUser(appContext, myRestoUser);
                                                //Registration was successful. Notify the listener
                                                if (mListener != null)
                                                {
                                                    mListener.onRegistered();
                                                }
                                            }
                                        });
                    }
                    else
                    {
                        AlertDialogUtils.showDialog(getContext(),
                                getResources().getString(R.string.error_unknown));
                    }
                }
                else
                {
                    AlertDialogUtils
                            .showDialog(getContext(), getResources().getString(R.string.error_unknown));
                }
            }
        }, new Response.ErrorListener()
        {
            @Override public void onErrorResponse(VolleyError error)
            {
                setLoading(false);
                if (!isAdded())
                {
                    return;
                }
                AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Update the loading state and the register button
     *
     * @param isLoading boolean representing the loading state
     */
    @Override
    void setLoading(boolean isLoading)
    {
        // The button is only touched while attached, because callbacks can arrive after the
        // fragment has left its activity and getResources would then fail.
        super.setLoading(isLoading);
        if (getActivity() != null && isAdded())
        {
            mRegisterButton.setEnabled(!isLoading);
            // The label is cleared while loading, leaving room for the loading indicator from the
            // base fragment.
            mRegisterButton.setText(isLoading ? "" : getResources().getString(R.string.register_screen_cta));
        }
    }

    /**
     * Fails fast with a RuntimeException so a missing listener shows up at attach time rather than
     * after a successful registration.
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
