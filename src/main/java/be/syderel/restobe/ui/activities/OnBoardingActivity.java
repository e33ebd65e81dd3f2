/*
 * Runs the first-launch intro and the sign-in choices. Intent extras set flags that decide which
 * intro pages the pager adapter gets, whether skip or close shows, and what the adapter does with
 * the other two flags. Picking an option in a pager fragment swaps the pager for a login, register
 * or guest fragment and sets shouldInterceptBackPress, so back returns to the pager instead of
 * closing. Facebook sign-in runs through the CallbackManager, a Graph "me" request, then server
 * calls that look up, update or create the account before saving it and closing; most failures
 * show an error and clear the spinner on the login page.
 */
package be.syderel.restobe.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.OnBoardingScreenData;
import be.syderel.restobe.dto.myresto.FacebookUser;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.ui.adapters.OnBoardingPagerAdapter;
import be.syderel.restobe.ui.fragments.LoginFragment;
import be.syderel.restobe.ui.fragments.OnBoardingLoginFragment;
import be.syderel.restobe.ui.fragments.RegisterFragment;
import be.syderel.restobe.ui.fragments.RegisterGuestFragment;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.JSONUtils;
import be.syderel.restobe.utils.KeyboardUtil;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingActivity extends BackgroundVideoActivity implements OnBoardingLoginFragment.OnFragmentInteractionListener, LoginFragment.OnFragmentInteractionListener, RegisterFragment.OnFragmentInteractionListener, RegisterGuestFragment.OnFragmentInteractionListener {

    /**
     * Extra keys read in verifyIntent; each holds a boolean, and a missing key leaves its flag
     * false.
     */
    public static final String SHOW_ONLY_LOGIN_KEY = "show_only_login";
    public static final String HIDE_LOGIN_KEY = "hide_login";
    public static final String SHOW_CONTINUE_WITHOUT_PROFILE_KEY ="continue_without_profile";
    /**
     * Key under which onGuestInfoEntered puts the guest MyRestoUser in the result intent.
     */
    public static final String RESULT_GUEST_USER_KEY = "result_guest_user";

    /**
     * True while a login, register or guest fragment replaces the pager; onBackPressed then
     * restores the pager instead of leaving the activity.
     */
    private boolean shouldInterceptBackPress;

    //region Views
    private AppCompatTextView mSkipOnBoarding;
    private AppCompatImageButton mCloseOnBoarding;
    private AppCompatImageButton mBackArrow;
    private ViewPager mViewPager;
    private FrameLayout mLoginRegisterFragmentContainer;
    private TabLayout mTabLayout;
    //endregion

    //region Adapters & callbacks
    private OnBoardingPagerAdapter mOnBoardingPagerAdapter;
    /**
     * Receives Facebook login results; onActivityResult must forward to it, or the callbacks
     * registered in setupFacebookCallback never fire.
     */
    private CallbackManager mCallbackManager;
    //endregion

    //region Vars
    private boolean mShowOnlyLogin;
    /**
     * Not read here beyond being handed to the pager adapter in setupOnBoarding, where their
     * effect is decided.
     */
    private boolean mHideLogin;
    private boolean mShowContinueWithoutProfile;
    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnalyticsScreen("Onboarding");
        setContentView(R.layout.activity_on_boarding);
        // Marks the first launch as done as soon as this screen opens, whether or not the user
        // goes through it.
        PreferencesHelper.setFirstAppLaunch(this, false);
        // Enable this flag to draw under the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // verifyIntent must run before the setup calls, since setupSkipOrClose and setupOnBoarding
        // read the flags it sets, and setupViewReferences must run before any step that touches a
        // view.
        verifyIntent();
        setupViewReferences();
        setupClickListener();
        setupSkipOrClose();
        setupViewPager();
        setupFacebookCallback();
        setupBackgroundVideo();
        // The adapter is attached last, after the TabLayout has been linked to the pager in
        // setupViewPager, so the tabs are built from the pages set here.
        setupOnBoarding();
    }
    //endregion

    //region Setup
    private void verifyIntent() {
        // Both flags start false so a missing extra means the default layout with intro pages and
        // login.
        this.mShowOnlyLogin = false;
        this.mHideLogin = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(SHOW_ONLY_LOGIN_KEY)) {
                this.mShowOnlyLogin = getIntent().getBooleanExtra(SHOW_ONLY_LOGIN_KEY, false);
            }
            if (getIntent().getExtras().containsKey(HIDE_LOGIN_KEY)) {
                this.mHideLogin = getIntent().getBooleanExtra(HIDE_LOGIN_KEY, false);
            }
            if (getIntent().getExtras().containsKey(SHOW_CONTINUE_WITHOUT_PROFILE_KEY)) {
                this.mShowContinueWithoutProfile = getIntent().getBooleanExtra(SHOW_CONTINUE_WITHOUT_PROFILE_KEY, false);
            }
        }
    }

    @Override
    protected void setupViewReferences() {
        super.setupViewReferences();
        mSkipOnBoarding = findViewById(R.id.onboarding_skip);
        mCloseOnBoarding = findViewById(R.id.onboarding_close);
        mBackArrow = findViewById(R.id.onboarding_back);
        mViewPager = findViewById(R.id.onboarding_view_pager);
        mLoginRegisterFragmentContainer = findViewById(R.id.fragment_container);
        mTabLayout = findViewById(R.id.onboarding_tab_layout);
    }

    private void setupClickListener() {
        //OnClickListener to close the OnBoarding
        View.OnClickListener closeOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so a caller that started this for a result
                // receives RESULT_CANCELED.
                finish();
            }
        };
        mSkipOnBoarding.setOnClickListener(closeOnClick);
        mCloseOnBoarding.setOnClickListener(closeOnClick);
        //OnClickListener to go back to the onboarding
        // if there is no fragment and to go back to the fragment if there is one
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the arrow follows the same rule as the hardware
                // back key: back to the pager from a fragment, otherwise close.
                onBackPressed();
            }
        });
    }

    private void setupSkipOrClose() {
        // Exactly one of close and skip is visible: close in login-only mode, where there are no
        // intro pages to skip, and skip otherwise.
        this.mCloseOnBoarding.setVisibility(this.mShowOnlyLogin ? View.VISIBLE : View.GONE);
        this.mSkipOnBoarding.setVisibility(this.mShowOnlyLogin ? View.GONE : View.VISIBLE);
    }

    private void setupViewPager() {
        // Keeps three pages on each side of the current one alive, so swiping among the intro
        // pages does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupFacebookCallback() {
        mCallbackManager = CallbackManager.Factory.create();
        // LoginManager is a shared instance; the callbacks below are delivered only through this
        // activity's CallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A success only gives an access token; the loading state stays on while
                        // the profile fields are fetched.
                        getFacebookInfo(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only turns the spinner off, with no message.
                        stopLoadingFacebook();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        AlertDialogUtils.showDialog(OnBoardingActivity.this, getResources().getString(R.string.error_unknown));
                        stopLoadingFacebook();
                    }
                });
    }

    private void getFacebookInfo(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Each field is read from the Graph response, which carries only the
                        // fields requested in the parameters set below.
                        String id = JSONUtils.getString(object, "id");
                        String email = JSONUtils.getString(object, "email");
                        String firstName = JSONUtils.getString(object, "first_name");
                        String lastName = JSONUtils.getString(object, "last_name");
                        FacebookUser user = new FacebookUser(id, email, firstName, lastName);
                        // true makes the lookup merge the Facebook data into an existing account
                        // before logging in.
                        verifyIfUserExistsOrCreateNewOne(user, true);
                    }
                });
        Bundle parameters = new Bundle();
        // Without this parameter the me request returns only its default fields; email is needed
        // because the server lookup is keyed on it.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void stopLoadingFacebook() {
        // Clears the spinner only when the page shown by the pager is an OnBoardingLoginFragment;
        // the size check stops get() going out of range, e.g. current item 4 with only 4 shown
        // fragments registered skips the call.
        if (mOnBoardingPagerAdapter != null && mOnBoardingPagerAdapter.getShownFragments().size() > mViewPager.getCurrentItem() && mOnBoardingPagerAdapter.getShownFragments().get(mViewPager.getCurrentItem()) != null &&
                mOnBoardingPagerAdapter.getShownFragments().get(mViewPager.getCurrentItem()) instanceof OnBoardingLoginFragment) {
            ((OnBoardingLoginFragment) mOnBoardingPagerAdapter.getShownFragments().get(mViewPager.getCurrentItem())).setLoading(false);
        }
    }

    /**
     * Looks the account up by the Facebook email. Traced: the first call (true) finds the user,
     * updates it with the Facebook data, and on success calls this again with false, which finds
     * it again and finishes the login. A null response or a null parsed user leads to creating the
     * account instead.
     */
    private void verifyIfUserExistsOrCreateNewOne(final FacebookUser facebookUser, final boolean forceUpdateUser) {
        Webservices.getInstance(this).getUser(facebookUser.getEmail(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //User exists, let's get it and login
                if (response != null) {
                    Gson gson = new Gson();
                    MyRestoUser user = gson.fromJson(response.toString(), MyRestoUser.class);
                    if (user != null) {
                        if (forceUpdateUser) {
                            updateRestoUserWithFacebookInfo(facebookUser, user);
                        } else {
                            finishLoginWithFacebook(user);
                        }
                    } else {
                        //Impossible here, but just in case
                        createRestoUserFromFacebook(facebookUser);
                    }
                } else {
                    //User does not exist: let's create it
                    createRestoUserFromFacebook(facebookUser);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a JSON parse failure is taken to mean the user does not exist; any other
                // error ends the login with a message.
                if (error != null && error.getCause() instanceof JSONException) {
                    //User does not exist: let's create it
                    createRestoUserFromFacebook(facebookUser);
                } else {
                    onFailFacebookLogin();
                }
            }
        });
    }

    /**
     * Copies the Facebook fields onto the fetched user and sends it back; the parsed reply is only
     * checked for null, and the lookup then runs again with false so the saved user is the
     * server's copy.
     */
    private void updateRestoUserWithFacebookInfo(final FacebookUser facebookUser, MyRestoUser user) {
        user.updateWithFacebookInfo(facebookUser);
        Webservices.getInstance(this).updateUser(user, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    MyRestoUser user = gson.fromJson(response.toString(), MyRestoUser.class);
                    if (user != null) {
                        verifyIfUserExistsOrCreateNewOne(facebookUser, false);
                    } else {
                        onFailFacebookLogin();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailFacebookLogin();
            }
        });
    }

    /**
     * Creates the account, then calls the Facebook login endpoint, and only after that repeats the
     * lookup with false so the user that gets saved comes from the server; the create and login
     * response bodies are not read.
     */
    private void createRestoUserFromFacebook(final FacebookUser user) {
        Webservices.getInstance(this).createUser(user, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Webservices.getInstance(OnBoardingActivity.this).loginFacebookUser(user, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        verifyIfUserExistsOrCreateNewOne(user, false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFailFacebookLogin();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailFacebookLogin();
            }
        });
    }

    /**
     * Shared end for the server steps that fail: generic error dialog and spinner off, while the
     * activity stays open.
     */
    private void onFailFacebookLogin() {
        AlertDialogUtils.showDialog(this, getResources().getString(R.string.error_unknown));
        stopLoadingFacebook();
    }

    private void finishLoginWithFacebook(MyRestoUser user) {
        // The user is stored before the dialog appears, so saving does not depend on the OK tap;
        // only finish waits for it.
        PreferencesHelper.saveRestoUser(this, user);
        stopLoadingFacebook();
        AlertDialogUtils.showDialogWithOneButton(this, getResources().getString(R.string.success_login), getResources().getString(R.string.dialog_cta_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    private void setupOnBoarding() {
        ArrayList<OnBoardingScreenData> onBoardingContent = new ArrayList<>();
        // In login-only mode the list stays empty and the tabs are hidden, so the adapter receives
        // no intro pages.
        if (!mShowOnlyLogin) {
            //Search
            OnBoardingScreenData onBoardingData1 = new OnBoardingScreenData(R.drawable.ic_search_white,
                    getResources().getString(R.string.onboarding_screen_1_title),
                    getResources().getString(R.string.onboarding_screen_1_body));
            //Account
            OnBoardingScreenData onBoardingData2 = new OnBoardingScreenData(R.drawable.ic_account_white,
                    getResources().getString(R.string.onboarding_screen_2_title),
                    getResources().getString(R.string.onboarding_screen_2_body));
            //Review
            OnBoardingScreenData onBoardingData3 = new OnBoardingScreenData(R.drawable.ic_review_white,
                    getResources().getString(R.string.onboarding_screen_3_title),
                    getResources().getString(R.string.onboarding_screen_3_body));
            //Reservation
            OnBoardingScreenData onBoardingData4 = new OnBoardingScreenData(R.drawable.ic_reservations_white,
                    getResources().getString(R.string.onboarding_screen_4_title),
                    getResources().getString(R.string.onboarding_screen_4_body));

            // Insertion order is page order: search, account, review, reservation.
            onBoardingContent.add(onBoardingData1);
            onBoardingContent.add(onBoardingData2);
            onBoardingContent.add(onBoardingData3);
            onBoardingContent.add(onBoardingData4);
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        mOnBoardingPagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), onBoardingContent, mHideLogin, mShowContinueWithoutProfile);
        mViewPager.setAdapter(mOnBoardingPagerAdapter);
    }

    private void setupActivityUIForLoginRegisterFragment() {
        // Set together with the view swap so the next back press, hardware or arrow, restores the
        // pager.
        shouldInterceptBackPress = true;
        mViewPager.setVisibility(View.GONE);
        mLoginRegisterFragmentContainer.setVisibility(View.VISIBLE);
        // Both close and skip are hidden here; the back arrow takes their place while a form is
        // shown.
        mCloseOnBoarding.setVisibility(View.GONE);
        mSkipOnBoarding.setVisibility(View.GONE);
        mBackArrow.setVisibility(View.VISIBLE);
    }

    private void setupActivityUIForOnBoarding() {
        // Hides any keyboard the form left open before its container is hidden.
        KeyboardUtil.hideKeyboard(this, getCurrentFocus());
        shouldInterceptBackPress = false;
        mViewPager.setVisibility(View.VISIBLE);
        mLoginRegisterFragmentContainer.setVisibility(View.GONE);
        // Restores close or skip according to mShowOnlyLogin, undoing what
        // setupActivityUIForLoginRegisterFragment hid.
        setupSkipOrClose();
        mBackArrow.setVisibility(View.GONE);
    }
    //endregion

    //region Callback OnBoardingLoginFragment
    @Override
    public void onLoginOptionSelected(String action) {
        // An action other than these three adds no fragment, but the UI still switches to the
        // fragment container below.
        switch (action) {
            case "login_resto":
                showFragment(new LoginFragment());
                break;
            case "login_register":
                showFragment(new RegisterFragment());
                break;
            case "login_guest":
                showFragment(new RegisterGuestFragment());
                break;
        }
        setupActivityUIForLoginRegisterFragment();
    }
    //endregion

    //region Callback LoginFragment
    @Override
    public void onLoggedIn() {
        // Finishes without setting a result, the same as onRegistered below.
        this.finish();
    }
    //endregion

    //region Callback RegisterFragment
    @Override
    public void onRegistered() {
        this.finish();
    }
    //endregion

    //region Callback RegisterGuestFragment
    @Override
    public void onGuestInfoEntered(MyRestoUser user) {
        Intent resultIntent = new Intent();
        // putExtra accepts the user only because MyRestoUser is Parcelable or Serializable.
        resultIntent.putExtra(RESULT_GUEST_USER_KEY, user);
        // RESULT_OK marks the guest path; the caller reads the user back under
        // RESULT_GUEST_USER_KEY.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Facebook SDK gets its login result; mCallbackManager is created
        // in onCreate, before any result can arrive.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a fragment is shown, back only returns to the pager; otherwise the default
        // behaviour closes the activity.
        if (shouldInterceptBackPress) {
            setupActivityUIForOnBoarding();
        } else {
            super.onBackPressed();
        }
    }
}
