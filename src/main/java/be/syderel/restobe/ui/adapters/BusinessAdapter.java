/*
 * Turns a list of business ids into a list of cards. The constructor starts a device location
 * lookup and fires one loadBusinessDetails request per id, and verifyIfStillRefreshing checks the
 * count after each response or error. getItemCount reports no items until every id has either a
 * parsed business or has been dropped after an error; only then is the adapter notified and the
 * fragment's refresh indicator turned off. Distances come from the last known coordinates, and a
 * card bound before a location arrives sets shouldUpdateDistances so that the location callback
 * rebinds everything.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.fragments.BusinessListFragment;
import be.syderel.restobe.ui.viewholders.business.BusinessViewHolder;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessViewHolder> {
    /**
     * The caller's own list, not a copy: ids whose request fails are removed from it.
     */
    @NonNull
    private ArrayList<String> mBusinessIds;

    /**
     * Filled in the order responses arrive, not in the order of the ids.
     */
    @NonNull
    private ArrayList<Business> mBusinesses;

    @NonNull
    private BusinessListFragment mFragment;

    private int mScreenWidth;
    private int mSideMargin;
    private int mMarginMedium;

    /**
     * Null until LocationUtils reports a location; passed to getDistanceToBusiness as they are.
     */
    private Double mLatitude;
    private Double mLongitude;

    /**
     * Set when a card is bound without a distance, so that a later location triggers
     * notifyDataSetChanged.
     */
    private boolean shouldUpdateDistances = false;

    public BusinessAdapter(@NonNull BusinessListFragment fragment, @NonNull ArrayList<String> businessIds) {
        mFragment = fragment;
        mBusinessIds = businessIds;

        // Everything below needs the hosting activity; when the fragment has none, no location,
        // sizes or data are requested.
        if (mFragment != null && mFragment.getActivity() != null) {
            // Get current location
            LocationUtils.getDeviceLocation(mFragment.getActivity(), new LocationListener() {
                @Override
                public void onLocationFound(Double latitude, Double longitude) {
                    mLatitude = latitude;
                    mLongitude = longitude;

                    // A location that arrives before any card lacked a distance causes no redraw;
                    // cards bound later read the new coordinates directly.
                    if (shouldUpdateDistances) {
                        notifyDataSetChanged();
                    }
                }
            });

            // Set the screen width in pixels.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            mScreenWidth = width;
            mMarginMedium = mFragment.getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_medium);
            mSideMargin = mFragment.getActivity().getResources().getDimensionPixelOffset(R.dimen.business_list_side_margin);


            loadBusinessesFromBusinessIds();
        }
    }

    private void loadBusinessesFromBusinessIds() {
        // Starts a fresh list on each load. The requests are asynchronous, so this method usually
        // returns with the list still empty.
        mBusinesses = new ArrayList<>();
        mFragment.setRefreshing(true);
        // Load every business by its id
        for (final String businessId: mBusinessIds) {
            Webservices.getInstance(mFragment.getContext()).loadBusinessDetails(businessId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mBusinesses.add(Business.parseBusiness(response));
                    verifyIfStillRefreshing();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Remove the businessId from the ids when the business no longer exists
                    mBusinessIds.remove(businessId);
                    // Shrinking the id list lets the size comparison succeed without this
                    // business; e.g. with 3 ids and one failing, the counts end at 2 ids and 2
                    // businesses.
                    verifyIfStillRefreshing();
                }
            });
        }
        // With no ids no callback will ever fire, so the check runs once here: 0 equals 0, the
        // adapter is notified and refreshing stops.
        if (mBusinessIds.isEmpty()) {
            verifyIfStillRefreshing();
        }
    }

    // When amount of businesses loaded equals the amount of business ids, stop refreshing.
    private void verifyIfStillRefreshing() {
        if (mFragment != null) {
            boolean stillRefreshing;
            // Equal sizes mean every request has answered. Example: with 3 ids, after two
            // successes the counts are 3 vs 2 and refreshing stays on; if the third fails, the ids
            // drop to 2, the counts match and the list is shown.
            if (mBusinessIds.size() == mBusinesses.size()) {
                stillRefreshing = true;
            } else {
                stillRefreshing = false;
            }

            if (stillRefreshing) {
                // When all businesses are loaded from the business ids, place them in the adapter.
                notifyDataSetChanged();
            }

            // The flag is inverted here: true means loading is complete, so setRefreshing(false)
            // switches the indicator off.
            mFragment.setRefreshing(!stillRefreshing);
        }
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View businessListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_list_item, parent, false);
        return new BusinessViewHolder(businessListItem);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder businessViewHolder, int position) {
        // The card width is the screen width minus the side margin on both sides, e.g. 1080 px - 2
        // x 48 px = 984 px.
        businessViewHolder.restaurantCardView.getLayoutParams().width = (mScreenWidth - (businessViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.business_list_side_margin)*2));
        businessViewHolder.restaurantCardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // This list never shows time slots, so the recycler is hidden on every bind, including on
        // recycled holders.
        businessViewHolder.timeSlotsRecycler.setVisibility(View.GONE);

        final int adapterPosition = businessViewHolder.getAdapterPosition();
        businessViewHolder.itemView.setTag(adapterPosition);

        if (adapterPosition == 0) {
            // The first item also gets a top margin.
            ViewUtils.setMargins(businessViewHolder.restaurantCardView, mSideMargin, mMarginMedium, mSideMargin, mMarginMedium);
        } else {
            // Every card other than the first gets only a bottom margin, so the gap between two
            // cards is one mMarginMedium.
            ViewUtils.setMargins(businessViewHolder.restaurantCardView, mSideMargin, 0, mSideMargin, mMarginMedium);
        }

        // Indexes into mBusinesses; this works because getItemCount reports rows only once that
        // list is complete.
        setupBusinessViewHolder(businessViewHolder, mBusinesses.get(adapterPosition));
    }

    private void setupBusinessViewHolder(@NonNull final BusinessViewHolder businessViewHolder, final Business business) {
        if (business != null) {
            String distanceText = LocationUtils.getDistanceToBusiness(business, mLatitude, mLongitude);

            // Set the distance.
            if (distanceText != null) {
                businessViewHolder.restaurantDistance.setText(distanceText);
                businessViewHolder.restaurantDistance.setVisibility(View.VISIBLE);
                businessViewHolder.distanceIcon.setVisibility(View.VISIBLE);
            } else {
                // A missing distance, usually because no location is known yet, hides both the
                // distance text and its icon.
                shouldUpdateDistances = true;
                businessViewHolder.distanceIcon.setVisibility(View.GONE);
                businessViewHolder.restaurantDistance.setVisibility(View.GONE);
            }

            // Set the business picture.
            if (mFragment != null && mFragment.getContext() != null) {
                if (business.hasPictures()) {
                    // Load the picture with Glide.
                    Glide.with(mFragment.getContext()).load(business.getPictures().get(0)).into(businessViewHolder.restaurantImage);
                } else {
                    // Else, show the placeholder image.
                    businessViewHolder.restaurantImage.setImageDrawable(ContextCompat.getDrawable(mFragment.getContext(), R.drawable.placeholder_restaurant_image));
                }
            }

            businessViewHolder.setupWithBusiness(business, false, null);

            businessViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragment.getContext() != null) {
                        // Open detail page.
                        Intent detailsIntent = new Intent(mFragment.getContext(), BusinessDetailActivity.class);
                        // Only the id is passed, under the "extra_business" key.
                        detailsIntent.putExtra("extra_business", business.getBusinessId());
                        mFragment.getContext().startActivity(detailsIntent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 while loading is in progress, so no bind reads from the partly filled list.
        return mBusinessIds.size() == mBusinesses.size() ? mBusinesses.size() : 0;
    }
}
