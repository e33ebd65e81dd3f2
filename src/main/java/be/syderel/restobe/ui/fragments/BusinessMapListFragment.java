package be.syderel.restobe.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.listeners.MapRecyclerTouchListener;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.adapters.PagedBusinessAdapter;
import be.syderel.restobe.ui.helpers.CustomLinearSnapHelper;
import be.syderel.restobe.ui.listeners.HorizontalRecyclerScrollListener;
import be.syderel.restobe.ui.views.CustomVerticalOverScrollBounceEffectDecorator;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * Fragment class that either renders a listview with all the {@link Business}'s provided or {@link Business}'s
 * shown on a google map with a horizontal recyclerview to scroll through. This is done with the same data set.
 * If a 'up'-swipe is executed on the recyclerview (both orientations), the recyclerview gets an overscroll bounce effect. If
 * this bounce exceeds a treshold, the orientation of the list is changed to the whole screen covering the google maps or
 * the bar underneath the google maps, linked with the current selected orientation, with the lcommon recyclerview apprearing
 * on the screen.
 * Clicking a {@link Business} item in the recyclerview will send an open intent to start the details for that {@link Business}.
 * Clicking the google map will scroll it back down to the horizontal list underneath the google maps.
 *
 *
 * <p>
 * Activities that include this fragment should
 * implement the {@link OnFragmentInteractionListener} interface to handle
 * interaction events.
 */
