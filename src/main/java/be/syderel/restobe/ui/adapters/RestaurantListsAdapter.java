/*
 * Shows a vertical list of rows, each either an upcoming-reservation card or a named restaurant
 * list with its own horizontal recycler of businesses. Rows can start without businesses.
 * addBusinessToList attaches a paged list to the matching row and rebinds that row. Binding then
 * creates or reuses a PagedBusinessAdapter cached by adapter position. When a row is recycled, its
 * horizontal scroll offset is saved in a position-keyed map and scrolled back after the next bind.
 * setListNames replaces the rows and empties both caches, but it does not notify the RecyclerView
 * itself.
 */
package be.syderel.restobe.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.RestaurantsListItemMapper;
import be.syderel.restobe.ui.activities.BusinessMapListActivity;
import be.syderel.restobe.ui.viewholders.RestaurantsListUpcomingReservationViewHolder;
import be.syderel.restobe.ui.viewholders.RestaurantsListViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for the "show all" navigation, also passed to every nested business adapter.
     */
    private Activity mActivity;
    /**
     * Row data: an index in this list is an adapter position, which is also the key of both maps
     * below.
     */
    private ArrayList<RestaurantsListItemMapper> mLists;
    /**
     * Horizontal scroll offset in pixels for each row position, written in onViewRecycled and read
     * after a bind.
     */
    private HashMap<Integer, Integer> scrollPositions;
    /**
     * One nested adapter per row position, so binding the same position again reuses its adapter
     * instead of building a new one.
     */
    private HashMap<Integer, PagedBusinessAdapter> businessAdapters;
    private static final int ITEM_TYPE_LIST = 0;
    private static final int ITEM_TYPE_UPCOMING_RESERVATION = 1;
    /**
     * A SimpleOnItemTouchListener intercepts no touch event and passes every event through to the
     * nested recycler.
     */
    private final RecyclerView.OnItemTouchListener noOpTouchListener = new RecyclerView.SimpleOnItemTouchListener();

    public RestaurantListsAdapter(Activity activity, ArrayList<RestaurantsListItemMapper> lists) {
        mActivity = activity;
        mLists = lists;
        scrollPositions = new HashMap<>();
        businessAdapters = new HashMap<>();
    }

    /**
     * Both caches are emptied because they are keyed by position and would otherwise point at rows
     * of the old list.
     */
    public void setListNames(ArrayList<RestaurantsListItemMapper> lists) {
        mLists = lists;
        scrollPositions = new HashMap<>();
        businessAdapters = new HashMap<>();
    }

    /**
     * Updates the first row whose list id equals listId and rebinds only that row; if no row
     * matches, nothing changes.
     */
    public void addBusinessToList(String listId, PagedList<Business> businessList) {
        for (RestaurantsListItemMapper mapper : mLists) {
            if (listId.equals(mapper.getList().getId())) {
                mapper.setBusinesses(businessList);
                // The rebind runs onBindViewHolder for this row, which now finds businesses and
                // builds its horizontal recycler.
                notifyItemChanged(mLists.indexOf(mapper));
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, so only the row with the reservation id gets this
        // layout.
        if (viewType == ITEM_TYPE_UPCOMING_RESERVATION)
            return new RestaurantsListUpcomingReservationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurants_lists_upcoming_reservation, parent, false));
        return new RestaurantsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurants_lists_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        // Dispatches on the holder class, which matches the type chosen in onCreateViewHolder.
        if (baseHolder instanceof RestaurantsListUpcomingReservationViewHolder) {
            RestaurantsListUpcomingReservationViewHolder holder = (RestaurantsListUpcomingReservationViewHolder) baseHolder;
            holder.setupForReservation(mLists.get(position).getReservation());
        } else {
            String listName = mLists.get(baseHolder.getAdapterPosition()).getList().getName();
            final RestaurantsListViewHolder holder = (RestaurantsListViewHolder) baseHolder;
            holder.listName.setText(listName);
            // The position is read when the click happens, so the screen opens the list the row
            // shows at that moment, even if rows moved after binding.
            holder.listShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, BusinessMapListActivity.class);
                    // The whole list object of the row is passed, under the key
                    // "restaurants_list_name".
                    intent.putExtra("restaurants_list_name", mLists.get(holder.getAdapterPosition()).getList());
                    mActivity.startActivity(intent);
                }
            });

            setupHorizontalRecycler(holder);
        }
    }

    /**
     * Rows whose businesses are still null get no adapter until their businesses arrive.
     */
    private void setupHorizontalRecycler(final RestaurantsListViewHolder holder) {
        PagedList<Business> businessList = mLists.get(holder.getAdapterPosition()).getBusinesses();
        if (businessList != null) {
            if (!businessAdapters.containsKey((Integer) holder.getAdapterPosition())) {
                // Built only the first time this position is bound with businesses; later binds
                // fetch it from the map.
                PagedBusinessAdapter adapter = new PagedBusinessAdapter(mActivity, null, true);
                adapter.setOrientation(1);
                businessAdapters.put(holder.getAdapterPosition(), adapter);
            }
            // The paged list is submitted on every bind, including when the cached adapter already
            // holds the same list.
            holder.listItemRecycler.setAdapter(businessAdapters.get(holder.getAdapterPosition()));

            ((PagedBusinessAdapter) holder.listItemRecycler.getAdapter()).submitList(businessList);

            // Restore the horizontal scroll offset saved when the view was recycled
            if (scrollPositions.containsKey((Integer) holder.getAdapterPosition()))
                holder.listItemRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside run because the holder's position or the map can
                        // change between posting and running.
                        if (scrollPositions != null && scrollPositions.containsKey(holder.getAdapterPosition())
                                && scrollPositions.get((Integer) holder.getAdapterPosition()) != null)
                            holder.listItemRecycler.scrollBy(scrollPositions.get((int) holder.getAdapterPosition()), 0);
                    }
                });

            // A single shared no-op listener is attached, so reused holders keep only one.
            holder.listItemRecycler.removeOnItemTouchListener(noOpTouchListener);
            holder.listItemRecycler.addOnItemTouchListener(noOpTouchListener);
        } else {
            // Clears any adapter left from an earlier row, so a reused holder does not show
            // another list's businesses.
            holder.listItemRecycler.setAdapter(null);
        }
    }

    /**
     * Saves how far this row was scrolled before its view is reused for another position.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder baseHolder) {
        super.onViewRecycled(baseHolder);
        if (baseHolder instanceof RestaurantsListViewHolder) {
            RestaurantsListViewHolder holder = (RestaurantsListViewHolder) baseHolder;
            scrollPositions.put(holder.getAdapterPosition(), holder.listItemRecycler.computeHorizontalScrollOffset());
        }
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is the reservation card only when its list id is exactly "list_item_reservation".
        // Every row must have a non-null list and id.
        if (mLists.get(position).getList().getId().equals("list_item_reservation")) {
            return ITEM_TYPE_UPCOMING_RESERVATION;
        } else {
            return ITEM_TYPE_LIST;
        }
    }

}
