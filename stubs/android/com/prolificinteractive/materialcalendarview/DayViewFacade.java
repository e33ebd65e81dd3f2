// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview.DayViewFacade):
// what a DayViewDecorator may change on a day: whether it can be picked.
package com.prolificinteractive.materialcalendarview;

public class DayViewFacade {

    private boolean mDaysDisabled;

    DayViewFacade() {
    }

    public void setDaysDisabled(boolean daysDisabled) {
        mDaysDisabled = daysDisabled;
    }

    boolean areDaysDisabled() {
        return mDaysDisabled;
    }
}
