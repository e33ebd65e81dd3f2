/*
 * Binds a paged list of businesses to cards laid out either as full-width vertical list items or
 * as fixed-size horizontal items, choosing the layout again on every bind from the current
 * orientation. The constructor starts a device location lookup. Binds made before coordinates
 * arrive hide the distance and raise a flag, and the location callback then rebinds every row so
 * that distances can appear. When the paged list changes, items are matched by business id and
 * compared for content with Business.equals.
 */
package be.syderel.restobe.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.viewholders.business.BusinessViewHolder;
import be.syderel.restobe.utils.ViewUtils;
import be.syderel.restobe.utils.location.LocationListener;
import be.syderel.restobe.utils.location.LocationUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PagedBusinessAdapter extends PagedListAdapter<Business, BusinessViewHolder> {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private Activity mActivity;
    /**
     * Passed unchanged to each holder's setup.
     */
    private ArrayList<Integer> mSortedBudgetIds;
    /**
     * Null until the location callback fires; passed as-is to the distance helper.
     */
    private Double mLatitude;
    private Double mLongitude;
    /**
     * Set when any bind had no distance to show; nothing in this class clears it.
     */
    private boolean shouldUpdateDistances = false;
    private int mOrientation;
    private int mScreenWidth;
    private int mSideMargin;
    private int mMarginMedium;
    private boolean addClickListenerToItems = false;
    private int mMarginSmall;

    public PagedBusinessAdapter(Activity mActivity, ArrayList<Integer> mSortedBudgetIds, boolean addClickListenerToItems) {
        super(new BusinessDiffCallBack());
        this.mActivity = mActivity;
        this.mSortedBudgetIds = mSortedBudgetIds;
        this.addClickListenerToItems = addClickListenerToItems;
        if (this.mActivity != null) {
            // The callback stores the coordinates and rebinds all rows, but only if some earlier
            // bind hid a distance.
            LocationUtils.getDeviceLocation(mActivity, new LocationListener() {
                @Override
                public void onLocationFound(Double latitude, Double longitude) {
                    mLatitude = latitude;
                    mLongitude = longitude;
                    if (shouldUpdateDistances) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
        mOrientation = ORIENTATION_VERTICAL;
        // Screen width and margins are read once, in pixels; the width sizes vertical cards.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mScreenWidth = displaymetrics.widthPixels;
        mMarginMedium = mActivity.getResources().getDimensionPixelOffset(R.dimen.margin_medium);
        mMarginSmall = mActivity.getResources().getDimensionPixelOffset(R.dimen.margin_small);
        mSideMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.business_list_side_margin);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Returns null when the current list is null or shorter than position + 1.
     */
    public Business getBusinessAtPosition(int position) {
        if (getCurrentList() != null && getCurrentList().size() > position) {
            return getCurrentList().get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_list_item, parent, false);
        return new BusinessViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder holder, int position) {
        // Runs first so that the first-card and last-card margins set below override the default
        // margins it applies to recycled holders.
        setupViewHolderForRightOrientation(holder);

        int pos = holder.getAdapterPosition();
        holder.itemView.setTag(pos);
        // Only vertical rows get edge margins; a single-item list takes the first branch alone, so
        // its bottom margin stays mMarginMedium.
        if (pos == 0 && mOrientation == ORIENTATION_VERTICAL) {
            ViewUtils.setMargins(holder.restaurantCardView, mSideMargin,
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.first_card_top_margin),
                    mSideMargin,
                    mMarginMedium);
        } else if (getCurrentList() != null && pos == getCurrentList().size() - 1 && mOrientation == ORIENTATION_VERTICAL) {
            ViewUtils.setMargins(holder.restaurantCardView, mSideMargin, mMarginMedium, mSideMargin,
                    mActivity.getResources().getDimensionPixelOffset(R.dimen.last_card_bottom_margin));
        }

        // Null for positions whose item the paged list has not loaded yet; such rows keep only the
        // layout set above.
        Business business = getItem(pos);
        if (business != null) {
            // When no distance string comes back, the row hides both the text and the icon and
            // asks for a rebind once a location arrives.
            String distance = LocationUtils.getDistanceToBusiness(business, mLatitude, mLongitude);
            if (distance != null) {
                holder.restaurantDistance.setVisibility(View.VISIBLE);
                holder.distanceIcon.setVisibility(View.VISIBLE);
                holder.restaurantDistance.setText(distance);
            } else {
                shouldUpdateDistances = true;
                holder.distanceIcon.setVisibility(View.GONE);
                holder.restaurantDistance.setVisibility(View.GONE);
            }
            // Only the first picture is shown; without pictures a placeholder drawable is set, so
            // a recycled card does not keep the old image.
            if (business.hasPictures()) {
                Glide.with(mActivity).load(business.getPictures().get(0)).into(holder.restaurantImage);
            } else {
                holder.restaurantImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.placeholder_restaurant_image));
            }
            holder.setupWithBusiness(business, mOrientation == ORIENTATION_HORIZONTAL, mSortedBudgetIds);

            // The red border marks a selected business; clearing the foreground otherwise stops a
            // recycled card from keeping it.
            if (business.isSelected()) {
                holder.restaurantCardView.setForeground(ContextCompat.getDrawable(mActivity, R.drawable.red_bordered_rectangle));
            } else {
                holder.restaurantCardView.setForeground(null);
            }

            // Vertical setup has just made the slot list visible, so hiding it here takes
            // precedence; horizontal cards never show it.
            if (business.getTimeSlots() != null && business.getTimeSlots().size() > 0) {
                holder.timeSlotsRecycler.setAdapter(new TimeSlotsAdapter(business));
            } else {
                holder.timeSlotsRecycler.setAdapter(null);
                holder.timeSlotsRecycler.setVisibility(View.GONE);
            }

            // The detail screen receives only the business id, under the "extra_business" key.
            if (addClickListenerToItems) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                        intent.putExtra("extra_business", business.getBusinessId());
                        mActivity.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Resets size, margins and slot visibility for the current orientation. A vertical card is the
     * screen width minus both side margins, so 1080 px with 48 px margins gives 984 px, and its
     * height wraps its content.
     */
    private void setupViewHolderForRightOrientation(BusinessViewHolder holder) {
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            holder.restaurantCardView.getLayoutParams().width = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.horizontal_business_item_width);
            holder.restaurantCardView.getLayoutParams().height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.horizontal_business_item_height);

            ViewUtils.setMargins(holder.restaurantCardView, mMarginSmall, mMarginMedium, mMarginSmall, mMarginMedium);
            holder.timeSlotsRecycler.setVisibility(View.GONE);
        } else {
            holder.restaurantCardView.getLayoutParams().width = mScreenWidth - (mSideMargin * 2);
            holder.restaurantCardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ViewUtils.setMargins(holder.restaurantCardView, mSideMargin, 0, mSideMargin, mMarginMedium);
            holder.timeSlotsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends one removal notice per index, from the last index down to 0.
     */
    public void notifyRemoveEach() {
        if (getCurrentList() != null) {
            // Going downward keeps each notified index pointing at the same row, since a removal
            // shifts only the rows after it.
            for (int i = getCurrentList().size() - 1; i >= 0; i--) {
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Sends one insertion notice per index from 0 upward, the counterpart of notifyRemoveEach.
     */
    public void notifyAddEach() {
        if (getCurrentList() != null) {
            for (int i = 0; i < getCurrentList().size(); i++) {
                notifyItemInserted(i);
            }
        }
    }

    private static class BusinessDiffCallBack extends DiffUtil.ItemCallback<Business> {

        @Override
        public boolean areItemsTheSame(@NonNull Business oldItem, @NonNull Business newItem) {
            // Identity is the business id, so a reloaded business with changed fields gets a
            // change update rather than a removal and an insertion.
            return oldItem.getBusinessId().equals(newItem.getBusinessId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Business oldItem, @NonNull Business newItem) {
            // Content equality is delegated to Business.equals.
            return oldItem.equals(newItem);
        }
    }

}
