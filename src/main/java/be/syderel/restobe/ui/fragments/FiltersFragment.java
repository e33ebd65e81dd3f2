/*
 * Shows a search-filter screen (kitchen, budget range, Michelin stars, Gault Millau score and a
 * promotions switch), starting from the selections passed in through newInstance. Every change to
 * a control updates the shared fields and calls loadSearchResults. That call gets the device
 * location and asks SearchResponseViewModel for a new search. The observer registered in onCreate
 * then writes the result count onto the filter button. Pressing that button hands the current
 * selections to the host activity through OnFragmentInteractionListener. Kitchen and budget
 * choices live as the selected flag on the FacetValue objects themselves, so the lists passed back
 * carry the user's picks.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.ui.adapters.KitchenFiltersAdapter;
import be.syderel.restobe.ui.dialogs.KitchenFiltersDialog;
import be.syderel.restobe.utils.NumberUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.SearchResponseViewModel;
import be.syderel.restobe.webservices.urls.SearchBusinessURLBuilder;

import com.appyvet.materialrangebar.RangeBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FiltersFragment extends BaseFragment implements KitchenFiltersAdapter.OnKitchenAdapterInteractionListener {

    /**
     * Value that marks the extra budget facet that setupBudgetRangeBar puts at index 0, so the
     * range bar can start below the cheapest real facet.
     */
    private static final String BUDGET_ZERO_IDENTIFIER = "ZERO_IDENTIFIER";
    private static final String ARG_KITCHEN_FACET_VALUES = "kitchen_facet_values";
    private static final String ARG_BUDGET_FACET_VALUES = "budget_facet_values";
    private static final String ARG_LOCATION_NAME = "location_name";
    private static final String ARG_KITCHEN_SELECTOR = "kitchen_selector_id";
    private static final String ARG_BUDGET_SELECTOR = "budget_selector";
    private static final String ARG_LIMIT_NUMBER_OF_RESULTS = "limit_number_of_results";
    private static final String ARG_FILTER_PROMOTIONS = "filter_promotions";
    private static final String ARG_FILTER_MICHELIN = "filter_michelin";
    private static final String ARG_FILTER_GAULT_MILLAU = "filter_gault_millau";

    private String mKitchenSelector;
    private String mBudgetSelector;
    private AppCompatButton mFilterButton;
    private AppCompatTextView mMinBudgetTextView;
    private AppCompatTextView mMaxBudgetTextView;
    private RangeBar mRangeBar;
    private AppCompatButton mAllCuisinesButton;
    /**
     * Kitchen facets shown inline: the first five of the full list plus any selected facet beyond
     * them. Built only when there are more than five kitchen facets.
     */
    private ArrayList<FacetValue> mShowedFacetValues;
    private ArrayList<FacetValue> mAllKitchenFacetValues;
    private KitchenFiltersAdapter mKitchenFiltersAdapter;
    private OnFragmentInteractionListener mListener;
    private LinearLayout mMichelinStarsContainer;
    private LinearLayout mGaultMillauScoresContainer;
    private SwitchCompat mPromotionsSwitch;

    /**
     * Budget facets sorted ascending by int value, with the extra facet at index 0. A range-bar
     * pin index is used directly as an index into this list.
     */
    private ArrayList<FacetValue> mBudgetFacetValues;
    private String minBudgetPrice;
    private String maxBudgetPrice;
    /**
     * Pin indices of the current budget range; 0 and size-1 together mean the full range, which
     * loadSearchResults sends as no budget limit.
     */
    private int minBudgetValueIndex;
    private int maxBudgetValueIndex;

    private SearchResponseViewModel mSearchResponseViewModel;
    private boolean mOnlyPromotions;
    /**
     * Selected star count, 1 to 3, or 0 for no Michelin filter.
     */
    private int mMichelinStars;
    /**
     * Selected score, 13 to 20, or 0 for no Gault Millau filter.
     */
    private int mGaultMillauScore;
    private String mLocationName;
    private boolean mLimitNumberOfResults;
    private ArrayList<AppCompatImageButton> mMichelinStarButtons;
    private ArrayList<AppCompatButton> mGaultMillauButtons;

    public FiltersFragment() {
    }

    /**
     * @param kitchenFacetValues   list of facet values
     * @param budgetFacetValues    list of facet values
     * @param locationName         location name
     * @param kitchenSelector      kitchen selector id
     * @param budgetSelector       budget selector
     * @param limitNumberOfResults whether the shown result count is capped at 100
     * @param onlyPromotions       promotions filter
     * @param michelinStars        michelin stars filter
     * @param gaultMillauScore     gault millau score filter
     * @return Instance of fragment
     */
    public static FiltersFragment newInstance(ArrayList<FacetValue> kitchenFacetValues,
                                              ArrayList<FacetValue> budgetFacetValues,
                                              String locationName,
                                              String kitchenSelector, String budgetSelector,
                                              boolean limitNumberOfResults, boolean onlyPromotions,
                                              int michelinStars, int gaultMillauScore) {
        // All selections go into the arguments Bundle, so the fragment can be recreated by the
        // framework with only its no-argument constructor.
        FiltersFragment fragment = new FiltersFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_KITCHEN_FACET_VALUES, kitchenFacetValues);
        args.putParcelableArrayList(ARG_BUDGET_FACET_VALUES, budgetFacetValues);
        args.putString(ARG_LOCATION_NAME, locationName);
        args.putString(ARG_KITCHEN_SELECTOR, kitchenSelector);
        args.putString(ARG_BUDGET_SELECTOR, budgetSelector);
        args.putBoolean(ARG_LIMIT_NUMBER_OF_RESULTS, limitNumberOfResults);
        args.putBoolean(ARG_FILTER_PROMOTIONS, onlyPromotions);
        args.putInt(ARG_FILTER_MICHELIN, michelinStars);
        args.putInt(ARG_FILTER_GAULT_MILLAU, gaultMillauScore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAllKitchenFacetValues = getArguments().getParcelableArrayList(ARG_KITCHEN_FACET_VALUES);
            mBudgetFacetValues = getArguments().getParcelableArrayList(ARG_BUDGET_FACET_VALUES);
            mLocationName = getArguments().getString(ARG_LOCATION_NAME);
            mKitchenSelector = getArguments().getString(ARG_KITCHEN_SELECTOR);
            mBudgetSelector = getArguments().getString(ARG_BUDGET_SELECTOR);
            mLimitNumberOfResults = getArguments().getBoolean(ARG_LIMIT_NUMBER_OF_RESULTS);
            mOnlyPromotions = getArguments().getBoolean(ARG_FILTER_PROMOTIONS);
            mMichelinStars = getArguments().getInt(ARG_FILTER_MICHELIN);
            mGaultMillauScore = getArguments().getInt(ARG_FILTER_GAULT_MILLAU);
        }
        // The ViewModel is scoped to this fragment, so its search responses are seen only by this
        // screen's observer.
        mSearchResponseViewModel = ViewModelProviders.of(this).get(SearchResponseViewModel.class);

        final Observer<SearchResponse> searchResponseObserver = new Observer<SearchResponse>() {
            @Override
            public void onChanged(SearchResponse searchResponse) {
                // Every response, null or not, ends the loading state and re-enables the filter
                // button.
                setLoading(false);
                if (searchResponse != null) {
                    if (mFilterButton != null) {
                        // One result uses the singular string. When the cap is on, any count above
                        // 100 shows as 100: with the limit set, 250 results shows "100", and
                        // without it shows "250".
                        if (searchResponse.getTotalResults() == 1) {
                            mFilterButton.setText(String.format(getResources().getString(R.string.filters_button_placeholder_single), String.valueOf(searchResponse.getTotalResults())));
                        } else {
                            if (mLimitNumberOfResults && searchResponse.getTotalResults() > 100) {
                                mFilterButton.setText(String.format(getResources().getString(R.string.filters_button_placeholder), String.valueOf(100)));
                            } else {
                                mFilterButton.setText(String.format(getResources().getString(R.string.filters_button_placeholder), String.valueOf(searchResponse.getTotalResults())));
                            }
                        }
                    }
                }
            }
        };
        mSearchResponseViewModel.getSearchResponse().observe(this, searchResponseObserver);
        mMichelinStarButtons = new ArrayList<>();
        mGaultMillauButtons = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below must run in this order. The view references must be set before the setup
        // methods use them. The budget range and the Michelin/Gault Millau state must be ready
        // before the first loadSearchResults reads them.
        setAnalyticsScreen("Filters");
        View filtersView = inflater.inflate(R.layout.fragment_filters, container, false);
        setupBaseFragment(filtersView);
        setupViewReferences(filtersView);
        setupKitchenRecycler(filtersView);
        setupBudgetRangeBar();
        setupMichelin();
        setupGaultMillau();
        setupFilterSwitches();
        loadSearchResults();
        setupClickListeners();
        return filtersView;
    }

    private void setupViewReferences(View filtersView) {
        mFilterButton = filtersView.findViewById(R.id.filter_button);
        mMinBudgetTextView = filtersView.findViewById(R.id.filter_budget_value_min);
        mMaxBudgetTextView = filtersView.findViewById(R.id.filter_budget_value_max);
        mRangeBar = filtersView.findViewById(R.id.filter_budget_range_bar);
        mAllCuisinesButton = filtersView.findViewById(R.id.filters_all_kitchens_button);
        mMichelinStarsContainer = filtersView.findViewById(R.id.filters_michelin_stars_container);
        mGaultMillauScoresContainer = filtersView.findViewById(R.id.filters_gault_millau_scores_container);
        mPromotionsSwitch = filtersView.findViewById(R.id.filters_promotions_selector);
    }

    @Override
    void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        if (isLoading) {
            // The count text is cleared while a search runs, so the button never shows a count
            // from an older set of filters.
            mFilterButton.setText("");
        }
        mFilterButton.setEnabled(!isLoading);
    }

    private void setupKitchenRecycler(View filtersView) {
        RecyclerView kitchensRecycler = filtersView.findViewById(R.id.filters_kitchens_recycler);
        kitchensRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With five or fewer kitchen facets no adapter is created, so the inline list stays empty
        // and mKitchenFiltersAdapter stays null. onKitchenSelected and resetFilters check for that
        // null.
        if (mAllKitchenFacetValues != null && mAllKitchenFacetValues.size() > 5) {
            // subList is copied into a new ArrayList, so adding selected facets below does not
            // write into mAllKitchenFacetValues.
            mShowedFacetValues = new ArrayList<>(mAllKitchenFacetValues.subList(0, 5));
            for (FacetValue facetValue : mAllKitchenFacetValues) {
                if (facetValue.isSelected()) {
                    // A selected facet is added only if it is not already among the first five, so
                    // it never appears twice.
                    if (!mShowedFacetValues.contains(facetValue)) {
                        mShowedFacetValues.add(facetValue);
                    }
                }
            }
            mKitchenFiltersAdapter = new KitchenFiltersAdapter(this, mShowedFacetValues);
            kitchensRecycler.setAdapter(mKitchenFiltersAdapter);
        }
    }

    private void setupBudgetRangeBar() {
        if (mBudgetFacetValues != null && mBudgetFacetValues.size() > 0) {
            // The range starts out as the full span, which loadSearchResults treats as no budget
            // filter until a pin moves.
            minBudgetValueIndex = 0;
            maxBudgetValueIndex = mBudgetFacetValues.size() - 1;
            Collections.sort(mBudgetFacetValues, new Comparator<FacetValue>() {
                @Override
                public int compare(FacetValue o1, FacetValue o2) {
                    // Orders the facets ascending by int value, so index 0 is the cheapest and the
                    // last index the most expensive.
                    return o1.getIntValue() > o2.getIntValue() ? 1 : -1;
                }
            });
            // The extra facet is added only if it is not already first. This lets resetFilters
            // call this method again without inserting a second one.
            if (!mBudgetFacetValues.get(0).getValue().equals(BUDGET_ZERO_IDENTIFIER)) {
                mBudgetFacetValues.add(0, new FacetValue(false, 0, "", BUDGET_ZERO_IDENTIFIER, "", 0.0));
            }
            mRangeBar.setTickStart(1f);
            // Ticks run from 1 to the list size in steps of 1, giving one tick per facet. With
            // three real facets plus the extra one that is four ticks, and pin indices 0 to 3
            // match list indices 0 to 3.
            mRangeBar.setTickEnd(mBudgetFacetValues.size());
            mRangeBar.setTickInterval(1);
            mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                    mMinBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(leftPinIndex).getIntValue())));
                    mMaxBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(rightPinIndex).getIntValue())));
                    minBudgetValueIndex = leftPinIndex;
                    maxBudgetValueIndex = rightPinIndex;
                    clearAllSelectedBudgetFacets();
                    mBudgetFacetValues.get(leftPinIndex).setSelected(true);
                    mBudgetFacetValues.get(rightPinIndex).setSelected(true);
                    loadSearchResults();
                }
            });
            // Places the pins and labels from any budget facets that came in already selected.
            resetPreviousFilters();
        }
    }

    private void setupMichelin() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Creates three star buttons; each tag holds its star count, 1 to 3, as an Integer.
        for (int i = 1; i <= 3; i++) {
            final AppCompatImageButton michelinStarButton = (AppCompatImageButton) inflater.inflate(R.layout.michelin_star_button, null);
            michelinStarButton.setTag(i);
            mMichelinStarsContainer.addView(michelinStarButton);
            mMichelinStarButtons.add(michelinStarButton);
            // The layout params are read after addView, when the LinearLayout container has given
            // the button its own params, so the cast succeeds and the weight spreads the buttons
            // evenly.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) michelinStarButton.getLayoutParams();
            params.weight = 1.0f;
            michelinStarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        // Tapping the star that matches the current count clears the filter to 0;
                        // any other star sets the count to that star's tag. With 2 stars selected,
                        // tapping star 2 clears it, and tapping star 3 sets 3.
                        if (mMichelinStars != 0 && michelinStarButton.getTag().equals(mMichelinStars)) {
                            mMichelinStars = 0;
                        } else {
                            mMichelinStars = (int) michelinStarButton.getTag();
                        }
                        colorMichelinStarButtonsAccordingToSelectedStars();
                        loadSearchResults();
                    }
                }
            });
        }
        // Colours the stars once at setup, to show the star count passed in through the arguments.
        colorMichelinStarButtonsAccordingToSelectedStars();
    }

    private void setupGaultMillau() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Creates one button per score from 13 to 20; the button text is the only place the score
        // is stored.
        for (int i = 13; i <= 20; i++) {
            final AppCompatButton gaultMillauScoreButton = (AppCompatButton) inflater.inflate(R.layout.gault_millau_rating_button, null);
            gaultMillauScoreButton.setText(String.valueOf(i));
            mGaultMillauScoresContainer.addView(gaultMillauScoreButton);
            mGaultMillauButtons.add(gaultMillauScoreButton);
            if (i == mGaultMillauScore) {
                mSelectedGaultMillauButton = gaultMillauScoreButton;
            }
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gaultMillauScoreButton.getLayoutParams();
            params.weight = 1.0f;
            gaultMillauScoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        // The selected button is found by comparing button text. Tapping the
                        // selected score again clears the filter to 0; any other button selects
                        // its own score.
                        if (mSelectedGaultMillauButton != null && gaultMillauScoreButton.getText().toString().equals(mSelectedGaultMillauButton.getText().toString())) {
                            mGaultMillauScore = 0;
                            mSelectedGaultMillauButton = null;
                        } else {
                            mSelectedGaultMillauButton = gaultMillauScoreButton;
                            mGaultMillauScore = Integer.valueOf(gaultMillauScoreButton.getText().toString());
                        }
                        colorGaultMillauButtonsAccordingToSelectedScore();
                        loadSearchResults();
                    }
                }
            });
        }
        colorGaultMillauButtonsAccordingToSelectedScore();
    }

    /**
     * Button whose score is the current Gault Millau filter, or null when no score is set or the
     * filter was cleared.
     */
    private AppCompatButton mSelectedGaultMillauButton;

    private void colorMichelinStarButtonsAccordingToSelectedStars() {
        if (getContext() != null) {
            for (AppCompatImageButton michelinStarButton : mMichelinStarButtons) {
                // Fills every star up to the selected count. With mMichelinStars at 2, stars 1 and
                // 2 get the selected icon and star 3 the unselected one; with 0, none are filled.
                if ((int) michelinStarButton.getTag() <= mMichelinStars) {
                    michelinStarButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_michelin_star_selected));
                } else {
                    michelinStarButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_michelin_star_not_selected));
                }
            }
        }
    }

    private void colorGaultMillauButtonsAccordingToSelectedScore() {
        if (getContext() != null) {
            for (AppCompatButton gaultMillauButton : mGaultMillauButtons) {
                // Highlights every score up to the selected one. With 16 selected, buttons 13 to
                // 16 get the primary colour and 17 to 20 the transparent one; with 0, none are
                // highlighted.
                if (Integer.valueOf(gaultMillauButton.getText().toString()) <= mGaultMillauScore) {
                    gaultMillauButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                } else {
                    gaultMillauButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryTransparent));
                }
            }
        }
    }

    private void setupFilterSwitches() {
        // The checked state is set before the listener is attached, so restoring the value passed
        // in does not start an extra search.
        mPromotionsSwitch.setChecked(mOnlyPromotions);
        SwitchCompat.OnCheckedChangeListener onCheckedChangeListener = new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadSearchResults();
            }
        };
        mPromotionsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void resetPreviousFilters() {
        FacetValue firstSelectedBudgetFacet = null;
        FacetValue lastSelectedBudgetFacet = null;
        // Uses the first and last selected facets in sorted order as the range ends. A single
        // selected facet leaves lastSelectedBudgetFacet null.
        for (FacetValue selectedFacetValue : mBudgetFacetValues) {
            if (selectedFacetValue.isSelected()) {
                if (firstSelectedBudgetFacet != null) {
                    lastSelectedBudgetFacet = selectedFacetValue;
                } else {
                    firstSelectedBudgetFacet = selectedFacetValue;
                }
            }
        }
        // A range is restored only when two facets are selected. With none or only one selected,
        // the pins go to the full span, from the extra facet at index 0 to the most expensive
        // facet.
        if (firstSelectedBudgetFacet != null && lastSelectedBudgetFacet != null) {
            mMaxBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(lastSelectedBudgetFacet.getIntValue())));
            mMinBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(firstSelectedBudgetFacet.getIntValue())));
            mRangeBar.setRangePinsByIndices(mBudgetFacetValues.indexOf(firstSelectedBudgetFacet), mBudgetFacetValues.indexOf(lastSelectedBudgetFacet));
        } else {
            mMinBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(0).getIntValue())));
            mMaxBudgetTextView.setText(String.format(getResources().getString(R.string.price_placeholder), NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(mBudgetFacetValues.size() - 1).getIntValue())));
            mRangeBar.setRangePinsByIndices(0, mBudgetFacetValues.size() - 1);
        }
    }

    private void loadSearchResults() {
        setLoading(true);
        // Kitchen ids are built from the full facet list, not the shown subset, so a kitchen
        // picked in the dialog is also sent.
        String kitchenIds = SearchBusinessURLBuilder.getKitchenIdParamForURL(mAllKitchenFacetValues);
        if (mBudgetFacetValues != null && !mBudgetFacetValues.isEmpty()) {
            minBudgetPrice = NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(minBudgetValueIndex).getIntValue());
            maxBudgetPrice = NumberUtils.getDoubleAsRoundedString(mBudgetFacetValues.get(maxBudgetValueIndex).getIntValue());
            // The full range means no budget restriction
            if (minBudgetValueIndex == 0 && maxBudgetValueIndex == mBudgetFacetValues.size() - 1) {
                minBudgetPrice = null;
                maxBudgetPrice = null;
            }
        } else {
            minBudgetPrice = null;
            maxBudgetPrice = null;
        }
        // Budget ids are built from the selected flags on the budget facets, which the range
        // listener keeps set at the two pin positions.
        final String budgetPrices = SearchBusinessURLBuilder.getBudgetIdParamForURL(mBudgetFacetValues);
        // The search runs only once the location is known. The callback reads the budget price
        // fields and the control states at that moment, not when loadSearchResults was called.
        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double latitude, Double longitude) {
                mSearchResponseViewModel.loadSearchResponse(
                        null, 0,
                        mKitchenSelector, kitchenIds,
                        mBudgetSelector, budgetPrices,
                        minBudgetPrice, maxBudgetPrice,
                        latitude, longitude,
                        mLocationName,
                        mPromotionsSwitch.isChecked(),
                        mMichelinStars, mGaultMillauScore
                );
            }
        });

    }

    private void clearAllSelectedBudgetFacets() {
        // Clears every selected flag, so after a pin move only the two facets under the pins stay
        // selected.
        for (FacetValue facetValue : mBudgetFacetValues) {
            facetValue.setSelected(false);
        }
    }

    private void setupClickListeners() {
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the attached activity that the filter button was pressed.
                    mListener.onFilterButtonPressed(mAllKitchenFacetValues, mBudgetFacetValues, mPromotionsSwitch.isChecked(), mMichelinStars, mGaultMillauScore);
                }
            }
        });
        mAllCuisinesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the same list of facet objects, so its selections show up in
                // this fragment's data and in the kitchen ids sent with the search.
                KitchenFiltersDialog kitchenFiltersDialog = KitchenFiltersDialog.newInstance(mAllKitchenFacetValues);
                if (getFragmentManager() != null) {
                    kitchenFiltersDialog.show(getFragmentManager(), null);
                }
            }
        });
    }

    @Override
    public void onKitchenSelected(FacetValue selectedFacetValue) {
        // Kitchen selection is single-choice: every facet is cleared first, then only the picked
        // one is marked. A null argument leaves no kitchen selected.
        for (FacetValue facetValue : mAllKitchenFacetValues) {
            facetValue.setSelected(false);
        }
        if (selectedFacetValue != null)
            selectedFacetValue.setSelected(true);
        // The adapter exists only when there are more than five kitchen facets, so subList(0, 5)
        // is within bounds here. The shown list is rebuilt from the first five plus the pick.
        if (mKitchenFiltersAdapter != null) {
            mShowedFacetValues = new ArrayList<>(mAllKitchenFacetValues.subList(0, 5));
            if (selectedFacetValue != null) {
                if (!mShowedFacetValues.contains(selectedFacetValue)) {
                    mShowedFacetValues.add(selectedFacetValue);
                }
            }
            mKitchenFiltersAdapter.setKitchenFacetValues(mShowedFacetValues);
            mKitchenFiltersAdapter.notifyDataSetChanged();
        }
        loadSearchResults();
    }

    /**
     * Clears every filter back to its unfiltered state and runs a fresh search with it.
     */
    public void resetFilters() {
        if (mAllKitchenFacetValues != null) {
            for (FacetValue facetValue : mAllKitchenFacetValues) {
                facetValue.setSelected(false);
            }
            if (mKitchenFiltersAdapter != null) {
                mKitchenFiltersAdapter.notifyDataSetChanged();
            }
        }
        if (mBudgetFacetValues != null) {
            for (FacetValue facetValue : mBudgetFacetValues) {
                facetValue.setSelected(false);
            }
        }
        // With no budget facet selected any more, setupBudgetRangeBar re-sorts the list and puts
        // the pins back on the full range. The extra facet is already first, so it is not added
        // again.
        setupBudgetRangeBar();
        mMichelinStars = 0;
        mGaultMillauScore = 0;
        mSelectedGaultMillauButton = null;
        mOnlyPromotions = false;
        // Setting the switch fires its listener, which starts a search, and the call at the end
        // starts another.
        mPromotionsSwitch.setChecked(mOnlyPromotions);
        colorMichelinStarButtonsAccordingToSelectedStars();
        colorGaultMillauButtonsAccordingToSelectedScore();
        loadSearchResults();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPlaceHolderInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a filter-button tap with no host attached does nothing.
        mListener = null;
    }

    /**
     * Fired when filter button is pressed
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the full kitchen and budget facet lists with their selected flags set, plus the
         * promotions state read from the switch and the current star and score values (0 meaning
         * no filter).
         */
        void onFilterButtonPressed(ArrayList<FacetValue> allKitchensFacetValues,
                                   ArrayList<FacetValue> budgetFacetValues,
                                   boolean hasPromotions,
                                   int michelinStars, int gaultMillauScore);
    }
}
