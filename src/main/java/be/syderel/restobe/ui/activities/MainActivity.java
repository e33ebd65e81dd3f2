/*
 * Hosts the bottom-navigation tabs through a Navigation component controller and reacts to each
 * destination change. It sets the toolbar, sends the nearby tab to a location placeholder when
 * permission is missing, and shows the logout button only on the fourth tab for a logged-in user.
 * Placeholder call-to-action callbacks drive the location flow: they request the permission, or
 * open a system settings screen and set a flag that onResume checks to return to the nearby tab.
 * View intents whose URI mentions reservations open the reservations tab, both at creation and
 * when a new intent arrives.
 */
package be.syderel.restobe.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.ui.activities.base.BaseCustomToolbarActivity;
import be.syderel.restobe.ui.fragments.PlaceholderFragment;
import be.syderel.restobe.ui.fragments.ReservationsFragment;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.KeyboardListener;
import be.syderel.restobe.utils.KeyboardUtil;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.utils.location.LocationUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends BaseCustomToolbarActivity implements KeyboardListener, PlaceholderFragment.OnPlaceHolderInteractionListener, ReservationsFragment.OnReservationsInteractionListener {
    /**
     * Matches the permission request made in onCTAPressed to its answer in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 12345;

    private BottomNavigationView mBottomNavigationView;
    private NavController mNavController;
    private AppCompatImageView mLogoutButton;
    private KeyboardUtil keyboardUtil;
    /**
     * Set whenever the user is sent to a system settings screen, and cleared in onResume once
     * location is on and the nearby tab has been reopened.
     */
    private boolean redirectedToSettingsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated views use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Onboarding is started on top of this activity, which still finishes its own setup below.
        checkFirstAppLaunch();

        // These references must be resolved first, because the listeners, the navigation setup and
        // the logout visibility all use these fields.
        setupViewReferences();
        setOnClickListeners();

        setupNavigation();
        setupBottomNavigation();

        // Created once here, enabled in onResume and disabled in onPause, so keyboard callbacks
        // arrive only while the activity is in the foreground.
        keyboardUtil = new KeyboardUtil(this, this);

        verifyDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardUtil.enable();

        // On return from a settings screen the user was sent to, move to the nearby tab if
        // location is now on; if it is still off, the flag stays set for the next resume.
        if (redirectedToSettingsPage && LocationUtils.hasLocationEnabled(this)) {
            showNearbyFragment();
            redirectedToSettingsPage = false;
        }

        // Recomputed on every resume, not only on destination changes, so it follows the login
        // state at that moment.
        setVisibilityLogoutButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardUtil.disable();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets verifyDeepLink, which reads getIntent, see the new URI
        // instead of the launch one.
        setIntent(intent);
        verifyDeepLink();
    }

    private void checkFirstAppLaunch() {
        if (PreferencesHelper.isFirstAppLaunch(this)) {
            Intent onBoardingIntent = new Intent(this, OnBoardingActivity.class);
            startActivity(onBoardingIntent);
        }
    }

    @Override
    protected void setupViewReferences() {
        super.setupViewReferences();
        mBottomNavigationView = findViewById(R.id.main_bottom_navigation_bar);
        mNavController = Navigation.findNavController(this, R.id.main_nav_host_fragment);
        mLogoutButton = findViewById(R.id.main_logout_button);
    }

    private void setOnClickListeners() {
        mLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtils.showConfirmationDialog(MainActivity.this, getResources().getString(R.string.settings_logout_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears both the saved user and the in-memory controller, then goes to
                        // the fourth tab, where the destination listener hides the button again.
                        PreferencesHelper.saveRestoUser(MainActivity.this, null);
                        MyRestoUserController.getInstance().clear();
                        mNavController.navigate(R.id.bottom_navigation_item_4);
                    }
                });

            }
        });
    }

    private void setupNavigation() {
        // The listener field is set up when the object is built, so it already exists when
        // onCreate registers it here.
        mNavController.addOnDestinationChangedListener(mNavigatedListener);
    }

    private void setupBottomNavigation() {
        // Links bottom menu item ids to graph destinations with the same ids, so tapping an item
        // navigates there and navigating highlights the item.
        NavigationUI.setupWithNavController(mBottomNavigationView, mNavController);
    }

    private void verifyDeepLink() {
        Intent intent = getIntent();

        // Only ACTION_VIEW intents count as deep links; all other intents return here.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW)) {
            return;
        }

        if (intent.getData() != null) {
            // Either check is enough: a URI with host reservations opens the tab, and so does one
            // whose path contains reservations anywhere, such as /user/reservations/5.
            boolean needsReservationsFragmentDisplay = intent.getData().getPath() != null && intent.getData().getPath().contains("reservations");
            needsReservationsFragmentDisplay = needsReservationsFragmentDisplay || "reservations".equals(intent.getData().getHost());

            if (needsReservationsFragmentDisplay) {
                showReservationsFragment();
            }
        }
    }

    public void showLocationPermissionFragment() {
        super.setupToolbar(null);
        // The placeholder takes the nearby tab's place, so back leaves the app instead of reopening it.
        mNavController.navigate(R.id.location_permission_fragment, PlaceholderFragment.getBundleForFragmentCreation(0, false),
                new NavOptions.Builder().setPopUpTo(R.id.bottom_navigation_item_1, true).build());
    }

    private void showReservationsFragment() {
        super.setupToolbar(null);
        mNavController.navigate(R.id.bottom_navigation_item_3, ReservationsFragment.getBundleForReservationFragmentArguments(true));
    }

    public void selectBottomNavigationItem(int navigationItemId) {
        mBottomNavigationView.setSelectedItemId(navigationItemId);
    }

    private void showNearbyFragment() {
        // Posted to the bottom bar's message queue, so navigation runs after the current callback,
        // such as onResume or the permission result, has returned.
        mBottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                mNavController.navigate(R.id.bottom_navigation_item_1);
            }
        });
    }

    private void setVisibilityLogoutButton() {
        int visibility = View.GONE;
        NavDestination destination = mNavController.getCurrentDestination();
        // The button is visible only when the current destination is the fourth tab's node and the
        // user is logged in; every other case leaves it GONE.
        if (destination != null && mNavController.getCurrentDestination().equals(mNavController.getGraph().findNode(R.id.bottom_navigation_item_4))) {
            if (MyRestoUserController.getInstance().isLoggedIn(this)) {
                visibility = View.VISIBLE;
            }
        }

        if (mLogoutButton != null) {
            mLogoutButton.setVisibility(visibility);
        }
    }

    @Override
    public void keyboardStateChanged(boolean isOpen) {
        // Hides the bottom bar while the soft keyboard is open and brings it back when the
        // keyboard closes.
        if (isOpen) {
            mBottomNavigationView.setVisibility(View.GONE);
        } else {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCTAPressed(int placeHolderType) {
        // Type 0 comes from the placeholder opened by showLocationPermissionFragment and type 1
        // from the one opened by onEmptyReservations; any other type is ignored.
        switch (placeHolderType) {
            case 0:
                if (LocationUtils.hasLocationPermission(this)) {
                    // If permission is held but location is off, open the location source settings
                    // and flag the redirect; if both are on, nothing happens.
                    if (!LocationUtils.hasLocationEnabled(this)) {
                        redirectedToSettingsPage = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                } else {
                    // After a permanent denial the system dialog no longer appears, so the app
                    // details settings page is opened instead.
                    if (PreferencesHelper.isLocationPermissionNeverAskAgain(this)) {
                        Intent permissionSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        permissionSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(permissionSettingsIntent);
                        redirectedToSettingsPage = true;
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                LOCATION_PERMISSION_REQUEST_CODE);
                    }
                }
                break;
            case 1:
                // Switches tabs through the bottom bar so the selected item and the destination
                // stay in step.
                selectBottomNavigationItem(R.id.bottom_navigation_item_2);
                break;
        }
    }

    @Override
    public void onEmptyReservations() {
        super.setupToolbar(null);
        // Reuses the placeholder destination with type 1, but without popUpTo, so it is pushed on
        // top of the current back stack.
        mNavController.navigate(R.id.location_permission_fragment, PlaceholderFragment.getBundleForFragmentCreation(1, false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showNearbyFragment();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A false rationale flag after a denial means the system will not ask again, so
                // the preference is set and the next call to action opens app settings.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PreferencesHelper.setLocationPermissionNeverAskAgain(this, true);
                }
            }
        }
    }

    /**
     * Called on every destination change, including those caused by the navigate calls in this
     * class.
     */
    private NavController.OnDestinationChangedListener mNavigatedListener = new NavController.OnDestinationChangedListener() {
        @Override
        public void onDestinationChanged(NavController controller, NavDestination destination, Bundle args) {
            switch (destination.getId()) {
                case R.id.bottom_navigation_item_1:
                    // Without permission the nearby tab is replaced at once by the placeholder,
                    // which pops the tab off the back stack.
                    if (LocationUtils.hasLocationPermission(MainActivity.this)) {
                        MainActivity.super.setupToolbar(getResources().getString(R.string.bottom_navigation_item_1));
                    } else {
                        showLocationPermissionFragment();
                    }
                    break;
                case R.id.bottom_navigation_item_2:
                case R.id.bottom_navigation_item_3:
                case R.id.bottom_navigation_item_4:
                    MainActivity.super.setupToolbar(null);
                    break;
            }
            setVisibilityLogoutButton();
        }
    };
}
