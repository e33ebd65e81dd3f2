/*
 * Builds the home screen of restaurant lists, with an optional upcoming reservation as the first
 * row. onCreateView starts two loads at once: list names from one view model and, for a stored
 * user, reservations from another. A successful names response rebuilds the rows in
 * mNameAndBusinessesMappers, which the adapter is built from. It then waits for the device
 * location and attaches one paged business list per list, matched to its row by list id. A
 * reservations response inserts or replaces row 0 with the first reservation meant for the home
 * screen. Swipe-to-refresh repeats only the names load.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.List;
import be.syderel.restobe.dto.resto.ListsNamesResponse;
import be.syderel.restobe.dto.resto.RestaurantsListItemMapper;
import be.syderel.restobe.dto.tablebooker.reservations.MyReservationsResponse;
import be.syderel.restobe.dto.tablebooker.reservations.Reservation;
import be.syderel.restobe.ui.activities.MainActivity;
import be.syderel.restobe.ui.adapters.RestaurantListsAdapter;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.viewmodels.ListsNamesResponseViewModel;
import be.syderel.restobe.viewmodels.MyReservationsViewModel;
import be.syderel.restobe.viewmodels.PagedListsBusinessResponseViewModel;
import be.syderel.restobe.viewmodels.PagedListsBusinessResponseViewModelFactory;

import java.util.ArrayList;
import java.util.Map;

public class RestaurantsFragment extends BaseFragment {

    public static final String TAG = "restaurantsFragment";

    private AppCompatEditText mSearchField;
    private RecyclerView mListsRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ListsNamesResponseViewModel mListsNamesResponseViewModel;
    private MyReservationsViewModel mReservationsViewModel;
    /**
     * Rows for the adapter. Row 0 holds the reservation when there is one, and list rows follow in
     * response order. It is created in onCreate, before either observer can run, and both
     * observers edit it.
     */
    private ArrayList<RestaurantsListItemMapper> mNameAndBusinessesMappers;
    private RestaurantListsAdapter mRestaurantListsAdapter;

    public RestaurantsFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNameAndBusinessesMappers = new ArrayList<>();
        if(getActivity() != null) {

            mListsNamesResponseViewModel = ViewModelProviders.of(this).get(ListsNamesResponseViewModel.class);
            Observer<ListsNamesResponse> listsObserver = new Observer<ListsNamesResponse>() {
                @Override
                public void onChanged(ListsNamesResponse namesResponse) {

                    // Any status other than success stops the spinner and keeps the current rows.
                    if (namesResponse != null && namesResponse.getStatus().equals("success")) {
                        setupLists(namesResponse);
                        getBusinessesForLists(namesResponse);
                    } else {
                        setLoading(false);
                    }
                }
            };
            mListsNamesResponseViewModel.getListsResponse().observe(this, listsObserver);

            mReservationsViewModel = ViewModelProviders.of(this).get(MyReservationsViewModel.class);
            Observer<MyReservationsResponse> reservationsObserver = new Observer<MyReservationsResponse>() {
                @Override
                public void onChanged(MyReservationsResponse myReservationsResponse) {

                    if (myReservationsResponse != null && myReservationsResponse.getReservations().size() > 0) {

                        checkUpcomingReservation(myReservationsResponse.getReservations());
                    }
                }
            };
            mReservationsViewModel.getMyReservations().observe(this, reservationsObserver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set a custom screen for analytics
        setAnalyticsScreen("Lists");
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_restaurants, container, false);

        setupViewReferences(fragmentView);
        setupListsRecycler();
        setupSearchField();
        setupSwipeToRefresh(fragmentView);

        // Both loads run at once, so either response may arrive first. setupLists and
        // checkUpcomingReservation keep the reservation at the top in both orders.
        loadLists();
        loadReservations();

        return fragmentView;
    }

    private void setupViewReferences(View fragmentView) {

        mSearchField = fragmentView.findViewById(R.id.restaurants_search_field);
        mListsRecyclerView = fragmentView.findViewById(R.id.restaurants_lists_recycler);
        mSwipeRefreshLayout = fragmentView.findViewById(R.id.restaurants_swipe_refresh);
    }

    private void setupListsRecycler() {

        if (mListsRecyclerView.getLayoutManager() == null) {

            mListsRecyclerView.setHasFixedSize(true);
            mListsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    private void loadLists() {

        // Loading stays on until the business lists are wired up in getBusinessesForLists, not
        // until their first pages arrive.
        setLoading(true);

        mListsNamesResponseViewModel.loadListsResponse();
    }

    private void loadReservations() {

        setLoading(true);

        MyRestoUser user = MyRestoUserController.getInstance().getUser(getContext());
        // With no stored user, no request is made.
        if (user != null) {

            mReservationsViewModel.loadMyReservations(user.getEmail());
        }
    }

    private void setupLists(ListsNamesResponse namesResponse) {

        // A refresh replaces the rows of the earlier load; the upcoming-reservation row (always
        // first) stays.
        boolean hasReservationRow = !mNameAndBusinessesMappers.isEmpty() && mNameAndBusinessesMappers.get(0).getReservation() != null;
        // Example: rows [R, A, B] have a reservation row, so subList(1, 3) is cleared, leaving
        // [R]. Rows [A, B] clear subList(0, 2), leaving [].
        mNameAndBusinessesMappers.subList(hasReservationRow ? 1 : 0, mNameAndBusinessesMappers.size()).clear();
        for (List listName : namesResponse.getLists()) {

            // Business results start empty and are filled in later by list id. The null is cast so
            // the constructor taking a paged list is chosen over the one taking a reservation.
            mNameAndBusinessesMappers.add(new RestaurantsListItemMapper(listName, (PagedList<Business>)null));
        }

        createOrUpdateAdapter();
    }

    private void createOrUpdateAdapter() {

        if (mRestaurantListsAdapter == null) {

            // The adapter is built from the row list, and setListNames passes it again on every
            // later update.
            mRestaurantListsAdapter = new RestaurantListsAdapter(getActivity(), mNameAndBusinessesMappers);

            mListsRecyclerView.setAdapter(mRestaurantListsAdapter);
        } else {

            // onCreateView inflates a new view each time, while the adapter field outlives it. A
            // fresh RecyclerView therefore has the existing adapter attached here.
            if (mListsRecyclerView.getAdapter() != mRestaurantListsAdapter) {
                mListsRecyclerView.setAdapter(mRestaurantListsAdapter);
            }
            mRestaurantListsAdapter.setListNames(mNameAndBusinessesMappers);
            mRestaurantListsAdapter.notifyDataSetChanged();
        }
    }

    private void checkUpcomingReservation(ArrayList<Reservation> reservations) {

        for (Reservation reservation : reservations) {

            if (reservation.shouldBeShowedOnHomeScreen()) {

                // Only the first reservation that should be on the home screen is shown, placed
                // at the top with a marker list id.
                RestaurantsListItemMapper reservationRow = new RestaurantsListItemMapper(new List("list_item_reservation", null, null), reservation);
                // At most one reservation row exists. An earlier one at the top is replaced;
                // otherwise the row is inserted before the lists. Example: [A, B] becomes [R, A,
                // B], and [R1, A, B] becomes [R2, A, B].
                if (!mNameAndBusinessesMappers.isEmpty() && mNameAndBusinessesMappers.get(0).getReservation() != null) {
                    mNameAndBusinessesMappers.set(0, reservationRow);
                } else {
                    mNameAndBusinessesMappers.add(0, reservationRow);
                }
                createOrUpdateAdapter();
                return;
            }
        }
    }

    private void getBusinessesForLists(final ListsNamesResponse listsNamesForBusiness) {

        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double latitude, Double longitude) {

                // The callback can run after the fragment has left its activity. The position also
                // becomes the view model key: 50.85 and 4.35 give "50.85,4.35", and a repeated key
                // reuses the cached view model without running the factory.
                if (getActivity() != null) {

                    // One view model per position, so a refresh after the device moved loads around
                    // the new one.
                    PagedListsBusinessResponseViewModel pagedListsBusinessResponseViewModel = ViewModelProviders.of(RestaurantsFragment.this,
                            new PagedListsBusinessResponseViewModelFactory(getActivity().getApplication(), listsNamesForBusiness, latitude, longitude))
                            .get(latitude + "," + longitude, PagedListsBusinessResponseViewModel.class);

                    // A cached view model already holds paged lists. Invalidating their data
                    // sources makes a refresh at the same position load fresh pages instead of
                    // keeping the old ones.
                    for (Map.Entry<List, LiveData<PagedList<Business>>> businessListEntry : pagedListsBusinessResponseViewModel.getBusinessLists().entrySet()) {

                        // A null value means that list has produced no page yet, so there is
                        // nothing to invalidate.
                        if (businessListEntry.getValue().getValue() != null) {

                            businessListEntry.getValue().getValue().getDataSource().invalidate();
                        }

                        final Observer<PagedList<Business>> businessObserver = new Observer<PagedList<Business>>() {
                            @Override
                            public void onChanged(PagedList<Business> businesses) {

                                // Each observer captures its own entry, so results go to the row
                                // whose list id is passed here as listName.
                                setBusinessResultForCuisineName(businessListEntry.getKey().getId(), businesses);
                            }
                        };

                        businessListEntry.getValue().observe(RestaurantsFragment.this, businessObserver);
                    }
                    // Loading ends once the observers are attached; pages then arrive on their
                    // own.
                    setLoading(false);
                }
            }
        });
    }

    private void setBusinessResultForCuisineName(String listName, PagedList<Business> businesses) {

        // Results that arrive before the adapter exists are dropped.
        if (mRestaurantListsAdapter != null) {

            mRestaurantListsAdapter.addBusinessToList(listName, businesses);
        }
    }

    private void setupSearchField() {

        mSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focusing the field moves to the second bottom navigation item instead of
                // searching here. The cast needs the host to be a MainActivity.
                if (hasFocus && getActivity() != null) {

                    ((MainActivity)getActivity()).selectBottomNavigationItem(R.id.bottom_navigation_item_2);
                }
            }
        });
    }

    private void setupSwipeToRefresh(View fragmentView) {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Keeps the start at 0 and halves the end offset, so the spinner stops halfway down its
        // default distance.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, mSwipeRefreshLayout.getProgressViewEndOffset() / 2);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Only the list names are reloaded; the reservation row stays as it is.
                loadLists();
            }
        });
    }

    @Override
    void setLoading(boolean loading) {
        super.setLoading(loading);

        // The refresh view is set only in onCreateView, so earlier calls change only the base
        // loading state.
        if (mSwipeRefreshLayout != null) {

            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }
}
