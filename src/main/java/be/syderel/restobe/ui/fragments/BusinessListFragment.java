/*
 * Lists the user's businesses for one list type, such as "BEEN_THERE", "FAVORITE" or "WISH_LIST",
 * passed in as an argument. onCreateView reports the analytics screen for that type and sets up
 * the recycler and swipe-to-refresh. It then builds an adapter from the business ids the
 * repository selects for that type out of the user controller's business list. Each swipe rebuilds
 * a fresh adapter the same way, and setRefreshing lets code holding this fragment, such as the
 * adapter it is handed to, drive the spinner.
 */
package be.syderel.restobe.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.repositories.MyRestoUserBusinessesRepository;
import be.syderel.restobe.ui.adapters.BusinessAdapter;

public class BusinessListFragment extends BaseFragment {

    private static final String ARG_BUSINESS_LIST_TYPE = "business_list_Type";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mBusinessRecycler;

    private String mBusinessListType;

    public static BusinessListFragment newInstance(String businessListType) {
        BusinessListFragment fragment = new BusinessListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BUSINESS_LIST_TYPE, businessListType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_BUSINESS_LIST_TYPE)) {
            mBusinessListType = getArguments().getString(ARG_BUSINESS_LIST_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupScreenanalytics();

        View rootview = inflater.inflate(R.layout.fragment_business_list, container, false);
        setupViewReferences(rootview);
        setupRecycler();
        setupSwipeToRefresh();
        // The adapter is built last because it needs the recycler that setupViewReferences found
        // and setupRecycler configured.
        loadAdapter();
        return rootview;
    }

    private void setupScreenanalytics() {
        // A switch on a null String throws, so the list type argument must be present; any type
        // other than the three cases reports no screen.
        switch (mBusinessListType) {
            case "BEEN_THERE":
                setAnalyticsScreen("Been there");
                break;
            case "FAVORITE":
                setAnalyticsScreen("Favorites");
                break;
            case "WISH_LIST":
                setAnalyticsScreen("Wishlist");
                break;
        }
    }

    private void setupViewReferences(View rootview) {
        this.mBusinessRecycler = rootview.findViewById(R.id.business_list_recycler);
        this.mSwipeRefreshLayout = rootview.findViewById(R.id.business_list_swipe_refresh);
    }

    private void setupRecycler() {
        this.mBusinessRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mBusinessRecycler.setHasFixedSize(true);
    }

    private void setupSwipeToRefresh() {
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAdapter();
            }
        });
    }

    /**
     * Each call replaces the whole adapter with one built from the current user list; stopping the
     * swipe spinner is left to setRefreshing.
     */
    private void loadAdapter() {
        // A detached fragment skips the rebuild and keeps whatever adapter is already set.
        if (getActivity() == null) {
            return;
        }

        this.mBusinessRecycler.setAdapter(new BusinessAdapter(this,
                MyRestoUserBusinessesRepository.getBusinessIdsForListType(
                        MyRestoUserController.getInstance().getUserBusinessList(),
                        mBusinessListType)));
    }

    /**
     * Works only after onCreateView, since the swipe layout reference is assigned there.
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }
}
