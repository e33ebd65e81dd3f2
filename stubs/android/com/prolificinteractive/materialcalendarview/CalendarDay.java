// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview.CalendarDay):
// one day of the calendar, backed by a threetenbp LocalDate.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {

    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public LocalDate getDate() {
        return mDate;
    }

    public int getMonth() {
        return mDate.getMonthValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    /**
     * The library prints month and day unpadded; LocalDate here pads them to two digits.
     */
    @Override
    public String toString() {
        return "CalendarDay{" + mDate + "}";
    }
}
