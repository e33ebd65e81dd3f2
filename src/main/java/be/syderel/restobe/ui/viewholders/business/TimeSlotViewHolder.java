/*
 * Holds the hour label of one time-slot item, found once at construction so binding code can write
 * the slot's time into it.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
  public AppCompatTextView hour;
  public TimeSlotViewHolder(View itemView) {
    super(itemView);
    this.hour = itemView.findViewById(R.id.time_slot_item_hour);
  }
}
