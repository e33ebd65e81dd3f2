/*
 * Shows time slot strings as tappable items, with a medium margin before the first item and a
 * small one after the last. The promotion flag is only handed to each TimeViewHolder when it is
 * created. A tap reports the zero-based slot index to the listener under the ON_CLICK tag.
 */
package be.syderel.restobe.ui.adapters.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.listeners.ListItemClickListener;
import be.syderel.restobe.ui.viewholders.booking.TimeViewHolder;
import be.syderel.restobe.utils.ViewUtils;

import java.util.ArrayList;

public class BookATableTimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {

    public static final String ON_CLICK = "bookATableTimeAdapterClick";
    private ArrayList<String> mTimeSlots;
    private ListItemClickListener mClickListener;
    /**
     * Set only in the constructor, since there is no setter, so a different value needs a new
     * adapter.
     */
    private boolean promotionSelected;

    public BookATableTimeAdapter(ListItemClickListener listener, ArrayList<String> timeSlots, boolean promotionsSelected){
        this.mTimeSlots = timeSlots;
        this.mClickListener = listener;
        this.promotionSelected = promotionsSelected;
    }


    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(R.layout.book_a_table_time_item, viewGroup, shouldAttachToParentImmediately);
        return new TimeViewHolder(view, promotionSelected);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimeViewHolder timeViewHolder, int position) {
        // Reads the caller's list itself, which the constructor stores without copying.
        final String time = mTimeSlots.get(timeViewHolder.getAdapterPosition());

        // With a single slot, position 0 matches first, so that item gets only the start margin.
        if (timeViewHolder.getAdapterPosition() == 0) {
            ViewUtils.setMargins(timeViewHolder.itemView, (int) timeViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_medium), 0, 0, 0);
        } else if (timeViewHolder.getAdapterPosition() == mTimeSlots.size() - 1) {
            ViewUtils.setMargins(timeViewHolder.itemView, 0, 0, (int) timeViewHolder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_small), 0);
        } else {
            ViewUtils.setMargins(timeViewHolder.itemView, 0, 0, 0, 0);
        }

        timeViewHolder.timeSlot.setText(time);
        // Only the timeSlot view is clickable, not the whole item. The position is read at tap
        // time, so it follows moves after binding.
        timeViewHolder.timeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(ON_CLICK, timeViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTimeSlots.size();
    }
}