public class BusinessMapListFragment extends BaseFragment implements OnMapReadyCallback,
        HorizontalRecyclerScrollListener.OnItemSelectedListener, GoogleMap.OnMarkerClickListener {
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final int VERTICAL_MAP_ALPHA_DIM_PIXEL_THRESHOLD = 500;

    private Map.Entry<String, Marker> mCurrentlySelectedMarker;
    OnFragmentInteractionListener mListener;

    AppCompatButton mSearchHereButton;

    boolean mSearchingAroundMe;
    boolean mSearchingInArea;
    ArrayList<Integer> mSortedBudgetIds;

    GoogleMap mGoogleMap;
    boolean mBlockMapCameraUpdates;

    private HashMap<String, Marker> mMarkersOnMap;
    private MapView mMapView;
    private PagedBusinessAdapter mPagedBusinessAdapter;
    private RecyclerView mBusinessRecycler;
    private RecyclerView.OnScrollListener mHorizontalScrollListener;
    private RecyclerView.OnScrollListener mVerticalScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The offset is the total vertical scroll distance, so the map fades linearly
                    // with it. For example, 250 px of scroll gives an alpha of 1 - 250/500 = 0.5.
                    // From 500 px onwards the map is fully transparent.
                    int difference = recyclerView.computeVerticalScrollOffset();
                    if (difference < VERTICAL_MAP_ALPHA_DIM_PIXEL_THRESHOLD) {
                        mMapView.setAlpha(1 - (difference / (float) VERTICAL_MAP_ALPHA_DIM_PIXEL_THRESHOLD));
                    } else {
                        mMapView.setAlpha(0);
                    }
                }
            };
    private SnapHelper mHorizontalSnapHelper;

    private int mPreviousSelectedBusinessPosition = -1;
    private boolean mAnimatingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mHorizontalSnapHelper = new CustomLinearSnapHelper();
        mMarkersOnMap = new HashMap<>();
        mAnimatingList = false;
        View fragmentView = inflater.inflate(R.layout.fragment_business_map_list, container, false);
        setupViewReferences(fragmentView);
        setupGoogleMap(savedInstanceState);
        setupBusinessRecycler();
        return fragmentView;
    }

    private void setupViewReferences(View fragmentView) {
        setupBaseFragment(fragmentView);
        this.mBusinessRecycler = fragmentView.findViewById(R.id.business_recycler);
        this.mMapView = fragmentView.findViewById(R.id.business_map_list_map_view);
        this.mSearchHereButton = fragmentView.findViewById(R.id.business_map_list_search_here_button);
    }

    private void setupBusinessRecycler() {
        this.mBusinessRecycler.setHasFixedSize(true);
        this.mBusinessRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mBusinessRecycler.setAdapter(this.mPagedBusinessAdapter);

        //Add cool animation when new businesses are loaded
        this.mBusinessRecycler.setItemAnimator(new SlideInUpAnimator());
        Objects.requireNonNull(this.mBusinessRecycler.getItemAnimator()).setAddDuration(300);

        //Enable the cool bounce effect on scroll
        CustomVerticalOverScrollBounceEffectDecorator overScrollDecor = new CustomVerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(this.mBusinessRecycler));
        overScrollDecor.setOverScrollUpdateListener((decor, state, offset) -> {
            if (mPagedBusinessAdapter == null) return;
            // The bounce thresholds are compared against the adapter's inverted orientation value.
            // HORIZONTAL here means the list currently fills the screen vertically. mAnimatingList
            // stops one long bounce from firing animateList again on every offset update.
            if (offset >= 120 && !mAnimatingList && mPagedBusinessAdapter.getOrientation() == LinearLayoutManager.HORIZONTAL) {//Switch to the map with the horizontal list when bouncing on the full list
                mAnimatingList = true;
                animateList(true);
            } else if (offset <= -120 && !mAnimatingList && mPagedBusinessAdapter.getOrientation() == LinearLayoutManager.VERTICAL) {//Switch back to the full list when bouncing on the horizontal one
                mAnimatingList = true;
                animateList(false);
            } else if (offset == 0) {//Check if the bounce effect has ended (so new animations will work again
                mAnimatingList = false;
            }
        });
        resetScrollListeners();//Enable the appropriate scroll listeners based on the orientation of the recyclerview

        //Intercept touchevents on the recyclerview to redirect them to the business details activity or bring back the map if in separate mode
        this.mBusinessRecycler.addOnItemTouchListener(new MapRecyclerTouchListener(getContext(), mMapView, new MapRecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onClickBusiness(int position) {
                if (mPagedBusinessAdapter != null && mPagedBusinessAdapter.getBusinessAtPosition(position) != null) {
                    Intent businessDetailIntent = new Intent(getActivity(), BusinessDetailActivity.class);
                    businessDetailIntent.putExtra("extra_business", mPagedBusinessAdapter.getBusinessAtPosition(position).getBusinessId());
                    startActivity(businessDetailIntent);
                }
            }

            @Override
            public void onClickMap() {
                if (mPagedBusinessAdapter != null && mPagedBusinessAdapter.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    animateList(true);
                }
            }
        }));
    }

    /**
     * A position of -1 means nothing is selected, and the scroll is skipped. The small margin
     * offset keeps the item slightly away from the edge.
     */
    private void scrollRecyclerToPosition(int position) {
        if (this.mBusinessRecycler != null &&
                this.mBusinessRecycler.getLayoutManager() != null &&
                this.mBusinessRecycler.getLayoutManager() instanceof LinearLayoutManager &&
                position != -1) {
            ((LinearLayoutManager) this.mBusinessRecycler.getLayoutManager()).scrollToPositionWithOffset(position, getResources().getDimensionPixelOffset(R.dimen.margin_small));
        }
    }

    private void resetScrollListeners() {
        this.mBusinessRecycler.removeOnScrollListener(mVerticalScrollListener);
        this.mBusinessRecycler.removeOnScrollListener(mHorizontalScrollListener);

        this.mHorizontalScrollListener = new HorizontalRecyclerScrollListener(this);
        // The adapter's orientation holds the opposite of the layout manager's: animateList stores
        // VERTICAL when the list is laid out horizontally. So VERTICAL here means the horizontal
        // strip under the map, which gets the item-selection listener. Every other case, including
        // no adapter yet, gets the map-dimming listener.
        if (this.mPagedBusinessAdapter != null && this.mPagedBusinessAdapter.getOrientation() == RecyclerView.VERTICAL) {
            this.mBusinessRecycler.addOnScrollListener(this.mHorizontalScrollListener);
        } else {
            this.mBusinessRecycler.addOnScrollListener(mVerticalScrollListener);
        }
    }

    private void setupGoogleMap(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        // The MapView must receive onCreate with its saved bundle before getMapAsync is called,
        // and before the lifecycle calls forwarded below.
        this.mMapView.onCreate(mapViewBundle);
        this.mMapView.getMapAsync(this);
    }

    public void setBusinessResult(PagedList<Business> businessPagedList) {
        if (this.mPagedBusinessAdapter == null) {
            // The adapter is created once, on the first result. Later results only submit a new
            // list to it.
            this.mPagedBusinessAdapter = new PagedBusinessAdapter(getActivity(), this.mSortedBudgetIds, false);
            this.mPagedBusinessAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Markers are rebuilt when items are inserted, which includes pages loaded
                    // later by the paged list, and when items are removed (a new list that only
                    // drops businesses, e.g. "Search here" within the shown ones).
                    setupGoogleMapMarkers(mPagedBusinessAdapter.getCurrentList());
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    setupGoogleMapMarkers(mPagedBusinessAdapter.getCurrentList());
                }
            });
            this.mBusinessRecycler.setAdapter(this.mPagedBusinessAdapter);
        }
        this.mPagedBusinessAdapter.submitList(businessPagedList);
    }

    /**
     * Markers are keyed by business id, so a business that is already shown keeps its marker.
     * Businesses without both coordinates get no marker. A null or empty list, or a map that is
     * not ready yet, leaves the markers untouched.
     */
    private void setupGoogleMapMarkers(PagedList<Business> businessPagedList) {
        if (this.mGoogleMap != null && businessPagedList != null && businessPagedList.size() > 0) {
            for (Business currentBusiness : businessPagedList) {
                if (currentBusiness.getLat() != null && currentBusiness.getLon() != null) {
                    LatLng latLngPosition = new LatLng(currentBusiness.getLat(), currentBusiness.getLon());
                    if (!this.mMarkersOnMap.containsKey(currentBusiness.getBusinessId())) {
                        this.mMarkersOnMap.put(currentBusiness.getBusinessId(), this.mGoogleMap.addMarker(new MarkerOptions().position(latLngPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_business_location_on_map))));
                    }
                }
            }

            // When the selected business is no longer in the list, its marker is turned back into
            // a normal marker before stale markers are pruned, so it goes through the same removal
            // check as the others.
            if (!isSelectedBusinessInList(businessPagedList)) {
                resetSelectedMarker();
            }
            removeAllGoogleMapMarkersThatAreNotInTheList(businessPagedList);

            if (!this.mBlockMapCameraUpdates) {
                resetMapCamera();
            }
        }
    }

    private boolean isSelectedBusinessInList(PagedList<Business> businessPagedList) {
        if (this.mCurrentlySelectedMarker == null) return false;
        for (Business business : businessPagedList) {
            if (business.getBusinessId().equals(this.mCurrentlySelectedMarker.getKey())) return true;
        }
        return false;
    }

    /**
     * Each map entry is checked against the whole list, so this runs in O(markers × businesses).
     * Removing through the iterator keeps the loop valid while entries are dropped. The map marker
     * is removed as well as the entry.
     */
    private void removeAllGoogleMapMarkersThatAreNotInTheList(PagedList<Business> businessPagedList) {
        Iterator<Map.Entry<String, Marker>> iterator = this.mMarkersOnMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Marker> currentMarkerInList = iterator.next();
            boolean remove = true;
            for (Business business : businessPagedList) {
                if (business.getBusinessId().equals(currentMarkerInList.getKey())) {
                    remove = false;
                    break;
                }
            }

            if (remove) {
                iterator.remove();
                currentMarkerInList.getValue().remove();
            }
        }
    }


    public void animateList(boolean changeToHorizontal) {
        // Nothing happens without an attached listener and a non-empty list, because the switch
        // ends by notifying the listener.
        if (this.mListener != null && this.mPagedBusinessAdapter != null && this.mPagedBusinessAdapter.getCurrentList() != null && this.mPagedBusinessAdapter.getCurrentList().size() > 0) {
            this.mMapView.setAlpha(1);
            if (changeToHorizontal) {
                //Cancel out any scrolling that might still be going on when using fling
                this.mBusinessRecycler.onInterceptTouchEvent(MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_CANCEL, 0, 0, 0));

                //Re-attach the director snaphelper
                this.mHorizontalSnapHelper.attachToRecyclerView(this.mBusinessRecycler);
            } else {
                //Remove the horizontal preference snapping of the snaphelper
                this.mHorizontalSnapHelper.attachToRecyclerView(null);
                //Reset the map camera so all items are visible and selected item markers
                resetMapCamera();
                resetSelectedMarker();
            }

            //Resize the map and recycler heights to accomodate the toolbar, search box, system margins, etc.
            if (getView() != null) {
                int mapHeight;
                int recyclerHeight;
                if (changeToHorizontal) {
                    // The map takes the fragment height minus the strip and the toolbar. The strip
                    // keeps its fixed dimension height.
                    mapHeight = getView().getHeight() - getResources().getDimensionPixelOffset(R.dimen.horizontal_recycler_height) - getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
                    recyclerHeight = getResources().getDimensionPixelOffset(R.dimen.horizontal_recycler_height);
                } else {
                    mapHeight = getResources().getDimensionPixelOffset(R.dimen.map_height_vertical_recycler);
                    recyclerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // The map is hidden while its height changes and then shown again, so the old size
                // is not drawn during the relayout.
                this.mMapView.setVisibility(View.INVISIBLE);
                this.mMapView.getLayoutParams().height = mapHeight;
                this.mMapView.requestLayout();
                this.mMapView.setVisibility(View.VISIBLE);

                this.mBusinessRecycler.getLayoutParams().height = recyclerHeight;
                this.mBusinessRecycler.requestLayout();
            }

            //Animate all businesses out
            this.mPagedBusinessAdapter.notifyRemoveEach();

            //Change the orientation
            this.mBusinessRecycler.setLayoutManager(new LinearLayoutManager(getContext(), changeToHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));

            //Change the recycler animator based on the orientation
            this.mPagedBusinessAdapter.setOrientation(changeToHorizontal ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            resetScrollListeners();
            this.mBusinessRecycler.setItemAnimator(changeToHorizontal ? new SlideInDownAnimator() : new SlideInUpAnimator());
            Objects.requireNonNull(this.mBusinessRecycler.getItemAnimator()).setAddDuration(300);

            //Add all businesses to the recycler again using the correct animations
            this.mPagedBusinessAdapter.notifyAddEach();

            //Scroll back to the selected item so the user can easily see which one it was
            int positionToScrollTo = this.mPreviousSelectedBusinessPosition;
            // The scroll is posted so it runs after the new layout manager and the re-added items
            // have been laid out. Scrolling right away would target the old layout. The position
            // is copied into a local first because the field may be reset to -1 a few lines below,
            // before the runnable runs.
            this.mBusinessRecycler.post(new Runnable() {
                @Override
                public void run() {
                    scrollRecyclerToPosition(positionToScrollTo);
                }
            });

            //Clear the selection when going back to the vertical recyclerview
            if (!changeToHorizontal && this.mPagedBusinessAdapter.getCurrentList() != null && this.mPagedBusinessAdapter.getCurrentList().size() > this.mPreviousSelectedBusinessPosition && this.mPreviousSelectedBusinessPosition != -1) {
                Objects.requireNonNull(this.mPagedBusinessAdapter.getCurrentList().get(this.mPreviousSelectedBusinessPosition)).setSelected(false);
                this.mPreviousSelectedBusinessPosition = -1;
            }

            //Tell the interface that the display has changed to update the buttons
            this.mListener.onListOrientationChange(changeToHorizontal);
        }
    }

    /**
     * The selected marker is a separate, raised marker, and the business's normal marker was
     * removed from the map when it was selected. This method re-adds a normal marker at the same
     * position under the same id, then removes the highlighted one. The entry stays, with a null
     * value, so a second call does nothing.
     */
    private void resetSelectedMarker() {
        //Replace the currently selected markers to normal markers
        if (this.mCurrentlySelectedMarker != null && this.mCurrentlySelectedMarker.getValue() != null) {
            this.mMarkersOnMap.remove(mCurrentlySelectedMarker.getKey());
            this.mMarkersOnMap.put(mCurrentlySelectedMarker.getKey(), this.mGoogleMap.addMarker(new MarkerOptions().position(mCurrentlySelectedMarker.getValue().getPosition()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_business_location_on_map))));

            mCurrentlySelectedMarker.getValue().remove();
            mCurrentlySelectedMarker.setValue(null);
        }
    }

    /**
     * The bounds include every current marker, plus the device position only while searching
     * around the user. The camera moves once the location callback returns.
     */
    private void resetMapCamera() {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Map.Entry<String, Marker> markerInMapEntry : this.mMarkersOnMap.entrySet()) {
            builder.include(markerInMapEntry.getValue().getPosition());
        }

        LocationUtils.getDeviceLocation(getActivity(), new LocationListener() {
            @Override
            public void onLocationFound(Double latitude, Double longitude) {
                if (latitude != null && longitude != null) {
                    if (mSearchingAroundMe) {
                        LatLng myLatLngPosition = new LatLng(latitude, longitude);
                        builder.include(myLatLngPosition);
                    }
                }
                // Building bounds with no points at all throws IllegalStateException. That happens
                // when there are no markers and no device position was added, and in that case the
                // camera is left where it is.
                try {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDimensionPixelOffset(R.dimen.margin_medium));
                    mGoogleMap.animateCamera(cameraUpdate);
                } catch (IllegalStateException whine) {
                    //No positions to build the bounds from
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tapped marker is matched against the stored normal markers. The selected,
        // highlighted marker is not in this map, so tapping it returns false and the map's default
        // behaviour applies.
        if (this.mPagedBusinessAdapter.getCurrentList() != null) {
            for (Map.Entry<String, Marker> markerInMapEntry : this.mMarkersOnMap.entrySet()) {
                if (marker.equals(markerInMapEntry.getValue())) {
                    Business selectedBusinessResult = null;
                    for (Business currentBusiness : this.mPagedBusinessAdapter.getCurrentList()) {
                        if (currentBusiness.getBusinessId().equals(markerInMapEntry.getKey())) {
                            selectedBusinessResult = currentBusiness;
                            break;
                        }
                    }

                    if (selectedBusinessResult != null) {
                        // The position is the index in the paged list, which the adapter positions
                        // also use.
                        int position = this.mPagedBusinessAdapter.getCurrentList().indexOf(selectedBusinessResult);
                        onItemSelected(position);
                        scrollRecyclerToPosition(position);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(int position) {
        // Reselecting the same position does nothing. mPreviousSelectedBusinessPosition is -1 when
        // nothing is selected.
        if (this.mPagedBusinessAdapter != null && this.mPagedBusinessAdapter.getCurrentList() != null && position != -1 && this.mPreviousSelectedBusinessPosition != position) {
            PagedList<Business> currentBusinesses = this.mPagedBusinessAdapter.getCurrentList();

            if (currentBusinesses.size() > this.mPreviousSelectedBusinessPosition && this.mPreviousSelectedBusinessPosition != -1) {
                Objects.requireNonNull(currentBusinesses.get(this.mPreviousSelectedBusinessPosition)).setSelected(false);
                this.mPagedBusinessAdapter.notifyItemChanged(this.mPreviousSelectedBusinessPosition);
                this.mPreviousSelectedBusinessPosition = -1;
            }

            if (currentBusinesses.size() > position) {
                Business tempSelectableBusiness = currentBusinesses.get(position);
                resetSelectedMarker();

                if (tempSelectableBusiness != null && tempSelectableBusiness.getLat() != null && tempSelectableBusiness.getLon() != null) {
                    //Add the updated marker
                    LatLng latLngPosition = new LatLng(tempSelectableBusiness.getLat(), tempSelectableBusiness.getLon());
                    // The highlighted marker uses a high z-index so it draws above nearby normal
                    // markers.
                    this.mCurrentlySelectedMarker = new AbstractMap.SimpleEntry<>(tempSelectableBusiness.getBusinessId(), this.mGoogleMap.addMarker(new MarkerOptions().position(latLngPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_business_location_on_map_selected)).zIndex(100)));

                    //Remove this item from the map
                    if (this.mMarkersOnMap != null && this.mMarkersOnMap.get(tempSelectableBusiness.getBusinessId()) != null) {
                        Objects.requireNonNull(this.mMarkersOnMap.get(tempSelectableBusiness.getBusinessId())).remove();
                    }

                    //Make sure the marker is visible on the map (bounds check of visible region)
                    if (!this.mGoogleMap.getProjection().getVisibleRegion().latLngBounds.contains(latLngPosition)) {
                        this.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLngPosition));
                    }

                    //Select the item and notify the Adapter that the item was updated
                    tempSelectableBusiness.setSelected(true);
                    this.mPagedBusinessAdapter.notifyItemChanged(position);
                    //Store the index so it can handle the animation when the multiselect gets cleared on the next selection
                    this.mPreviousSelectedBusinessPosition = position;
                }
            }
        }
    }

    /* MAP RELATED FUNCTIONS */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The map's state goes into its own nested bundle under MAP_VIEW_BUNDLE_KEY.
        // setupGoogleMap reads the same key back in onCreateView.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }

        this.mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mMapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mMapView.onStop();
    }

    @Override
    public void onPause() {
        // Pause and destroy are forwarded to the MapView before the fragment's own callbacks run.
        // Start, resume, stop and low-memory are forwarded after them.
        this.mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        this.mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        this.mGoogleMap = map;

        //Remove the 'go to my position' button so it doesn't clash with the filter button
        this.mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The my-location layer is only enabled when fine location permission has already been
        // granted. It is never requested here.
        if (getContext() != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.mGoogleMap.setMyLocationEnabled(true);
        }

        //Add a marker listener on the google map so we can detect if something is clicked
        this.mGoogleMap.setOnMarkerClickListener(this);

        // This sets a fixed initial camera position and zoom. resetMapCamera replaces it once
        // markers exist.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(50.5039, 4.4699), 6);
        this.mGoogleMap.moveCamera(cu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only set when the host implements the interface. Otherwise it stays
        // null, and animateList then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onListOrientationChange(boolean vertical);
        void onBusinessesLoaded(int totalAmount, boolean requiresFullscreenMap);
    }
}
