package be.syderel.restobe.ui.activities.base;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import be.syderel.restobe.R;

/*
 * BaseToolbarActivity.java: Base class for screens with the standard toolbar (R.id.toolbar) as
 * their action bar; layouts without one simply have no action bar.
 */

public class BaseToolbarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void setupToolbarTitle(String title) {
        setupToolbarTitles(title, null);
    }

    public void setupToolbarTitles(String title, String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public void showBackArrow() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    // -1 restores the theme's default up arrow.
    public void changeHomeIcon(int drawableRes) {
        if (getSupportActionBar() != null) {
            if (drawableRes == -1) {
                getSupportActionBar().setHomeAsUpIndicator(null);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(drawableRes);
            }
        }
    }

    // Up behaves as Back, so screens that override onBackPressed handle both.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
