// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview.MaterialCalendarView):
// a month grid with previous/next arrows. A day can be picked (one at a time) when the view is
// enabled, the day lies within the minimum and maximum dates and no decorator disables it; each
// cell's content description is the ISO date. Picking a day or paging a month tells the listeners.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    private static final int TEXT_COLOUR = 0xde000000;
    private static final int DISABLED_TEXT_COLOUR = 0x42000000;

    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final TextView mPreviousButton;
    private final TextView mNextButton;
    private final TextView mTitle;
    private final TextView[] mWeekDayLabels = new TextView[7];
    private final TextView[] mDayCells = new TextView[42];
    private final DayOfWeek mFirstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private LocalDate mMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay mMinimumDate;
    private CalendarDay mMaximumDate;
    private CalendarDay mSelectedDate;
    /**
     * A fixed default, where the library starts from the theme's accent colour.
     */
    private int mSelectionColour = 0xff4caf50;
    private OnDateSelectedListener mDateSelectedListener;
    private OnMonthChangedListener mMonthChangedListener;

    /**
     * The XML attributes go only to LinearLayout, while the library also reads its own attributes
     * from them, such as the selection colour and first day of week.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        mPreviousButton = cell(header, "\u2039");
        mTitle = cell(header, "");
        ((LayoutParams) mTitle.getLayoutParams()).weight = 5;
        mNextButton = cell(header, "\u203a");
        mPreviousButton.setOnClickListener(v -> goToPrevious());
        mNextButton.setOnClickListener(v -> goToNext());
        LinearLayout weekDays = row();
        for (int i = 0; i < 7; i++) {
            mWeekDayLabels[i] = cell(weekDays, mFirstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout row = row();
            for (int i = 0; i < 7; i++) {
                TextView day = cell(row, "");
                day.setOnClickListener(v -> onDayClicked((CalendarDay) v.getTag()));
                mDayCells[week * 7 + i] = day;
            }
        }
        refresh();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public void setSelectionColor(int colour) {
        mSelectionColour = colour;
        refresh();
    }

    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView label : mWeekDayLabels) label.setTextAppearance(resourceId);
    }

    public State state() {
        return new State();
    }

    public CalendarDay getMaximumDate() {
        return mMaximumDate;
    }

    public CalendarDay getCurrentDate() {
        return CalendarDay.from(mMonth);
    }

    public CalendarDay getSelectedDate() {
        return mSelectedDate;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthChangedListener = listener;
    }

    public boolean canGoBack() {
        return mMinimumDate == null || mMonth.isAfter(mMinimumDate.getDate());
    }

    /**
     * Private here; the library offers canGoForward as a public method.
     */
    private boolean canGoForward() {
        return mMaximumDate == null || mMonth.plusMonths(1).isBefore(mMaximumDate.getDate().plusDays(1));
    }

    public void goToPrevious() {
        if (canGoBack()) showMonth(mMonth.minusMonths(1));
    }

    public void goToNext() {
        if (canGoForward()) showMonth(mMonth.plusMonths(1));
    }

    private void showMonth(LocalDate month) {
        mMonth = month.withDayOfMonth(1);
        refresh();
        if (mMonthChangedListener != null) mMonthChangedListener.onMonthChanged(this, CalendarDay.from(mMonth));
    }

    /** Selects the day (without telling the listener) and shows its month. */
    public void setSelectedDate(CalendarDay date) {
        mSelectedDate = date;
        if (date != null) mMonth = date.getDate().withDayOfMonth(1);
        refresh();
    }

    /**
     * The library reports each cleared date to the date listener with selected false; this stub
     * tells no listener.
     */
    public void clearSelection() {
        setSelectedDate(null);
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        refresh();
    }

    public void removeDecorators() {
        mDecorators.clear();
        refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh();
    }

    private boolean isSelectable(CalendarDay day) {
        if (!isEnabled()
                || (mMinimumDate != null && day.getDate().isBefore(mMinimumDate.getDate()))
                || (mMaximumDate != null && day.getDate().isAfter(mMaximumDate.getDate()))) {
            return false;
        }
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        return !facade.areDaysDisabled();
    }

    private void onDayClicked(CalendarDay day) {
        if (day == null || !isSelectable(day)) return;
        mSelectedDate = day;
        refresh();
        if (mDateSelectedListener != null) mDateSelectedListener.onDateSelected(this, day, true);
    }

    private void refresh() {
        mTitle.setText(mMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        mPreviousButton.setEnabled(canGoBack());
        mPreviousButton.setTextColor(canGoBack() ? TEXT_COLOUR : DISABLED_TEXT_COLOUR);
        mNextButton.setEnabled(canGoForward());
        mNextButton.setTextColor(canGoForward() ? TEXT_COLOUR : DISABLED_TEXT_COLOUR);
        int leading = (mMonth.getDayOfWeek().getValue() - mFirstDayOfWeek.getValue() + 7) % 7;
        for (int i = 0; i < mDayCells.length; i++) {
            TextView cell = mDayCells[i];
            LocalDate date = mMonth.plusDays(i - leading);
            if (date.getMonthValue() != mMonth.getMonthValue()) {
                cell.setText("");
                cell.setTag(null);
                cell.setContentDescription(null);
                cell.setBackground(null);
                cell.setEnabled(false);
                continue;
            }
            CalendarDay day = CalendarDay.from(date);
            boolean selectable = isSelectable(day);
            boolean selected = day.equals(mSelectedDate);
            cell.setText(String.valueOf(date.getDayOfMonth()));
            cell.setTag(day);
            cell.setContentDescription(date.toString());
            cell.setEnabled(selectable);
            cell.setTextColor(selected ? Color.WHITE : selectable ? TEXT_COLOUR : DISABLED_TEXT_COLOUR);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(mSelectionColour);
                cell.setBackground(circle);
            } else {
                cell.setBackground(null);
            }
        }
    }

    /** The minimum and maximum dates. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay mMinimum = mMinimumDate;
        private CalendarDay mMaximum = mMaximumDate;

        public StateBuilder setMinimumDate(CalendarDay minimum) {
            mMinimum = minimum;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay maximum) {
            mMaximum = maximum;
            return this;
        }

        /** Applies the dates; a month outside them is replaced by the nearest allowed one. */
        public void commit() {
            mMinimumDate = mMinimum;
            mMaximumDate = mMaximum;
            if (mMinimumDate != null && mMonth.isBefore(mMinimumDate.getDate().withDayOfMonth(1))) {
                mMonth = mMinimumDate.getDate().withDayOfMonth(1);
            } else if (mMaximumDate != null && mMonth.isAfter(mMaximumDate.getDate())) {
                mMonth = mMaximumDate.getDate().withDayOfMonth(1);
            }
            refresh();
        }
    }
}
