/*
 * Holds the two text views of one opening-hours row, the day and its time interval, found once at
 * construction so binding code can fill them for each position.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class OpeningHoursViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView openingHourDay;
    public AppCompatTextView openingHourTimeInterval;

    public OpeningHoursViewHolder(View itemView) {
        super(itemView);
        this.openingHourDay = itemView.findViewById(R.id.opening_hour_day);
        this.openingHourTimeInterval = itemView.findViewById(R.id.opening_hour_hour_interval);
    }
}
