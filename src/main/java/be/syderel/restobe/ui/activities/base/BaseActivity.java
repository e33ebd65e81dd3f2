/*
 * Shared base for the app's activities: it forces portrait orientation, passes the base context
 * through LocaleManager.setLocale, and swaps fragments in the layout's fragment_container. Two
 * receivers live here with different lifetimes: the language receiver from onCreate to onDestroy,
 * and the connectivity receiver only between onResume and onPause. A "language_changed_broadcast"
 * sent through LocalBroadcastManager, as LanguageAdapter does, reaches every live subclass; it
 * closes the language screen and recreates the others so attachBaseContext runs again. Subclasses
 * must call setupViewReferences after their layout is set for setLoading to have any effect.
 */
package be.syderel.restobe.ui.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.FirebaseAnalyticsController;
import be.syderel.restobe.receivers.ConnectivityBroadcastReceiver;
import be.syderel.restobe.ui.activities.LanguageActivity;
import be.syderel.restobe.utils.LocaleManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Public so subclasses can reach it; it is registered afresh on every onResume.
     */
    public BroadcastReceiver connectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();

    private ProgressBar mLoadingIndicator;

    /**
     * An anonymous inner class, so it holds the activity that registered it; it is removed in
     * onDestroy so that activity can be released.
     */
    private BroadcastReceiver mChangeLanguageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Close the language screen; recreate any other screen so the new language is applied.
            if (BaseActivity.this instanceof LanguageActivity) {
                finish();
            } else {
                recreate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activities are always locked in portrait.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Listen for language changes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangeLanguageReceiver, new IntentFilter("language_changed_broadcast"));
    }

    // OnResume and OnPause lets us listen for internet connectivity.
    @Override
    protected void onResume() {
        super.onResume();
        // Each register here is matched by one unregister in onPause, so connectivity changes are
        // only handled while the screen is in the foreground. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        registerReceiver(connectivityBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Remove change language receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeLanguageReceiver);
        super.onDestroy();
    }

    protected void setupViewReferences() {
        // Until this runs, or if the layout has no loading_indicator, the field stays null and
        // setLoading does nothing.
        mLoadingIndicator = findViewById(R.id.loading_indicator);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the container and records nothing on the back stack, so Back
        // leaves the activity instead of restoring the previous fragment. commitAllowingStateLoss
        // lets the call succeed even after the state has been saved, but such a change may be lost
        // on restore.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        // Adds the fragment on top of the current one, which stays underneath, and records the
        // step on the back stack so Back removes it again.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    protected void setLoading(boolean loading) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(loading ? ProgressBar.VISIBLE : ProgressBar.GONE);
        }
    }

    public void setStatusBarColor(int color) {
        Window window = this.getWindow();

        // The window only draws the status bar colour when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void setAnalyticsScreen(String name) {
        FirebaseAnalyticsController.getInstance(this).setScreen(this, name);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the context returned by LocaleManager.setLocale is the base for
        // every resource lookup; recreate() after a language change passes through here again.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    // Returns the class of the fragment currently shown in the container, or null if there is none.
    public Class getCurrentlyShowFragmentClass() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment != null ? fragment.getClass() : null;
    }
}
