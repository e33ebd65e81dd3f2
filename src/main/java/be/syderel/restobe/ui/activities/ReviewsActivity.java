/*
 * Shows the reviews of one business passed as a parcelable extra: the toolbar gets the business
 * name and a reviews subtitle over the accent colour, and a ReviewsFragment is built for that
 * business.
 */
package be.syderel.restobe.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.ReviewsFragment;

public class ReviewsActivity extends BaseToolbarActivity {

    //region Constants
    public static final String EXTRA_BUSINESS_KEY = "extra_business";
    //endregion

    //region Vars
    private Business mBusiness;
    //endregion

    //region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Without the extra mBusiness stays null; the titles are then skipped, but the fragment is
        // still created with null.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_BUSINESS_KEY)) {
            mBusiness = getIntent().getParcelableExtra(EXTRA_BUSINESS_KEY);
        }
        if(mBusiness != null) {
            setupToolbarTitles(mBusiness.getBusinessName(), getResources().getString(R.string.business_details_reviews_title));
        }
        if(getSupportActionBar() != null) {
            // Paints the action bar in the same accent colour as the status bar set above.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        }
        showBackArrow();
        showFragment(ReviewsFragment.newInstance(mBusiness));
    }

    //endregion
}
