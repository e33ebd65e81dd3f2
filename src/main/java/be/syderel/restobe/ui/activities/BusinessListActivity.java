/*
 * Lists the user's businesses of one type, with the type and the title passed in as intent extras.
 * The fragment is chosen in onStart rather than onCreate, so the choice is made again each time
 * the activity becomes visible. It shows the business list if the user's businesses include any of
 * that type, and a placeholder otherwise.
 */
package be.syderel.restobe.ui.activities;

import android.os.Bundle;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.repositories.MyRestoUserBusinessesRepository;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.BusinessListFragment;
import be.syderel.restobe.ui.fragments.PlaceholderFragment;

public class BusinessListActivity extends BaseToolbarActivity {

    public static final String EXTRA_BUSINESS_LIST_TYPE = "business_list_type";
    public static final String EXTRA_ACTIVITY_TITLE = "activity_title";

    /**
     * Stays null when the launching intent has no list type extra.
     */
    private String mBusinessListType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        showBackArrow();

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_BUSINESS_LIST_TYPE)) {
                mBusinessListType = getIntent().getStringExtra(EXTRA_BUSINESS_LIST_TYPE);
            }
            if (getIntent().getExtras().containsKey(EXTRA_ACTIVITY_TITLE)) {
                setupToolbarTitle(getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDataAndShowFragment();
    }

    private void loadDataAndShowFragment() {
        // Reads the business list held by the MyRestoUserController singleton; this method makes
        // no request of its own.
        if (MyRestoUserBusinessesRepository.hasBusinessforListType(MyRestoUserController.getInstance()
                .getUserBusinessList(), mBusinessListType)) {
            showFragment(BusinessListFragment.newInstance(mBusinessListType));
        } else {
            showFragment(PlaceholderFragment.getInstance(3, true));
        }
    }
}
