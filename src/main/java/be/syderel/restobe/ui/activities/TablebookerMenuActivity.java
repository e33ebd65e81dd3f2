/*
 * Shows the items of one menu: extras give the business, the menu name and the menu id; the
 * toolbar shows the business name with the menu name as subtitle, and MenuItemsFragment loads the
 * items by id.
 */
package be.syderel.restobe.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.MenuItemsFragment;

public class TablebookerMenuActivity extends BaseToolbarActivity {

    //region Constants
    public static final String EXTRA_BUSINESS_KEY = "extra_business";
    public static final String EXTRA_MENU_NAME = "extra_menu_name";
    public static final String EXTRA_MENU_ID = "extra_menu_id";
    //endregion

    //region Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablebooker_menu);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        //Get Info
        Business business = null;
        String menuName = null;
        String menuId = null;
        // Each extra is optional; anything missing stays null and the steps below that need it are
        // skipped.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_BUSINESS_KEY)) {
                business = getIntent().getParcelableExtra(EXTRA_BUSINESS_KEY);
            }
            if (getIntent().getExtras().containsKey(EXTRA_MENU_NAME)) {
                menuName = getIntent().getStringExtra(EXTRA_MENU_NAME);
            }
            if (getIntent().getExtras().containsKey(EXTRA_MENU_ID)) {
                menuId = getIntent().getStringExtra(EXTRA_MENU_ID);
            }
        }
        // The menu name is used only as the subtitle alongside a business name; a null menuName is
        // passed through unchanged.
        if (business != null) {
            setupToolbarTitles(business.getBusinessName(), menuName);
        }
        if(getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        }
        showBackArrow();
        // With no menu id no fragment is added, so the screen shows only the toolbar.
        if(menuId != null) {
            showFragment(MenuItemsFragment.newInstance(menuId));
        }
    }
    //endregion
}
