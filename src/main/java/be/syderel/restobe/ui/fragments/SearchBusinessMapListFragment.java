package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import be.syderel.restobe.R;
import be.syderel.restobe.datasources.BusinessDataSource;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.utils.SearchUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.PagedBusinessViewModel;
import be.syderel.restobe.viewmodels.PagedBusinessViewModelFactory;
import be.syderel.restobe.webservices.urls.SearchBusinessURLBuilder;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class extends the BusinessMapListFragment to add the Search here button and also to pass the
 * additional arguments of the search
 */
public class SearchBusinessMapListFragment extends BusinessMapListFragment {

    private static final String LOCATION_NAME_ARG = "location_name_arg";
    private static final String KITCHEN_ID_SELECTOR_ARG = "kitchen_id_selector_arg";
    private static final String BUDGET_ID_SELECTOR_ARG = "budget_id_selector_arg";
    private static final String KITCHEN_FACETS_ARG = "kitchen_facets_arg";
    private static final String BUDGET_FACETS_ARG = "budget_facet_arg";
    private static final String FILTER_PROMOTIONS_ARG = "promotions_arg";
    private static final String FILTER_MICHELIN_ARG = "michelin_arg";
    private static final String FILTER_GAULT_MILLAU_ARG = "gault_millau_arg";

    /**
     * The location searched by the user (i.e. Antwerp, ...)
     */
    private String mLocationSearching;
    /**
     * Selector string for the different kitchen facets
     */
    private String mKitchenIdSelector;
    /**
     * Selector string for the different budget facets
     */
    private String mBudgetIdSelector;
    /**
     * List of FacetValue for the different kitchen facets
     */
    private ArrayList<FacetValue> mKitchenFacets;
    /**
     * List of FacetValue for the different budget facets (used to calculate the min and max budget)
     */
    private ArrayList<FacetValue> mBudgetFacets;
    /**
     * ViewModel for the search restaurant
     */
    private PagedBusinessViewModel mPagedBusinessViewModel;
    /**
     * Boolean telling whether we should show only restaurants with promotions
     */
    private boolean mShowOnlyPromotions;
    /**
     * Number of michelin stars selected by the user
     */
    private int mMichelinStars;
    /**
     * Gault&Millau minimum score selected by the user
     */
    private int mGaultMillauScore;
    /**
     * Tells whether the trigger of the map moved happened because of the user or not.
     */
    private boolean mTriggerMapMoved;
    /**
     * Observer of the restaurant LiveData
     */
    private Observer<PagedList<Business>> mBusinessObserver;

    public SearchBusinessMapListFragment() {
        // Required empty public constructor
    }

