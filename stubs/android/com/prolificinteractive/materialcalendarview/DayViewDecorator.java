// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview.DayViewDecorator):
// changes the look or state of the days it chooses.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
