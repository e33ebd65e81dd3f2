/*
 * The days of one month for the booking calendar, in weeks from Monday; the cells before the first
 * day are empty. Each cell shows its day number in R.id.date and carries as its tag whether the day
 * can be booked: a day can when the availability list has an entry for that date ("yyyy-MM-dd").
 * In promotion mode the bookable days are drawn in the promotion colours.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.business.BusinessAvailability;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarAdapter extends BaseAdapter {

    private final Context ctx;
    private final Calendar month;
    private final List<String> days = new ArrayList<String>();
    private final Set<String> availableDates = new HashSet<String>();
    private boolean isPromotion = false;

    public CalendarAdapter(Context ctx, Calendar month) {
        this.ctx = ctx;
        this.month = month;
        refreshDays();
    }

    public void setBusinessAvailabilityList(List<BusinessAvailability> availabilityList) {
        availableDates.clear();
        if (availabilityList != null) {
            for (BusinessAvailability availability : availabilityList) {
                String date = availability.getDate();
                if (date != null && date.length() >= 10) {
                    availableDates.add(date.substring(0, 10));
                }
            }
        }
    }

    /** Rebuilds the cells for the month the calendar shows now. */
    public void refreshDays() {
        days.clear();
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            days.add("");
        }
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(String.valueOf(day));
        }
    }

    public void setIsPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public boolean getIsPromotion() {
        return isPromotion;
    }

    private boolean isAvailable(String day) {
        return day.length() > 0 && availableDates.contains(String.format(Locale.US, "%04d-%02d-%s",
                month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day.length() == 1 ? "0" + day : day));
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.calendar_item, parent, false);
        TextView date = (TextView) cell.findViewById(R.id.date);
        String day = days.get(position);
        boolean available = isAvailable(day);
        date.setText(day);
        cell.setTag(available);
        if (available) {
            cell.setBackgroundResource(isPromotion ? R.drawable.resa_services_selector_promotion : R.drawable.resa_services_selector);
            date.setTextColor(ctx.getResources().getColor(R.color.black));
        } else {
            cell.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
            date.setTextColor(ctx.getResources().getColor(R.color.textGrey));
        }
        return cell;
    }
}
