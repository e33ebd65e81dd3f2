/*
 * Shows a username and password form and signs the user in through Webservices.login. A tap on the
 * login button rejects empty fields, otherwise sets the loading state and sends the request. On
 * success the JSON reply is parsed with Gson into a MyRestoUser and handed to
 * MyRestoUserController. The user is saved and the host activity notified through onLoggedIn only
 * after the success dialog's button is tapped. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces and onDetach clears.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Login screen with username and password.
 *
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle any required interactions, i.e: Actions
 */
public class LoginFragment extends BaseFragment {


    /**
     * Callback mechanism for the calling activity
     */
    private OnFragmentInteractionListener mListener;

    //<editor-fold desc="View references">
    private AppCompatEditText mUsernameField;
    private AppCompatEditText mPasswordField;
    private AppCompatButton mLoginButton;
    private AppCompatButton mForgotPassword;
    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports this screen to BaseFragment's analytics hook under the name "Login".
        setAnalyticsScreen("Login");
        View view =  inflater.inflate(R.layout.fragment_login, container, false);
        setupViewReferences(view);
        setClickListeners();

        return view;
    }

    private void setupViewReferences(View view) {
        // BaseFragment gets the inflated view first, and the fields below are looked up in that
        // same layout.
        setupBaseFragment(view);
        mUsernameField =  view.findViewById(R.id.login_screen_username_field);
        mPasswordField =  view.findViewById(R.id.login_screen_password_field);
        mLoginButton =  view.findViewById(R.id.login_screen_cta_button);
        mForgotPassword =  view.findViewById(R.id.login_screen_cta_forgot_password);
    }

    private void setClickListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = ViewUtils.getTextFromEditText(mUsernameField);
                String password = ViewUtils.getTextFromEditText(mPasswordField);
                // Putting the literal first means a null value is never dereferenced here, and a
                // request is only sent when neither field equals the empty string.
                if("".equals(username) || "".equals(password)){
                    AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_empty_fields));
                } else {
                    login(username, password);
                }
            }
        });

        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset-password address comes from string resources and is opened through
                // IntentUtils, not inside this fragment.
                IntentUtils.openChromeCustomTab(getContext(),getResources().getString(R.string.login_screen_password_forgot_url));
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Webservice calls">
    private void login(String username, String password) {
        // Loading is switched on before the request, so the button is disabled and a second tap
        // cannot send a parallel login.
        setLoading(true);
        Webservices.getInstance(getContext()).login(username, password,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A screen left before the answer shows nothing more.
                        if (!isAdded()) return;
                        setLoading(false);
                        if(response != null) {
                            Gson gson = new Gson();
                            // The JSONObject is serialised back to text so Gson can map it onto
                            // MyRestoUser.
                            final MyRestoUser myRestoUser = gson.fromJson(response.toString(), MyRestoUser.class);
                            // The controller receives the parsed user and starts refreshing its
                            // business lists before any dialog is shown.
                            MyRestoUserController.getInstance().setUser(myRestoUser);
                            MyRestoUserController.getInstance().refreshBusinessLists(getContext());
                            if(myRestoUser != null){
                                AlertDialogUtils.showDialogWithOneButton(getContext(), getResources().getString(R.string.success_login), getResources().getString(R.string.dialog_cta_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Saving and navigation wait for the dialog's OK button,
                                        // so the host activity is told only after the user has
                                        // acknowledged the success message.
                                        PreferencesHelper.saveRestoUser(getContext(), myRestoUser);
                                        mListener.onLoggedIn();
                                    }
                                });
                            } else {
                                AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_unknown));
                            }
                        } else {
                            AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_unknown));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        setLoading(false);

                        if(error != null && error.networkResponse != null) {
                            // Only HTTP 500 is treated as wrong credentials; any other status, for
                            // example 401 or 404, gets the generic unknown-error message.
                            if(error.networkResponse.statusCode == 500) {
                                AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_wrong));
                            } else {
                                AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_unknown));
                            }
                        } else {
                            // This branch covers errors that carry no HTTP response, such as a
                            // failed connection or a timeout.
                            AlertDialogUtils.showDialog(getContext(), getResources().getString(R.string.error_login_unknown));
                        }
                    }
                });
    }
    //</editor-fold>

    //<editor-fold desc="Update UI">

    @Override
    void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        // The button is disabled while loading and enabled again when loading ends.
        mLoginButton.setEnabled(!isLoading);
        // We don't want to show both progress bar and text on the button, so the text is
        // replaced by an empty string while loading and restored when loading is done.
        mLoginButton.setText(isLoading? "" : getResources().getString(R.string.login_screen_cta));

    }
    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host cannot receive onLoggedIn, instead of
        // failing later on the success path.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached activity from being held by this fragment.
        mListener = null;
    }
    //</editor-fold>

    /**
     * Callback for activities to implement to handle any required interactions with this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called once per successful login, after the user has been saved to preferences.
         */
        void onLoggedIn();
    }
}
