/*
 * Runs a search screen where one text field drives restaurant and location suggestions, and an
 * empty field shows named lists instead. onCreate binds three view models: suggestions fill the
 * adapter, a full search response supplies the kitchen and budget facets, and the lists response
 * builds the suggestions shown for an empty field. Clicking a location suggestion or the around-me
 * icon opens a map/list screen with the chosen location and whatever facet selectors and values
 * have arrived by then. Restaurant and list suggestions open their own screens. The field's tag is
 * shared state that tells the text watcher to skip reloading suggestions.
 */
package be.syderel.restobe.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Facet;
import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.dto.resto.ListsNamesResponse;
import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.dto.resto.SearchSuggestion;
import be.syderel.restobe.listeners.SearchSuggestionItemClickListener;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.activities.BusinessMapListActivity;
import be.syderel.restobe.ui.activities.MainActivity;
import be.syderel.restobe.ui.adapters.SearchSuggestionsAdapter;
import be.syderel.restobe.utils.KeyboardUtil;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.ListsNamesResponseViewModel;
import be.syderel.restobe.viewmodels.RestaurantAndLocationSuggestionsViewModel;
import be.syderel.restobe.viewmodels.SearchResponseViewModel;

import java.util.ArrayList;

/**
 * Acts as the click listener for every suggestion row, so each adapter built here is handed this
 * fragment.
 */
public class SearchFragment extends BaseFragment implements SearchSuggestionItemClickListener {

    public static final String TAG = "searchFragment";

    private AppCompatEditText mLocationSearchEditText;
    private AppCompatImageView mAroundMeImageView;
    private RecyclerView mSearchSuggestionsRecycler;
    private SearchSuggestionsAdapter mSearchSuggestionsAdapter;
    /**
     * Location picked from a location suggestion. It is reset to null when the user types or taps
     * around me, and a null value is still sent to the results screen as its location extra.
     */
    private String mLocationToSearchFor;
    private RestaurantAndLocationSuggestionsViewModel mRestaurantAndLocationSuggestionsViewModel;
    private SearchResponseViewModel mSearchResponseViewModel;
    /**
     * Built from the lists response and null until that response arrives. While it is null,
     * setInitialSearchSuggestionsIfSearchFieldEmpty does nothing.
     */
    private ArrayList<SearchSuggestion> mInitialSearchSuggestions;
    private ListsNamesResponseViewModel mListsNamesResponseViewModel;
    private AppCompatImageButton mLocationSearchEditTextClearButton;

    /**
     * Taken from the first facet named KITCHEN_ID or BUDGET_ID. Each stays null until a search
     * response with that facet arrives, and is passed unchanged to the results screen.
     */
    private String mKitchenIdSelector;
    private String mBudgetIdSelector;

    /**
     * Facet values paired with the selectors above. A later response lacking the facet keeps the
     * earlier values.
     */
    private ArrayList<FacetValue> mKitchenFacetValues;
    private ArrayList<FacetValue> mBudgetFacetValues;

