/*
 * Shows the sign-in choices: the app's own login, Facebook, registration and an optional guest
 * entry. The guest option is shown only when the argument from newInstance is true. Every choice
 * except Facebook is sent to the host activity as one of the LOGIN_ string constants through
 * onLoginOptionSelected. Tapping the Facebook container turns on loading and clicks the Facebook
 * SDK LoginButton, which has public_profile and email read permissions. The host must implement
 * OnFragmentInteractionListener, which onAttach enforces.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;

import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

/**
 * The fragment is the single click listener for four views and tells them apart by id in onClick.
 */
public class OnBoardingLoginFragment extends BaseFragment implements View.OnClickListener{

    //Fragment parameters
    public static final String ARG_SHOW_CONTINUE_WITHOUT_PROFILE = "continue_without_profile";

    //Bundle data
    private boolean mShowContinueWithoutProfile;

    //<editor-fold desc="View references">
    private AppCompatButton mRestoLoginButton;
    private LoginButton mFacebookLoginButton;
    private AppCompatButton mRestoFacebookLoginAppCompatButton;
    private LinearLayout mFacebookUILoginButtonContainer;
    private AppCompatTextView mRegisterTextView;
    private AppCompatTextView mContinueWithoutProfile;
    //</editor-fold>

    /**
     * Callback mechanism for the calling activity
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment OnBoardingLoginFragment.
     */
    public static OnBoardingLoginFragment newInstance(boolean showContinueWithoutProfile) {
        OnBoardingLoginFragment fragment = new OnBoardingLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CONTINUE_WITHOUT_PROFILE, showContinueWithoutProfile);
        fragment.setArguments(args);
        return fragment;
    }

    //<editor-fold desc="Lifecycle">
    public OnBoardingLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAnalyticsScreen("Connect");
        View view = inflater.inflate(R.layout.fragment_on_boarding_login, container, false);

        // If the key is absent, the flag keeps its default of false, so the guest option stays
        // hidden.
        if (getArguments() != null && getArguments().containsKey(ARG_SHOW_CONTINUE_WITHOUT_PROFILE)) {
            mShowContinueWithoutProfile = getArguments().getBoolean(ARG_SHOW_CONTINUE_WITHOUT_PROFILE);
        }

        setupViewReferences(view);
        setupUI();
        setupClickListeners();
        setupFacebookPermissions();

        return view;
    }

    private void setupViewReferences(View view) {
        setupBaseFragment(view);
        // This SDK LoginButton is never tapped by the user here; the container's click handler
        // drives it through performClick.
        mFacebookLoginButton = view.findViewById(R.id.onboarding_login_facebook_button_hided);
        mFacebookUILoginButtonContainer = view.findViewById(R.id.onboarding_login_facebook_button_container);
        mRestoLoginButton = view.findViewById(R.id.onboarding_login_resto_button);
        mRegisterTextView =  view.findViewById(R.id.onboarding_login_register);
        mRestoFacebookLoginAppCompatButton = view.findViewById(R.id.onboarding_login_facebook_button);
        mContinueWithoutProfile = view.findViewById(R.id.onboarding_login_guest);
    }

    private void setupUI() {
        //Underline register textview
        mRegisterTextView.setPaintFlags(mRegisterTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // GONE rather than INVISIBLE, so the hidden guest option takes no space in the layout.
        mContinueWithoutProfile.setVisibility(mShowContinueWithoutProfile ? View.VISIBLE : View.GONE);
    }

    private void setupClickListeners() {
        mFacebookUILoginButtonContainer.setOnClickListener(this);
        mRestoLoginButton.setOnClickListener(this);
        mRegisterTextView.setOnClickListener(this);
        mContinueWithoutProfile.setOnClickListener(this);
    }

    private void setupFacebookPermissions() {
        // Permissions are set while the view is built, before any performClick can start the
        // Facebook login.
        mFacebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    }
    //</editor-fold>

    //<editor-fold desc="Update UI">
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // getResources and ContextCompat.getDrawable need an attached context, so without one the
        // button is left unchanged.
        if(getContext() != null) {
            mRestoFacebookLoginAppCompatButton.setText(loading ? "" : getResources().getString(R.string.onboarding_login_facebook));
            // While loading, both the label and the Facebook icon are removed from the styled
            // button; when loading ends, both are restored from resources.
            mRestoFacebookLoginAppCompatButton.setCompoundDrawablesWithIntrinsicBounds(loading ? null : ContextCompat.getDrawable(getContext(), R.drawable.ic_facebook_white), null, null, null);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Click handling">
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.onboarding_login_facebook_button_container:
                // Loading is shown before the SDK button is clicked, so the styled button is
                // already blank when the Facebook flow opens.
                setLoading(true);
                mFacebookLoginButton.performClick();
                break;
            case R.id.onboarding_login_resto_button:
                // After onDetach the listener is null, and taps on these options are then ignored.
                if(mListener != null) {
                    mListener.onLoginOptionSelected(LOGIN_RESTO);
                }
                break;
            case R.id.onboarding_login_register:
                if(mListener != null) {
                    mListener.onLoginOptionSelected(LOGIN_REGISTER);
                }
                break;
            case R.id.onboarding_login_guest:
                if(mListener != null) {
                    mListener.onLoginOptionSelected(LOGIN_GUEST);
                }
                break;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }
    //</editor-fold>

    //<editor-fold desc="Callback interface">
    /**
     * Login options passed to the calling activity
     */
    public static final String LOGIN_GUEST = "login_guest";
    /**
     * These values are what the host receives in onLoginOptionSelected, for example "login_resto"
     * for the app's own login.
     */
    public static final String LOGIN_RESTO = "login_resto";
    public static final String LOGIN_REGISTER = "login_register";
    /**
     * Callback for activities to implement to handle any required interactions with this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives one of LOGIN_GUEST, LOGIN_RESTO or LOGIN_REGISTER; Facebook login is not
         * reported through this callback.
         */
        void onLoginOptionSelected(String option);
    }
    //</editor-fold>
}
