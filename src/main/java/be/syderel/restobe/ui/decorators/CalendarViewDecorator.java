package be.syderel.restobe.ui.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Disables every calendar day that is not in the list of available dates; an empty list disables
 * them all.
 */
public class CalendarViewDecorator implements DayViewDecorator {

    private final Set<CalendarDay> mAvailableDates;

    public CalendarViewDecorator(ArrayList<CalendarDay> availableDates) {
        mAvailableDates = new HashSet<>(availableDates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return !mAvailableDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