    private ListsNamesResponse mListsNamesResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view model and observer is set up only while an activity is attached. Observers
        // tied to this fragment get updates only while it is started.
        if (getActivity() != null) {
            mRestaurantAndLocationSuggestionsViewModel = ViewModelProviders.of(this).get(RestaurantAndLocationSuggestionsViewModel.class);
            final Observer<ArrayList<SearchSuggestion>> searchSuggestionsObserver = new Observer<ArrayList<SearchSuggestion>>() {
                @Override
                public void onChanged(@Nullable final ArrayList<SearchSuggestion> searchSuggestions) {
                    // The adapter exists only after loadRestaurantAndLocationSuggestions has run
                    // once, so suggestions published before that are dropped.
                    if (mSearchSuggestionsAdapter != null && searchSuggestions != null) {
                        mSearchSuggestionsAdapter.setSearchSuggestions(searchSuggestions);
                        mSearchSuggestionsAdapter.notifyDataSetChanged();
                    }
                }
            };
            mRestaurantAndLocationSuggestionsViewModel.getSearchSuggestions().observe(this, searchSuggestionsObserver);

            mSearchResponseViewModel = ViewModelProviders.of(this).get(SearchResponseViewModel.class);
            final Observer<SearchResponse> searchResponseObserver = new Observer<SearchResponse>() {
                @Override
                public void onChanged(final SearchResponse searchResponse) {
                    if (searchResponse != null) {
                        // Both setups scan the same response independently.
                        setupKitchenFacets(searchResponse);
                        setupBudgetFacets(searchResponse);
                    }
                }
            };
            mSearchResponseViewModel.getSearchResponse().observe(this, searchResponseObserver);

            mListsNamesResponseViewModel = ViewModelProviders.of(this).get(ListsNamesResponseViewModel.class);
            final Observer<ListsNamesResponse> listsNamesResponseObserver = new Observer<ListsNamesResponse>() {
                @Override
                public void onChanged(@Nullable final ListsNamesResponse listsNamesResponse) {
                    // Only a response whose status equals "success" is used. Any other response
                    // keeps the previous lists and suggestions.
                    if (listsNamesResponse != null && listsNamesResponse.getStatus().equals("success")) {
                        mListsNamesResponse = listsNamesResponse;
                        mInitialSearchSuggestions = new ArrayList<>();
                        // Each list becomes a list-type suggestion holding its name and id and no
                        // location, so a response with three lists yields three suggestions.
                        // onClick later resolves the id through mListsNamesResponse.
                        for (List list : listsNamesResponse.getLists()) {
                            mInitialSearchSuggestions.add(new SearchSuggestion(list.getName(), null, list.getId(), SearchSuggestion.Type.list));
                        }
                        setInitialSearchSuggestionsIfSearchFieldEmpty();
                    }
                }
            };
            mListsNamesResponseViewModel.getListsResponse().observe(this, listsNamesResponseObserver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setAnalyticsScreen("Search");
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        // View references must be set before setupListeners and the focus request, which use them.
        setupViewReferences(root);
        setupSuggestedSearch(root);
        setupListeners();
        // Runs after setupListeners, so if focus moves to the field the focus listener loads
        // suggestions and creates the adapter.
        mLocationSearchEditText.requestFocus();
        // Facets and lists are requested each time the view is created. Their results arrive later
        // through the observers bound in onCreate.
        loadKitchens();
        loadInitialSuggestions();
        return root;
    }

    private void setupViewReferences(final View root) {
        this.mLocationSearchEditText = root.findViewById(R.id.discover_search_field_1);
        this.mAroundMeImageView = root.findViewById(R.id.discover_around_me_icon);
        this.mLocationSearchEditTextClearButton = root.findViewById(R.id.discover_search_field_1_clear);
    }

    private void setupSuggestedSearch(final View root) {
        this.mSearchSuggestionsRecycler = root.findViewById(R.id.discover_suggested_search_recycler);
        this.mSearchSuggestionsRecycler.setHasFixedSize(true);
        this.mSearchSuggestionsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mSearchSuggestionsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final @NonNull RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the suggestions hides the keyboard. The current focus is
                // passed when an activity exists, otherwise null.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtil.hideKeyboard(getActivity(), getActivity() == null ? null : getActivity().getCurrentFocus());
                }
            }
        });
    }

    private void setupListeners() {
        this.mLocationSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Gaining focus reloads suggestions for the text already in the field, including
                // an empty string.
                if (hasFocus) {
                    loadRestaurantAndLocationSuggestions();
                }
            }
        });
        this.mLocationSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A non-null tag marks a change made by
                // changeTextOfEditTextWithoutTriggeringListener. Suggestions are then left alone,
                // but the clear button below still updates.
                if (mLocationSearchEditText.getTag() == null) {
                    if (ViewUtils.isEmpty(mLocationSearchEditText)) {
                        // An emptied field switches back to the list suggestions instead of
                        // querying.
                        setInitialSearchSuggestionsIfSearchFieldEmpty();
                    } else {
                        // Typing discards any previously picked location, so the next results
                        // screen gets none unless a location suggestion is clicked again.
                        mLocationToSearchFor = null;
                        loadRestaurantAndLocationSuggestions();
                    }
                }
                if (ViewUtils.isEmpty(mLocationSearchEditText)) {
                    mLocationSearchEditTextClearButton.setVisibility(View.GONE);
                } else {
                    mLocationSearchEditTextClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        mAroundMeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showAroundMe();
            }
        });
        mLocationSearchEditTextClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mLocationSearchEditText != null) {
                    // The empty text passes through the text watcher, which restores the list
                    // suggestions and hides this button.
                    mLocationSearchEditText.setText("");
                }
            }
        });
    }

    private void loadRestaurantAndLocationSuggestions() {
        // A null editable is treated as an empty query.
        final String text = this.mLocationSearchEditText.getText() != null ? this.mLocationSearchEditText.getText().toString() : "";
        // Each call swaps in a fresh empty adapter, so old suggestions disappear at once until the
        // view model publishes new ones.
        this.mSearchSuggestionsAdapter = new SearchSuggestionsAdapter(getActivity(), new ArrayList<SearchSuggestion>(), this);
        this.mSearchSuggestionsRecycler.setAdapter(this.mSearchSuggestionsAdapter);
        this.mRestaurantAndLocationSuggestionsViewModel.reloadSearchSuggestions(text);
    }

    private void loadKitchens() {
        if (getActivity() != null) {
            // The full search response is requested only after a location fix, using its latitude
            // and longitude. With no fix, the facet fields stay null.
            LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
                @Override
                public void onLocationFound(final Double latitude, final Double longitude) {
                    mSearchResponseViewModel.loadCompleteSearchResponse(latitude, longitude);
                }
            });
        }
    }

    private void loadInitialSuggestions() {
        mListsNamesResponseViewModel.loadListsResponse();
    }

    private void setInitialSearchSuggestionsIfSearchFieldEmpty() {
        // Does nothing while the field has text or before the lists have loaded. It writes into
        // the current adapter rather than creating one.
        if (ViewUtils.isEmpty(mLocationSearchEditText) && mInitialSearchSuggestions != null) {
            mSearchSuggestionsAdapter.setSearchSuggestions(mInitialSearchSuggestions);
            mSearchSuggestionsAdapter.notifyDataSetChanged();
        }
    }

    private void setupKitchenFacets(final SearchResponse searchResponse) {
        Facet kitchenFacet = null;
        // Stops at the first facet whose name equals KITCHEN_ID exactly, so later facets with the
        // same name are ignored.
        for (Facet facet : searchResponse.getFacets()) {
            if (facet.getName().equals("KITCHEN_ID")) {
                kitchenFacet = facet;
                break;
            }
        }
        if (kitchenFacet != null) {
            this.mKitchenIdSelector = kitchenFacet.getSelector();
            this.mKitchenFacetValues = kitchenFacet.getFacetValues();
        }
    }

    private void setupBudgetFacets(final SearchResponse searchResponse) {
        Facet budgetFacet = null;
        for (Facet facet : searchResponse.getFacets()) {
            if (facet.getName().equals("BUDGET_ID")) {
                budgetFacet = facet;
                break;
            }
        }
        if (budgetFacet != null) {
            this.mBudgetIdSelector = budgetFacet.getSelector();
            this.mBudgetFacetValues = budgetFacet.getFacetValues();
        }
    }

    @Override
    public void onClick(SearchSuggestion searchSuggestion) {
        switch (searchSuggestion.getType()) {
            case location:
                // The location is stored before the text changes, and the tagged setText keeps the
                // watcher from resetting it to null or querying again.
                this.mLocationToSearchFor = searchSuggestion.getLocation();
                changeTextOfEditTextWithoutTriggeringListener(mLocationSearchEditText, searchSuggestion.getLocation());
                showSearchResults();
                break;
            case restaurant:
                // A restaurant suggestion opens its detail screen, with the suggestion id as
                // extra_business.
                final Intent intent = new Intent(getActivity(), BusinessDetailActivity.class);
                intent.putExtra("extra_business", searchSuggestion.getId());
                startActivity(intent);
                break;
            case list:
                // A list click is ignored until an activity is attached and the lists response has
                // loaded. The extra carries the list found by the suggestion id.
                if (getActivity() != null && mListsNamesResponse != null) {
                    final Intent intent1 = new Intent(getActivity(), BusinessMapListActivity.class);
                    intent1.putExtra("restaurants_list_name", mListsNamesResponse.getListWithId(searchSuggestion.getId()));
                    startActivity(intent1);
                }
                break;
        }
    }

    // The tag makes the text watcher skip reloading the suggestions for this change.
    private void changeTextOfEditTextWithoutTriggeringListener(final AppCompatEditText editText, final String text) {
        // The tag is set just before setText and cleared just after, so only the watcher calls
        // made during this setText see it.
        editText.setTag("NO_LISTENER_TRIGGER");
        editText.setText(text);
        editText.setTag(null);
    }

    private void showAroundMe() {
        if (getActivity() == null) {
            return;
        }
        // With location enabled, the field shows the default location text, no named location is
        // sent, and results open at once.
        if (LocationUtils.hasLocationEnabled(getActivity())) {
            changeTextOfEditTextWithoutTriggeringListener(mLocationSearchEditText, getResources().getString(R.string.discover_location_default_value));
            this.mLocationToSearchFor = null;
            showSearchResults();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLocationPermissionFragment();
        }
    }

    private void showSearchResults() {
        // Extras are read from the current fields, so facets that have not loaded yet are sent as
        // null.
        final Intent intent = new Intent(getActivity(), BusinessMapListActivity.class);
        intent.putExtra("location_name", this.mLocationToSearchFor);
        intent.putExtra("kitchen_selector_id", this.mKitchenIdSelector);
        intent.putExtra("kitchen_facets", this.mKitchenFacetValues);
        intent.putExtra("budget_selector_id", this.mBudgetIdSelector);
        intent.putExtra("budget_facets", this.mBudgetFacetValues);
        startActivity(intent);
    }

}
