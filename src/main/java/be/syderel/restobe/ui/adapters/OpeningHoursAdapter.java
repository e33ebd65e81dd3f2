/*
 * Shows a fixed seven-row list of weekly opening hours, one row per weekday, with Sunday at
 * position 0. Each bind maps the row's position to that day's slot list and localized day name. It
 * then renders every slot as an "opens - closes" interval, one per line, or a dash when the day
 * has no slots.
 */
package be.syderel.restobe.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.reservations.OpenTimeSlot;
import be.syderel.restobe.dto.tablebooker.reservations.OpeningHours;
import be.syderel.restobe.ui.viewholders.business.OpeningHoursViewHolder;
import be.syderel.restobe.utils.StringUtils;

import java.util.ArrayList;

public class OpeningHoursAdapter extends RecyclerView.Adapter<OpeningHoursViewHolder> {

    /**
     * These are row positions, not calendar values: the order of these constants is the order in
     * which the days appear in the list.
     */
    private static final int SUNDAY = 0;
    private static final int MONDAY = 1;
    private static final int TUESDAY = 2;
    private static final int WEDNESDAY = 3;
    private static final int THURSDAY = 4;
    private static final int FRIDAY = 5;
    private static final int SATURDAY = 6;

    private OpeningHours mOpeningHours;

    public OpeningHoursAdapter(OpeningHours openingHours) {
        this.mOpeningHours = openingHours;
    }

    @NonNull
    @Override
    public OpeningHoursViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.opening_hours_item, parent, false);
        return new OpeningHoursViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OpeningHoursViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument.
        int positionInList = holder.getAdapterPosition();
        // Stays null for any position outside 0 to 6, which the default branch leaves unchanged.
        ArrayList<OpenTimeSlot> timeSlots = null;
        String day = "";
        switch (positionInList) {
            case SUNDAY:
                timeSlots = mOpeningHours.getSunday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_sunday);
                break;
            case MONDAY:
                timeSlots = mOpeningHours.getMonday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_monday);
                break;
            case TUESDAY:
                timeSlots = mOpeningHours.getTuesday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_tuesday);
                break;
            case WEDNESDAY:
                timeSlots = mOpeningHours.getWednesday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_wednesday);
                break;
            case THURSDAY:
                timeSlots = mOpeningHours.getThursday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_thursday);
                break;
            case FRIDAY:
                timeSlots = mOpeningHours.getFriday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_friday);
                break;
            case SATURDAY:
                timeSlots = mOpeningHours.getSaturday();
                day = holder.itemView.getResources().getString(R.string.business_details_opening_hours_saturday);
                break;
            default:
                break;
        }

        // When the day's slot list is null, neither the hours nor the day name on the row is set.
        if (timeSlots != null) {
            ArrayList<String> hourIntervals = new ArrayList<>();
            for (OpenTimeSlot oh : timeSlots) {
                // A slot opening at 11:30 and closing at 14:00 becomes "11:30 - 14:00"; two slots
                // give two entries.
                hourIntervals.add(String.format("%s - %s", oh.getOpens(), oh.getCloses()));
            }
            // An empty but non-null list means there are no slots that day, and it is shown as a
            // single dash.
            if (hourIntervals.size() == 0) {
                holder.openingHourTimeInterval.setText("-");
            } else {
                // The intervals are joined with a newline separator so that each one sits on its
                // own line.
                holder.openingHourTimeInterval.setText(StringUtils.getStringsSeparatedBySequence(hourIntervals, "\n"));
            }
            holder.openingHourDay.setText(day);
        }
    }

    @Override
    public int getItemCount() {
        // There are always seven rows whatever the OpeningHours holds, so mOpeningHours must be
        // non-null for every bind.
        return 7;
    }
}
