/*
 * Shows a settings screen with profile, language, three saved-business lists, onboarding and
 * contact buttons. On every start, for a logged-in user, it asks two view models for the user
 * record and the user's business lists, keyed by the stored user's email. Spinners show on the
 * related buttons until the observers bound in onCreate receive results, and both results are also
 * stored in the MyRestoUserController singleton. For a logged-out user the account group is hidden
 * and the profile button shows a prompt. A single onClick routes each button by view id to its
 * activity or helper.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.MyRestoUserBusinessesList;
import be.syderel.restobe.ui.activities.BusinessListActivity;
import be.syderel.restobe.ui.activities.EditProfileActivity;
import be.syderel.restobe.ui.activities.LanguageActivity;
import be.syderel.restobe.ui.activities.OnBoardingActivity;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.viewmodels.MyRestoUserBusinessesViewModel;
import be.syderel.restobe.viewmodels.MyRestoUserViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the click listener on all seven buttons, so onClick tells them apart by view id.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "settingsFragment";

    private AppCompatButton mUserButton;
    private AppCompatButton mLanguageButton;
    private AppCompatButton mFavoritesButton;
    private AppCompatButton mBucketListButton;
    private AppCompatButton mVisitedButton;
    private AppCompatButton mViewOnBoardingButton;
    private AppCompatButton mContactRestoButton;

    private MyRestoUserViewModel mMyRestoUserViewModel;
    private MyRestoUserBusinessesViewModel mMyRestoUserBusinessesViewModel;
    private Group mAccountGroup;
    /**
     * Last user received from the view model. The profile button opens editing only once this is
     * non-null.
     */
    private MyRestoUser mMyRestoUser;

    private ProgressBar mLoadingUser;
    private ProgressBar mLoadingFavorites;
    private ProgressBar mLoadingBucketList;
    private ProgressBar mLoadingVisited;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mMyRestoUserViewModel = ViewModelProviders.of(this).get(MyRestoUserViewModel.class);
        final Observer<MyRestoUser> userObserver = new Observer<MyRestoUser>() {
            @Override
            public void onChanged(final MyRestoUser myRestoUser) {
                // Stops the user spinner first, then hands the controller the value as received,
                // even when it is null.
                setUserData(myRestoUser);
                MyRestoUserController.getInstance().setUser(myRestoUser);
            }
        };
        this.mMyRestoUserViewModel.getMyRestoUser().observe(this, userObserver);

        this.mMyRestoUserBusinessesViewModel = ViewModelProviders.of(this).get(MyRestoUserBusinessesViewModel.class);
        final Observer<ArrayList<MyRestoUserBusinessesList>> businessesObserver = new Observer<ArrayList<MyRestoUserBusinessesList>>() {
            @Override
            public void onChanged(final ArrayList<MyRestoUserBusinessesList> lists) {
                // The controller keeps the lists, but this screen shows none of them.
                // setupUserLists only ends the list spinners.
                MyRestoUserController.getInstance().setUserBusinessList(lists);
                setupUserLists();
            }
        };
        this.mMyRestoUserBusinessesViewModel.getMyRestoUserBusinessList().observe(this, businessesObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setAnalyticsScreen("Settings");
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        getViewReferences(root);
        setOnClickListeners();
        // Runs on each view creation, so a language changed in LanguageActivity appears once the
        // view is rebuilt.
        setLanguage();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, such as after returning from
        // an activity opened here, so both requests are repeated.
        loadUserData();
        loadBusinessesList();
    }

    private void getViewReferences(final View root) {
        this.mUserButton = root.findViewById(R.id.settings_screen_profile_button);
        this.mLanguageButton = root.findViewById(R.id.settings_screen_language_button);
        this.mFavoritesButton = root.findViewById(R.id.settings_screen_favorite_button);
        this.mBucketListButton = root.findViewById(R.id.settings_screen_bucket_list_button);
        this.mVisitedButton = root.findViewById(R.id.settings_screen_visited_button);
        this.mAccountGroup = root.findViewById(R.id.settings_screen_account_group);
        this.mLoadingUser = root.findViewById(R.id.loading_indicator_user);
        this.mLoadingFavorites = root.findViewById(R.id.loading_indicator_favorite);
        this.mLoadingBucketList = root.findViewById(R.id.loading_indicator_bucket_list);
        this.mLoadingVisited = root.findViewById(R.id.loading_indicator_visited);
        this.mViewOnBoardingButton = root.findViewById(R.id.settings_screen_view_onboarding);
        this.mContactRestoButton = root.findViewById(R.id.settings_screen_contact_resto);
    }

    private void setOnClickListeners() {
        this.mUserButton.setOnClickListener(this);
        this.mLanguageButton.setOnClickListener(this);
        this.mFavoritesButton.setOnClickListener(this);
        this.mBucketListButton.setOnClickListener(this);
        this.mVisitedButton.setOnClickListener(this);
        this.mViewOnBoardingButton.setOnClickListener(this);
        this.mContactRestoButton.setOnClickListener(this);
    }

    private void setLanguage() {
        final String languageCode = PreferencesHelper.getLanguage(getContext());
        // Without a stored code the button keeps its layout text. Otherwise the code's language
        // name appears in the device's default locale, for example "fr" on an English device shows
        // "French".
        if (languageCode != null) {
            final Locale locale = new Locale(languageCode);
            this.mLanguageButton.setText(locale.getDisplayLanguage());
        }
    }

    private void loadUserData() {
        // The email sent to the view model comes from the user stored by the controller.
        if (MyRestoUserController.getInstance().isLoggedIn(getContext())) {
            setLoadingUser(true);
            this.mMyRestoUserViewModel.loadMyRestoUser(MyRestoUserController.getInstance().getUser(getContext()).getEmail());
        } else {
            // When logged out, the profile button shows the not-logged-in prompt and the
            // account-related buttons are hidden.
            mUserButton.setText(getResources().getString(R.string.settings_profile_not_logged_in));
            mAccountGroup.setVisibility(View.GONE);
        }
    }

    private void loadBusinessesList() {
        // When logged out, no spinners are shown and no lists are requested.
        if (MyRestoUserController.getInstance().isLoggedIn(getContext())) {
            setLoadingLists(true);
            this.mMyRestoUserBusinessesViewModel.loadMyRestoUserBusinessesList(MyRestoUserController.getInstance().getUser(getContext()).getEmail());
        }
    }

    private void setUserData(final MyRestoUser myRestoUser) {
        // The spinner stops even for a null user. In that case the button text and account group
        // stay as they were.
        setLoadingUser(false);
        if (myRestoUser != null) {
            this.mMyRestoUser = myRestoUser;
            // Missing names count as empty and trim removes the spare space. A first name with a
            // null last name shows only the first name, and two null names give empty text.
            String firstName = myRestoUser.getFirstName() != null ? myRestoUser.getFirstName() : "";
            String lastName = myRestoUser.getLastName() != null ? myRestoUser.getLastName() : "";
            final String fullName = (firstName + " " + lastName).trim();
            this.mUserButton.setText(fullName);
            mAccountGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setupUserLists() {
        setLoadingLists(false);
    }

    private void setLoadingUser(final boolean isLoading) {
        this.mLoadingUser.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The account icon always stays at the start. The right arrow appears only once loading
        // ends, so a loading button shows the spinner without the arrow.
        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_account_red);
        if (isLoading) {
            this.mUserButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            final Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_grey_arrow_right);
            this.mUserButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, arrow, null);
        }
    }

    private void setLoadingLists(final boolean isLoading) {
        // All three list buttons share one loading state and switch together between spinner and
        // arrow.
        this.mLoadingFavorites.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.mLoadingBucketList.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.mLoadingVisited.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        final Drawable favoriteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_red);
        final Drawable bucketListDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_wish_to_go_red);
        final Drawable visitedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_went_red);
        if (isLoading) {
            this.mFavoritesButton.setCompoundDrawablesWithIntrinsicBounds(favoriteDrawable, null, null, null);
            this.mBucketListButton.setCompoundDrawablesWithIntrinsicBounds(bucketListDrawable, null, null, null);
            this.mVisitedButton.setCompoundDrawablesWithIntrinsicBounds(visitedDrawable, null, null, null);
        } else {
            final Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_grey_arrow_right);
            this.mFavoritesButton.setCompoundDrawablesWithIntrinsicBounds(favoriteDrawable, null, arrow, null);
            this.mBucketListButton.setCompoundDrawablesWithIntrinsicBounds(bucketListDrawable, null, arrow, null);
            this.mVisitedButton.setCompoundDrawablesWithIntrinsicBounds(visitedDrawable, null, arrow, null);
        }
    }

    /**
     * The type key tells BusinessListActivity which saved list to show, and the title is passed
     * for its header.
     */
    private void openBusinessListForBusinessListType(final String businessListTypeKey, final String activityTitle) {
        final Intent intent = new Intent(getContext(), BusinessListActivity.class);
        intent.putExtra("business_list_type", businessListTypeKey);
        intent.putExtra("activity_title", activityTitle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_screen_language_button:
                startActivity(new Intent(getContext(), LanguageActivity.class));
                break;
            case R.id.settings_screen_favorite_button:
                // Favorites, bucket list and visited map to the keys FAVORITE, WISH_LIST and
                // BEEN_THERE, each with its own title.
                openBusinessListForBusinessListType("FAVORITE", getResources().getString(R.string.settings_item_favorites_title));
                break;
            case R.id.settings_screen_bucket_list_button:
                openBusinessListForBusinessListType("WISH_LIST", getResources().getString(R.string.settings_item_bucket_list_title));
                break;
            case R.id.settings_screen_visited_button:
                openBusinessListForBusinessListType("BEEN_THERE", getResources().getString(R.string.settings_item_visited_title));
                break;
            case R.id.settings_screen_profile_button:
                // A logged-in user whose record has not arrived yet gets no response to the click.
                // A logged-out user is sent to login.
                if (MyRestoUserController.getInstance().isLoggedIn(getContext())) {
                    if (mMyRestoUser != null) {
                        final Intent intent = new Intent(getContext(), EditProfileActivity.class);
                        intent.putExtra("resto_user_key", mMyRestoUser);
                        startActivity(intent);
                    }
                } else {
                    IntentUtils.showLogin(getContext(), false);
                }
                break;
            case R.id.settings_screen_contact_resto:
                // With no attached activity, no email screen is opened.
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.sendEmail(getActivity(), getResources().getString(R.string.email_resto));
                break;
            case R.id.settings_screen_view_onboarding:
                final Intent intent = new Intent(getContext(), OnBoardingActivity.class);
                // Onboarding opened from settings is asked, through hide_login, to hide its login
                // step.
                intent.putExtra("hide_login", true);
                startActivity(intent);
                break;
        }
    }

}
