/*
 * Shows businesses as a list that can be switched to a map, in one of two modes chosen from the
 * launch Intent: a search with kitchen, budget, promotion and rating filters, or the contents of a
 * List. onCreate copies the extras into fields, and setFragment builds the matching
 * BusinessMapListFragment subclass from them. The filter button sends the same state to
 * FiltersActivity, and onActivityResult copies the returned choices back, recolours the button and
 * forces a new fragment. The listener methods onListOrientationChange and onBusinessesLoaded (for
 * BusinessMapListFragment) and onCTAPressed (for PlaceholderFragment) move the floating button
 * bar, set the toolbar texts and handle placeholder buttons.
 */
package be.syderel.restobe.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;
import be.syderel.restobe.ui.fragments.BusinessMapListFragment;
import be.syderel.restobe.ui.fragments.PlaceholderFragment;
import be.syderel.restobe.ui.fragments.RestaurantsBusinessMapListFragment;
import be.syderel.restobe.ui.fragments.SearchBusinessMapListFragment;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * This Activity can display restaurants in two different contexts :
 * - Normal list from search : with facets and can display a map
 * - List of restaurants inside a List
 */
public class BusinessMapListActivity extends BaseToolbarActivity
        implements BusinessMapListFragment.OnFragmentInteractionListener,
        PlaceholderFragment.OnPlaceHolderInteractionListener {

    /**
     * Values for mBusinessMapListType; they decide which fragment setFragment builds and whether
     * the filter controls stay visible.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_RESTAURANTS = 1;

    /**
     * Intent keys read in onCreate. The three filter flag keys differ from FiltersActivity's own
     * keys, so FiltersActivity returns its flags under these keys, which onActivityResult reads
     * back.
     */
    public static final String EXTRA_SEARCH_LOCATION_NAME = "location_name";
    public static final String EXTRA_SEARCH_KITCHEN_SELECTOR_ID = "kitchen_selector_id";
    public static final String EXTRA_SEARCH_KITCHEN_FACETS = "kitchen_facets";
    public static final String EXTRA_SEARCH_BUDGET_SELECTOR_ID = "budget_selector_id";
    public static final String EXTRA_SEARCH_BUDGET_FACETS = "budget_facets";
    public static final String EXTRA_RESTAURANTS_LIST_NAME = "restaurants_list_name";
    public static final String EXTRA_FILTER_PROMOTIONS = "promotions_extra";
    public static final String EXTRA_FILTER_MICHELIN = "michelin_extra";
    public static final String EXTRA_FILTER_GAULT_MILLAU = "gault_millau_extra";

    /**
     * Facet lists passed to and from FiltersActivity; either stays null if the launch Intent lacks
     * it, and isFilterActive then skips it.
     */
    private ArrayList<FacetValue> mKitchenFacets;
    private ArrayList<FacetValue> mBudgetFacets;
    private int mBusinessMapListType;
    /**
     * Non-null only in TYPE_RESTAURANTS mode; onBusinessesLoaded uses it to pick the toolbar
     * title.
     */
    private List mRestaurantsList;
    private String mKitchenIdSelector, mBudgetIdSelector, mLocationName;
    /**
     * True while the list is vertical; animateList flips it and the map/list toggle hands it to
     * the fragment.
     */
    private boolean mCurrentListOrientationVertical;
    private BusinessMapListFragment mFragment;
    private LinearLayout mFAB;
    private LinearLayout mFiltersButton;
    private AppCompatTextView mMapListToggleTextView;
    private LinearLayout mMapListToggle;
    private View mFABSeparator;

    /**
     * Y position of the button bar, captured on the first animateList call; 0 means it has not
     * been captured yet.
     */
    private float mFilterButtonInitialYLocation;
    /**
     * Current filter choices: they start from the Intent, are replaced by FiltersActivity results
     * and are sent back to it on each openFilters.
     */
    private boolean mShowOnlyPromotions;
    private AppCompatImageView mMapListToggleImageView;

    //Filters selected
    private int mMichelinStars, mGaultMillauScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_map_list);
        // The list starts vertical; animateList relies on this to choose the toolbar scroll flags
        // and the toggle label.
        mCurrentListOrientationVertical = true;
        showBackArrow();

        // Must run before setFragment, because the restaurants case hides mFiltersButton and
        // mFABSeparator, which are looked up here.
        setupFAB();

        // Without any extras no fragment is created and the content area stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Search is the default; a List extra switches to restaurants mode, and it wins even
            // when search extras are also present.
            mBusinessMapListType = TYPE_SEARCH;

            if (getIntent().getExtras().containsKey(EXTRA_SEARCH_LOCATION_NAME)) {
                mLocationName = getIntent().getStringExtra(EXTRA_SEARCH_LOCATION_NAME);
            }
            if (getIntent().getExtras().containsKey(EXTRA_SEARCH_KITCHEN_SELECTOR_ID)) {
                mKitchenIdSelector = getIntent().getStringExtra(EXTRA_SEARCH_KITCHEN_SELECTOR_ID);
            }
            if (getIntent().getExtras().containsKey(EXTRA_SEARCH_KITCHEN_FACETS)) {
                mKitchenFacets = getIntent().getParcelableArrayListExtra(EXTRA_SEARCH_KITCHEN_FACETS);
            }
            if (getIntent().getExtras().containsKey(EXTRA_SEARCH_BUDGET_SELECTOR_ID)) {
                mBudgetIdSelector = getIntent().getStringExtra(EXTRA_SEARCH_BUDGET_SELECTOR_ID);
            }
            if (getIntent().getExtras().containsKey(EXTRA_SEARCH_BUDGET_FACETS)) {
                mBudgetFacets = getIntent().getParcelableArrayListExtra(EXTRA_SEARCH_BUDGET_FACETS);
            }
            if (getIntent().getExtras().containsKey(EXTRA_RESTAURANTS_LIST_NAME)) {
                mRestaurantsList = getIntent().getParcelableExtra(EXTRA_RESTAURANTS_LIST_NAME);
                mBusinessMapListType = TYPE_RESTAURANTS;
            }
            // Missing flag extras leave promotions false and both scores 0, which isFilterActive
            // reads as no filter.
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_PROMOTIONS)) {
                mShowOnlyPromotions = getIntent().getBooleanExtra(EXTRA_FILTER_PROMOTIONS, false);
            }
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_MICHELIN)) {
                mMichelinStars = getIntent().getIntExtra(EXTRA_FILTER_MICHELIN, 0);
            }
            if (getIntent().getExtras().containsKey(EXTRA_FILTER_GAULT_MILLAU)) {
                mGaultMillauScore = getIntent().getIntExtra(EXTRA_FILTER_GAULT_MILLAU, 0);
            }
            // With false an existing fragment would be reused, but mFragment is still null here,
            // so one is built.
            setFragment(false);
        }
    }

    private void setupFAB() {
        mFAB = findViewById(R.id.business_map_list_fab);
        mFiltersButton = findViewById(R.id.business_map_list_filters);
        mFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilters();
            }
        });

        mMapListToggleTextView = findViewById(R.id.business_map_list_fab_map_list_toggle_text);
        mMapListToggleImageView = findViewById(R.id.business_map_list_fab_map_list_toggle_image);
        mMapListToggle = findViewById(R.id.business_map_list_map_list_toggle);

        mMapListToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the fragment is attached are ignored; this only gives the fragment
                // the current orientation, while this activity's toolbar, bar position and label
                // change in animateList.
                if (mFragment != null && mFragment.isAdded()) {
                    mFragment.animateList(mCurrentListOrientationVertical);
                }
            }
        });

        mFABSeparator = findViewById(R.id.business_map_list_fab_separator);
    }

    /**
     * Builds a fragment only when none exists or force is true, otherwise shows the current one
     * again; onActivityResult forces a rebuild so the new filter values reach a new fragment. In
     * restaurants mode the filter button and its separator are hidden, leaving only the map/list
     * toggle.
     */
    private void setFragment(boolean force) {
        if (mFragment == null || force) {
            switch (mBusinessMapListType) {
                case TYPE_SEARCH:
                    mFragment = SearchBusinessMapListFragment.newInstance(mLocationName, mKitchenIdSelector, mBudgetIdSelector, mKitchenFacets, mBudgetFacets, mShowOnlyPromotions, mMichelinStars, mGaultMillauScore);
                    break;
                case TYPE_RESTAURANTS:
                    mFragment = RestaurantsBusinessMapListFragment.newInstance(mRestaurantsList);
                    mFiltersButton.setVisibility(View.GONE);
                    mFABSeparator.setVisibility(View.GONE);
                    break;
            }
        }
        showFragment(mFragment);
    }

    private void openFilters() {
        Intent filterIntent = new Intent(this, FiltersActivity.class);

        filterIntent.putExtra(FiltersActivity.EXTRA_KITCHEN_FACETS, mKitchenFacets);
        filterIntent.putExtra(FiltersActivity.EXTRA_BUDGET_FACETS, mBudgetFacets);
        filterIntent.putExtra(FiltersActivity.EXTRA_LOCATION_NAME, mLocationName);
        filterIntent.putExtra(FiltersActivity.EXTRA_BUDGET_SELECTOR_ID, mBudgetIdSelector);
        filterIntent.putExtra(FiltersActivity.EXTRA_KITCHEN_SELECTOR_ID, mKitchenIdSelector);
        // Result limiting is requested only when no location name was given.
        filterIntent.putExtra(FiltersActivity.EXTRA_LIMIT_NUMBER_OF_RESULTS, (mLocationName == null));
        filterIntent.putExtra(FiltersActivity.EXTRA_FILTER_PROMOTIONS, mShowOnlyPromotions);
        filterIntent.putExtra(FiltersActivity.EXTRA_FILTER_MICHELIN, mMichelinStars);
        filterIntent.putExtra(FiltersActivity.EXTRA_FILTER_GAULT_MILLAU, mGaultMillauScore);
        // The reply arrives in onActivityResult under this request code.
        startActivityForResult(filterIntent, FiltersActivity.REQUEST_FILTERS);
    }

    /**
     * Takes the orientation before the switch: leaving vertical clears the toolbar scroll flags so
     * it no longer scrolls away, and returning to vertical sets scroll plus enter-always so it
     * hides on scroll and comes back on a scroll in the other direction.
     */
    private void animateList(boolean oldOrientationVertical) {
        mCurrentListOrientationVertical = !oldOrientationVertical;
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        if (oldOrientationVertical) {
            params.setScrollFlags(0);
        } else{
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        toolbar.requestLayout();

        // Captured on first use rather than in onCreate, when the view has not been laid out yet.
        if (mFilterButtonInitialYLocation == 0) {
            mFilterButtonInitialYLocation = mFAB.getY();
        }

        // The bar alternates between its start position and one raised by
        // horizontal_recycler_height, e.g. start 1500 px with a 300 px height gives 1200, and the
        // next call restores 1500.
        if (mFAB.getY() == mFilterButtonInitialYLocation) {
            mFAB.setY(mFAB.getY() - getResources().getDimensionPixelOffset(R.dimen.horizontal_recycler_height));
        } else {
            mFAB.setY(mFilterButtonInitialYLocation);
        }
        mFAB.requestLayout();

        // The label names the mode the toggle leads to: list after leaving vertical, map
        // otherwise.
        if (oldOrientationVertical) {
            mMapListToggleTextView.setText(getResources().getString(R.string.business_map_list_floating_action_button_list));
            mMapListToggleImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_list));
        } else {
            mMapListToggleTextView.setText(getResources().getString(R.string.business_map_list_floating_action_button_map));
            mMapListToggleImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_map));
        }
    }

    /**
     * Red half background when any filter is active, grey otherwise; it is only called after
     * FiltersActivity returns.
     */
    private void setFilterButtonColor() {
        if (isFilterActive())
            mFiltersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.red_floating_action_button_background_half));
        else
            mFiltersButton.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_floating_action_button_background));
    }

    /**
     * Any selected kitchen facet counts; a selected budget facet counts only if getIntValue()
     * equals neither 100.0 nor 0.0. Promotions, or a non-zero Michelin or Gault Millau value, also
     * count. Example: only a budget facet at 100.0 selected, other values at their defaults, gives
     * false.
     */
    private boolean isFilterActive() {
        boolean active = false;
        if (mKitchenFacets != null)
            for (FacetValue facetValue : mKitchenFacets)
                if (facetValue.isSelected()) active = true;
        if (mBudgetFacets != null)
            for (FacetValue facetValue : mBudgetFacets)
                if (facetValue.isSelected() &&
                        !facetValue.getIntValue().equals(100.0) &&
                        !facetValue.getIntValue().equals(0.0))
                    active = true;
        if (mShowOnlyPromotions || mMichelinStars != 0 || mGaultMillauScore != 0)
            active = true;
        return active;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results leave the state and the fragment unchanged.
        if (requestCode == FiltersActivity.REQUEST_FILTERS && resultCode == RESULT_OK && data != null
                && data.getExtras() != null) {
            // Brings back the bar that onBusinessesLoaded hides when a search finds nothing.
            mFAB.setVisibility(View.VISIBLE);

            // Facets use FiltersActivity keys while the three flags use this class's keys,
            // matching how FiltersActivity.onFilterButtonPressed writes them; an absent key keeps
            // the old value.
            if (data.getExtras().containsKey(FiltersActivity.EXTRA_KITCHEN_FACETS))
                mKitchenFacets = data.getParcelableArrayListExtra(FiltersActivity.EXTRA_KITCHEN_FACETS);
            if (data.getExtras().containsKey(FiltersActivity.EXTRA_BUDGET_FACETS))
                mBudgetFacets = data.getParcelableArrayListExtra(FiltersActivity.EXTRA_BUDGET_FACETS);
            if (data.getExtras().containsKey(EXTRA_FILTER_PROMOTIONS))
                mShowOnlyPromotions = data.getBooleanExtra(EXTRA_FILTER_PROMOTIONS, false);
            if (data.getExtras().containsKey(EXTRA_FILTER_MICHELIN))
                mMichelinStars = data.getIntExtra(EXTRA_FILTER_MICHELIN, 0);
            if (data.getExtras().containsKey(EXTRA_FILTER_GAULT_MILLAU))
                mGaultMillauScore = data.getIntExtra(EXTRA_FILTER_GAULT_MILLAU, 0);

            // A horizontal list is switched back to vertical, which also resets the toolbar flags
            // and label, so this activity matches the vertical start of onCreate before the
            // fragment is rebuilt.
            if (!mCurrentListOrientationVertical) {
                animateList(false);
            }
            // animateList may have moved the bar, so it is put back at the captured position when
            // one exists.
            if (mFilterButtonInitialYLocation != 0) {
                mFAB.setY(mFilterButtonInitialYLocation);
            }
            mFAB.requestLayout();
            setFilterButtonColor();
            setFragment(true);
        }
    }

    @Override
    public void onCTAPressed(int ctaType) {
        // The same numbers as the placeholder types created in onBusinessesLoaded: 2 (no results)
        // opens the filters, 5 (no results after filtering) calls onBackPressed and shows the bar
        // again.
        switch (ctaType) {
            case 2:
                openFilters();
                break;
            case 5:
                onBackPressed();
                mFAB.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onListOrientationChange(boolean mCurrentListOrientationVertical) {
        // The parameter shadows the field of the same name; animateList treats it as the
        // orientation before the switch.
        animateList(mCurrentListOrientationVertical);
    }

    @Override
    public void onBusinessesLoaded(int numberOfBusinesses, boolean noDataAfterFilters) {
        // Toolbar setup
        String subTitle;
        // A List shows its own name, a search shows the generic title.
        String title = mRestaurantsList == null ?
                getResources().getString(R.string.business_map_list_title) :
                mRestaurantsList.getName();

        // The singular text is used only for exactly one; zero and larger counts use the plural
        // format.
        if (numberOfBusinesses == 1) {
            subTitle = String.format(getResources().getString(R.string.business_map_list_sub_title_placeholder_single), numberOfBusinesses);
        } else {
            subTitle = String.format(getResources().getString(R.string.business_map_list_sub_title_placeholder), numberOfBusinesses);
        }
        setupToolbarTitles(title, subTitle);

        // Placeholder setup
        if (numberOfBusinesses == 0) {
            // With no results the bar is hidden and a placeholder appears: type 5 through
            // addFragment when filters removed every result, otherwise type 2 through
            // showFragment, flagged in restaurants mode.
            if (noDataAfterFilters) {
                addFragment(PlaceholderFragment.getInstance(5, false));
            } else {
                showFragment(PlaceholderFragment.getInstance(2, (mBusinessMapListType == TYPE_RESTAURANTS)));
            }
            mFAB.setVisibility(View.INVISIBLE);
        }
    }
}
