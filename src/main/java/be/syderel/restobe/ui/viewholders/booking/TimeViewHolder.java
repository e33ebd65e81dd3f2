/*
 * Wraps one time-slot row whose highlight is fixed from the isActive flag when the holder is
 * built, not when it is bound.
 */
package be.syderel.restobe.ui.viewholders.booking;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class TimeViewHolder extends RecyclerView.ViewHolder {
  public AppCompatTextView timeSlot;

  public TimeViewHolder(View itemView, boolean isActive) {
    super(itemView);
    this.timeSlot = itemView.findViewById(R.id.book_a_table_time_timeslot);
    // Active slots get a yellow fill, others a green rounded box; nothing in this class changes
    // the background afterwards, even when the holder is reused.
    this.timeSlot.setBackgroundDrawable(ContextCompat.getDrawable(this.timeSlot.getContext(),
            isActive ? R.drawable.yellow_filled_rectangle: R.drawable.green_rounded_rectangle));
  }
}