    public static SearchBusinessMapListFragment newInstance(String locationName,
                                                            String kitchenIdSelectorString,
                                                            String budgetIdSelectorString,
                                                            ArrayList<FacetValue> selectedKitchenFacets,
                                                            ArrayList<FacetValue> selectedBudgetFacets, boolean promotionsOnly,
                                                            int michelinStars, int gaultMillauScore) {
        SearchBusinessMapListFragment fragment = new SearchBusinessMapListFragment();
        Bundle args = new Bundle();
        args.putString(LOCATION_NAME_ARG, locationName);
        args.putString(KITCHEN_ID_SELECTOR_ARG, kitchenIdSelectorString);
        args.putString(BUDGET_ID_SELECTOR_ARG, budgetIdSelectorString);
        args.putParcelableArrayList(KITCHEN_FACETS_ARG, selectedKitchenFacets);
        args.putParcelableArrayList(BUDGET_FACETS_ARG, selectedBudgetFacets);
        args.putBoolean(FILTER_PROMOTIONS_ARG, promotionsOnly);
        args.putInt(FILTER_MICHELIN_ARG, michelinStars);
        args.putInt(FILTER_GAULT_MILLAU_ARG, gaultMillauScore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLocationSearching = getArguments().getString(LOCATION_NAME_ARG);
            mKitchenIdSelector = getArguments().getString(KITCHEN_ID_SELECTOR_ARG);
            mBudgetIdSelector = getArguments().getString(BUDGET_ID_SELECTOR_ARG);
            mKitchenFacets = getArguments().getParcelableArrayList(KITCHEN_FACETS_ARG);
            mBudgetFacets = getArguments().getParcelableArrayList(BUDGET_FACETS_ARG);
            // With no location name, the search runs around the device location instead of a named
            // place.
            mSearchingAroundMe = mLocationSearching == null;
            mShowOnlyPromotions = getArguments().getBoolean(FILTER_PROMOTIONS_ARG);
            mMichelinStars = getArguments().getInt(FILTER_MICHELIN_ARG);
            mGaultMillauScore = getArguments().getInt(FILTER_GAULT_MILLAU_ARG);
        }
        // Setup the sorted budget ids list so we can calculate the budget icons to display on markers
        setupSortedBudgetIds();
        // Define the listener attached to the LiveData
        mBusinessObserver = businesses -> {
            setLoading(false);
            int totalResults = 0;
            if (businesses != null && businesses.getDataSource() instanceof BusinessDataSource) {
                totalResults = ((BusinessDataSource) businesses.getDataSource())
                        .getTotalResults();
                // Only a BusinessDataSource reports a total count; the listener learns whether
                // this load came from "Search here", and the flag is then reset so later pages or
                // refreshes count as a normal search.
                mListener.onBusinessesLoaded(totalResults, mSearchingInArea);
                mSearchingInArea = false;
            }
            setBusinessResult(businesses);
        };
        // Setup the viewModel from this fragment to take care of orientation changes
        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double latitude, Double longitude) {
                if (getActivity() != null) {
                    String kitchenValuesForFilter = SearchBusinessURLBuilder
                            .getKitchenIdParamForURL(mKitchenFacets);
                    String budgetValuesForFilter = SearchBusinessURLBuilder
                            .getBudgetIdParamForURL(mBudgetFacets);
                    PagedBusinessViewModelFactory pagedBusinessViewModelFactory =
                            new PagedBusinessViewModelFactory(getActivity().getApplication(),
                                    mKitchenIdSelector, kitchenValuesForFilter,
                                    mBudgetIdSelector, budgetValuesForFilter, SearchUtils.getMaxOrMinSelectedBudgetValue
                                    (true, mBudgetFacets),
                                    SearchUtils.getMaxOrMinSelectedBudgetValue
                                            (false, mBudgetFacets),
                                    latitude, longitude, mLocationSearching,
                                    mSearchingAroundMe, mShowOnlyPromotions, mMichelinStars,
                                    mGaultMillauScore, null);
                    mPagedBusinessViewModel = ViewModelProviders.of(SearchBusinessMapListFragment.this,
                            pagedBusinessViewModelFactory).get(PagedBusinessViewModel.class);
                    mPagedBusinessViewModel.getBusinessList().observe(
                            SearchBusinessMapListFragment.this, mBusinessObserver);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setAnalyticsScreen("Search results");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Method used for setting up the sorted budget id list
     */
    private void setupSortedBudgetIds() {
        mSortedBudgetIds = new ArrayList<>();
        if (mBudgetFacets != null) {
            // Facets are ordered by their integer value so mSortedBudgetIds runs from lowest to
            // highest budget.
            Collections.sort(mBudgetFacets, new Comparator<FacetValue>() {
                @Override
                public int compare(FacetValue facetValue, FacetValue t1) {
                    return facetValue.getIntValue().compareTo(t1.getIntValue());
                }
            });
            for (FacetValue budget : mBudgetFacets) {
                // Facets with an empty identifier are skipped; any other identifier must parse as
                // an integer or Integer.valueOf throws.
                if (!"".equals(budget.getIdentifier())) {
                    mSortedBudgetIds.add(Integer.valueOf(budget.getIdentifier()));
                }
            }
        }

        // An empty list is turned into null, so code reading mSortedBudgetIds must treat null as
        // "no budget ids".
        if (mSortedBudgetIds.size() == 0) {
            mSortedBudgetIds = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Listen on the camera end movement to show back the "Search here"
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The button only comes back when the last movement was started by a user gesture,
                // not by programmatic camera moves such as centring on the location.
                if (mTriggerMapMoved) {
                    mSearchHereButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Listen on the camera to hide the "Search here" when the user is interacting with the map
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                mSearchHereButton.setVisibility(View.GONE);
            }
        });

        // Listen to user interaction with the map
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // A gesture marks the move as user driven and stops location results from moving
                // the camera; any other reason clears the flag but leaves the block as it was.
                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    mTriggerMapMoved = true;
                    // If the user used a gesture, we block the camera updates (which means that
                    // location result won't allow to update the map itself.
                    mBlockMapCameraUpdates = true;
                } else {
                    mTriggerMapMoved = false;
                }
            }
        });
        setupSearchHereButton();
    }

    /**
     * Method used for setting up the onClickListener of the button
     */
    private void setupSearchHereButton() {
        mSearchHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // We reset the block updates from the map
                mBlockMapCameraUpdates = false;
                // setup loading so user can't press again
                setLoading(true);

                // The search needs an existing list because it works by invalidating the current
                // data source.
                if (getActivity() != null
                        && mPagedBusinessViewModel != null
                        && mPagedBusinessViewModel.getBusinessList().getValue() != null) {
                    // Switch to searching mode instead of "Around me"
                    mSearchingInArea = true;
                    // The source factory switches from location or around-me to the visible map
                    // bounds before invalidation, so the next load queries the area on screen.
                    mPagedBusinessViewModel.getSourceFactory().setMapVisibleRegionBounds(
                            mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
                    mPagedBusinessViewModel.getSourceFactory().setLocation(null);
                    mPagedBusinessViewModel.getSourceFactory().setAroundMe(false);
                    mSearchingAroundMe = false;
                    // Invalidate data source to trigger search
                    mPagedBusinessViewModel.getBusinessList().getValue()
                            .getDataSource().invalidate();
                }
            }
        });
    }

    @Override
    void setLoading(boolean loading) {
        super.setLoading(loading);
        if (getContext() != null) {
            // While loading, the text and icon are removed and the button is disabled, so a second
            // search cannot start until results come in.
            mSearchHereButton.setText(loading ? "" :
                    getResources().getString(R.string.business_map_list_search_here_cta));
            mSearchHereButton.setCompoundDrawablesWithIntrinsicBounds(
                    !loading ? ContextCompat.getDrawable(getContext(),
                            R.drawable.ic_search_white_small) : null,
                    null, null, null);
            mSearchHereButton.setEnabled(!loading);
        }
    }
}
