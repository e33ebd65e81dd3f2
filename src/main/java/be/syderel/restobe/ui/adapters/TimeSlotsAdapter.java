/*
 * Shows the time slots of one business as tappable hours. A tap opens the business detail screen
 * with the business id and the chosen hour. The rows and the count are read from
 * business.getTimeSlots() on every call, so that list must not be null.
 */
package be.syderel.restobe.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.resto.TimeSlot;
import be.syderel.restobe.ui.activities.BusinessDetailActivity;
import be.syderel.restobe.ui.viewholders.business.TimeSlotViewHolder;

public class TimeSlotsAdapter extends RecyclerView.Adapter<TimeSlotViewHolder> {

    /**
     * The only source of rows; the adapter keeps no list of its own.
     */
    private Business business;

    public TimeSlotsAdapter(Business business) {
        this.business = business;
    }

    @NonNull
    @Override
    public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeSlotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.business_time_slot_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeSlotViewHolder holder, int position) {
        // Each bind reads the slot from the business, so changes to its slot list show up on the
        // next bind.
        final TimeSlot timeSlot = business.getTimeSlots().get(holder.getAdapterPosition());
        holder.hour.setText(timeSlot.getHour());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the tapped view's context, so the adapter needs no Activity reference.
                Intent intent = new Intent(view.getContext(), BusinessDetailActivity.class);
                // Passes the business id rather than the whole business, along with the hour text
                // of the tapped slot.
                intent.putExtra("extra_business", business.getBusinessId());
                intent.putExtra("extra_hour", timeSlot.getHour());
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return business.getTimeSlots().size();
    }
}
