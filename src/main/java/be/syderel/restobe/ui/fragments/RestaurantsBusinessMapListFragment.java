/*
 * Shows on the map the businesses of one restaurant list, which is passed in as a parcelable
 * argument. Once the device location is known, the list is wrapped in a ListsNamesResponse and a
 * paged business view model is built for it at that position. Every paged list the view model
 * exposes is then observed. Each result reports the data source's total count to the listener, is
 * handed to setBusinessResult, and then sets mBlockMapCameraUpdates, which onCreate resets to
 * false.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import be.syderel.restobe.datasources.ListsBusinessDataSource;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.dto.resto.ListsNamesResponse;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.PagedListsBusinessResponseViewModel;
import be.syderel.restobe.viewmodels.PagedListsBusinessResponseViewModelFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * The business fragment for a single list on the map.
 *
 */
public class RestaurantsBusinessMapListFragment extends BusinessMapListFragment {

    private static final String RESTAURANTS_LIST_ARG = "restaurants_list_name_arg";

    private PagedListsBusinessResponseViewModel mPagedBusinessViewModel;
    private List mRestaurantsList;

    public RestaurantsBusinessMapListFragment(){}

    /**
     * Creates a new instance of RestaurantsBusinessMapListFragment.
     *
     * @param restaurantsList the single list that should be fetched
     * @return a new instance of RestaurantsBusinessMapListFragment
     */
    public static RestaurantsBusinessMapListFragment newInstance(List restaurantsList) {
        // The list travels in the arguments bundle, so it is restored with the fragment when the
        // system re-creates it.
        RestaurantsBusinessMapListFragment fragment = new RestaurantsBusinessMapListFragment();
        Bundle args = new Bundle();
        args.putParcelable(RESTAURANTS_LIST_ARG, restaurantsList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation. The observer below hands a result over before setting the flag
        // to true, so the first result arrives while the flag is still false.
        mBlockMapCameraUpdates = false;

        if (getArguments() != null) {
            mRestaurantsList = getArguments().getParcelable(RESTAURANTS_LIST_ARG);
        }

        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double latitude, Double longitude) {

                // The location callback can arrive after the fragment has left its activity.
                // getActivity then returns null, and the application the factory needs is
                // unavailable.
                if (getActivity() != null) {

                    ArrayList<List> lists = new ArrayList<>();
                    lists.add(mRestaurantsList);
                    // The factory takes a ListsNamesResponse, so the single list becomes the only
                    // entry of its lists argument.
                    ListsNamesResponse listsNamesForBusiness = new ListsNamesResponse("", new ArrayList<>(), lists);

                    // Fetched without a key, so the factory runs only when this fragment has no
                    // such view model yet. A later location callback gets the existing one, still
                    // built for its first position.
                    mPagedBusinessViewModel = ViewModelProviders.of(RestaurantsBusinessMapListFragment.this,
                            new PagedListsBusinessResponseViewModelFactory(getActivity().getApplication(), listsNamesForBusiness, latitude, longitude))
                            .get(PagedListsBusinessResponseViewModel.class);
                    Observer<PagedList<Business>> businessObserver = new Observer<PagedList<Business>>() {
                        @Override
                        public void onChanged(PagedList<Business> businesses) {
                            if (businesses != null) {
                                // Only a ListsBusinessDataSource gives a total result count. With
                                // any other data source the listener is skipped, but the page is
                                // still shown.
                                if (businesses.getDataSource() instanceof ListsBusinessDataSource) {
                                    mListener.onBusinessesLoaded(((ListsBusinessDataSource) businesses.getDataSource()).getTotalResults(), false);
                                }
                            }

                            setBusinessResult(businesses);
                            mBlockMapCameraUpdates = true;
                        }
                    };

                    // One observer instance is shared by every paged list in the view model's map.
                    for (Map.Entry<List, LiveData<PagedList<Business>>> businessListEntry : mPagedBusinessViewModel.getBusinessLists().entrySet()) {
                        businessListEntry.getValue().observe(RestaurantsBusinessMapListFragment.this, businessObserver);
                    }
                }
            }
        });

    }
}
