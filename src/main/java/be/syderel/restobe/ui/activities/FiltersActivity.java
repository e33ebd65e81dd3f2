/*
 * Lets the user edit kitchen, budget, promotion and rating filters; BusinessMapListActivity opens
 * it with startActivityForResult. onCreate copies the current choices from the Intent into a
 * FiltersFragment, and both the reset button and the kitchen dialog selections are forwarded to
 * that fragment. When the fragment's listener method onFilterButtonPressed is called, the updated
 * values are returned as RESULT_OK and the screen closes.
 */
package be.syderel.restobe.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.dialogs.KitchenFiltersDialog;
import be.syderel.restobe.ui.fragments.FiltersFragment;

import java.util.ArrayList;

public class FiltersActivity extends BaseToolbarActivity
        implements FiltersFragment.OnFragmentInteractionListener, KitchenFiltersDialog.OnKitchenDialogItemSelectedListener {

    /**
     * Request code BusinessMapListActivity uses to start this screen and to recognise its result.
     */
    public static final int REQUEST_FILTERS = 0;

    /**
     * Keys for the incoming Intent; the three filter flags are returned under
     * BusinessMapListActivity's keys instead, as onFilterButtonPressed shows.
     */
    public static final String EXTRA_KITCHEN_FACETS = "kitchen_facets";
    public static final String EXTRA_BUDGET_FACETS = "budget_facets";
    public static final String EXTRA_LIMIT_NUMBER_OF_RESULTS = "limit_nubmer_of_results";
    public static final String EXTRA_FILTER_PROMOTIONS = "filter_promotions";
    public static final String EXTRA_FILTER_MICHELIN = "filter_michelin";
    public static final String EXTRA_FILTER_GAULT_MILLAU = "filter_gault_millau";
    public static final String EXTRA_KITCHEN_SELECTOR_ID = "kitchen_selector_id";
    public static final String EXTRA_BUDGET_SELECTOR_ID = "budget_selector_id";
    public static final String EXTRA_LOCATION_NAME = "location_name";

    private FiltersFragment mFiltersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filters);

        setupToolbarTitle(getResources().getString(R.string.filters_title));
        showBackArrow();
        changeHomeIcon(R.drawable.ic_close);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults used when a key is absent: empty facet lists, null strings, false flags and
            // zero scores. A key that is present but holds a null list gives null, replacing the
            // empty default.
            ArrayList<FacetValue> mKitchenFacets = new ArrayList<>();
            ArrayList<FacetValue> mBudgetFacets = new ArrayList<>();
            String mSearchLocationName = null;
            String mKitchenIdSelector = null;
            String mBudgetIdSelector = null;

            if (getIntent().getExtras().containsKey(EXTRA_LOCATION_NAME)) {
                mSearchLocationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
            }
            if (getIntent().getExtras().containsKey(EXTRA_KITCHEN_SELECTOR_ID)) {
                mKitchenIdSelector = getIntent().getStringExtra(EXTRA_KITCHEN_SELECTOR_ID);
            }
            if (getIntent().getExtras().containsKey(EXTRA_KITCHEN_FACETS)) {
                mKitchenFacets = getIntent().getParcelableArrayListExtra(EXTRA_KITCHEN_FACETS);
            }
            if (getIntent().getExtras().containsKey(EXTRA_BUDGET_SELECTOR_ID)) {
                mBudgetIdSelector = getIntent().getStringExtra(EXTRA_BUDGET_SELECTOR_ID);
            }
            if (getIntent().getExtras().containsKey(EXTRA_BUDGET_FACETS)) {
                mBudgetFacets = getIntent().getParcelableArrayListExtra(EXTRA_BUDGET_FACETS);
            }
            // BusinessMapListActivity sets this to true when it has no location name.
            boolean mLimitRestaurantsNumber = false;
            if (getIntent().getExtras().containsKey(EXTRA_LIMIT_NUMBER_OF_RESULTS)) {
                mLimitRestaurantsNumber = getIntent().getBooleanExtra(EXTRA_LIMIT_NUMBER_OF_RESULTS, false);
            }
            boolean showOnlyPromotions = false;
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_PROMOTIONS)) {
                showOnlyPromotions = getIntent().getBooleanExtra(EXTRA_FILTER_PROMOTIONS, false);
            }
            int michelinFilterValue = 0;
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_MICHELIN)) {
                michelinFilterValue = getIntent().getIntExtra(EXTRA_FILTER_MICHELIN, 0);
            }
            int gaultMillauFilterValue = 0;
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_GAULT_MILLAU)) {
                gaultMillauFilterValue = getIntent().getIntExtra(EXTRA_FILTER_GAULT_MILLAU, 0);
            }
            // The fragment exists only when extras were given; otherwise mFiltersFragment stays
            // null and the null checks make the reset button and dialog callback do nothing.
            mFiltersFragment = FiltersFragment.newInstance(mKitchenFacets, mBudgetFacets,
                    mSearchLocationName, mKitchenIdSelector, mBudgetIdSelector, mLimitRestaurantsNumber,
                    showOnlyPromotions, michelinFilterValue, gaultMillauFilterValue);
            showFragment(mFiltersFragment);
        }

        findViewById(R.id.filters_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFiltersFragment != null) {
                    mFiltersFragment.resetFilters();
                }
            }
        });
    }

    @Override
    public void onFilterDialogItemSelected(FacetValue selectedItem) {
        if (mFiltersFragment != null) {
            // Passes the kitchen picked in KitchenFiltersDialog on to the fragment.
            mFiltersFragment.onKitchenSelected(selectedItem);
        }
    }

    @Override
    public void onFilterButtonPressed(ArrayList<FacetValue> updatedKitchenFacets,
                                      ArrayList<FacetValue> updatedBudgetFacets,
                                      boolean showOnlyPromotions, int michelinStars, int gaultMillauScore) {
        // Only the facets and the three flags are returned; location and selector ids are not, so
        // the caller keeps its own.
        Intent result = new Intent();
        result.putExtra(EXTRA_KITCHEN_FACETS, updatedKitchenFacets);
        result.putExtra(BusinessMapListActivity.EXTRA_FILTER_PROMOTIONS, showOnlyPromotions);
        result.putExtra(BusinessMapListActivity.EXTRA_FILTER_MICHELIN, michelinStars);
        result.putExtra(BusinessMapListActivity.EXTRA_FILTER_GAULT_MILLAU, gaultMillauScore);
        result.putExtra(EXTRA_BUDGET_FACETS, updatedBudgetFacets);
        // Leaving any other way finishes without setResult, which Android reports as
        // RESULT_CANCELED, and BusinessMapListActivity then keeps its previous filters.
        setResult(RESULT_OK, result);
        finish();
    }
}
