/*
 * Reports which item of a horizontal RecyclerView counts as selected whenever a scroll comes to
 * rest. onScrollStateChanged acts only on the idle state and passes the view to
 * checkSelectedBusiness, which picks one position and sends it to the OnItemSelectedListener given
 * at construction.
 */
package be.syderel.restobe.ui.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final OnItemSelectedListener listener;

    public HorizontalRecyclerScrollListener(OnItemSelectedListener aListener) {
        listener = aListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkSelectedBusiness(recyclerView);
        }
    }

    private void checkSelectedBusiness(RecyclerView recyclerView) {
        // The left edge reports 0 and the right edge reports the last index. Otherwise the first
        // fully visible item wins. If no item fits wholly, as with items wider than the view, the
        // first partly visible one is used. With a layout manager that is not a
        // LinearLayoutManager, nothing is reported.
        if (!recyclerView.canScrollHorizontally(-1)) {
            listener.onItemSelected(0);
        } else if (!recyclerView.canScrollHorizontally(1) && recyclerView.getAdapter() != null) {
            listener.onItemSelected(recyclerView.getAdapter().getItemCount() - 1);
        } else if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int listPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (listPosition == RecyclerView.NO_POSITION) {
                listPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
            listener.onItemSelected(listPosition);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int listPosition);
    }
}
