/*
 * Stores a week of opening intervals, one list of OpenTimeSlot per weekday, and answers whether
 * any day has hours and whether the current moment falls in one of today's intervals. The public
 * isOpenNow picks today's list from the device Calendar and hands it to the private overload,
 * which turns each slot's hour strings into Calendar values through DateUtils. Parcelling writes
 * and reads the seven lists in Monday-to-Sunday order, and the Parcel constructor always allocates
 * the lists, so none is null after a round trip.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class OpeningHours implements Parcelable {

    /**
     * Matches the seven weekday lists below.
     */
    public static final int NUMBER_OF_FIELDS = 7;

    /**
     * A null list and an empty list both count as closed in notEmpty and isOpenNow.
     */
    private ArrayList<OpenTimeSlot> monday;
    private ArrayList<OpenTimeSlot> tuesday;
    private ArrayList<OpenTimeSlot> wednesday;
    private ArrayList<OpenTimeSlot> thursday;
    private ArrayList<OpenTimeSlot> friday;
    private ArrayList<OpenTimeSlot> saturday;
    private ArrayList<OpenTimeSlot> sunday;

    // METHODS
    // =============================================

    public boolean notEmpty() {

        // Returns true at the first day whose list is non-null and non-empty; all seven null or
        // empty gives false.
        if(monday != null && monday.size() > 0) return true;
        else if(tuesday != null && tuesday.size() > 0) return true;
        else if(wednesday != null && wednesday.size() > 0) return true;
        else if(thursday != null && thursday.size() > 0) return true;
        else if(friday != null && friday.size() > 0) return true;
        else if(saturday != null && saturday.size() > 0) return true;
        else if(sunday != null && sunday.size() > 0) return true;

        return false;

    }

    public ArrayList<OpenTimeSlot> getMonday() { return monday; }
    public ArrayList<OpenTimeSlot> getTuesday() { return tuesday; }
    public ArrayList<OpenTimeSlot> getWednesday() { return wednesday; }
    public ArrayList<OpenTimeSlot> getThursday() { return thursday; }
    public ArrayList<OpenTimeSlot> getFriday() { return friday; }
    public ArrayList<OpenTimeSlot> getSaturday() { return saturday; }
    public ArrayList<OpenTimeSlot> getSunday() { return sunday; }

    public boolean isOpenNow() {

        Calendar calendar = Calendar.getInstance();
        // The case labels are the Calendar day constants themselves, so the locale's first day of
        // the week does not change which list is picked.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return isOpenNow(monday);
            case Calendar.TUESDAY:
                return  isOpenNow(tuesday);
            case Calendar.WEDNESDAY:
                return  isOpenNow(wednesday);
            case Calendar.THURSDAY:
                return isOpenNow(thursday);
            case Calendar.FRIDAY:
                return  isOpenNow(friday);
            case Calendar.SATURDAY:
                return  isOpenNow(saturday);
            case Calendar.SUNDAY:
                return  isOpenNow(sunday);

        }

        // The Calendar constants cover all seven DAY_OF_WEEK values, so this line only satisfies
        // the compiler.
        return false;

    }

    /**
     * Returns true if now lies strictly after the opening and strictly before the closing of any
     * slot in the list.
     */
    private boolean isOpenNow(ArrayList<OpenTimeSlot> timeSlots) {

        // A day without opening hours is closed
        if(timeSlots == null) return false;

        for(OpenTimeSlot timeSlot : timeSlots) {

            // Both bounds are strict: with opens "11:00" and closes "14:00", a check at 12:30
            // matches, while one exactly at 14:00 does not, because before() is false for equal
            // instants.
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarOpening = DateUtils.getCalendarTodayForHourString(timeSlot.getOpens());
            Calendar calendarClosing = DateUtils.getCalendarTodayForHourString(timeSlot.getCloses());

            if(calendarNow.after(calendarOpening) && calendarNow.before(calendarClosing)) return true;

        }

        return false;

    }

    // PARCEABLE METHODS
    // =============================================

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; a day written as a null list is
        // read back as an empty one.
        dest.writeList(monday);
        dest.writeList(tuesday);
        dest.writeList(wednesday);
        dest.writeList(thursday);
        dest.writeList(friday);
        dest.writeList(saturday);
        dest.writeList(sunday);
    }

    /**
     * Leaves every day null, so notEmpty and isOpenNow return false on such an instance.
     */
    public OpeningHours() {

    }

    /**
     * Each list is created before readList fills it; OpenTimeSlot's class loader lets the items be
     * rebuilt through their CREATOR.
     */
    protected OpeningHours(Parcel in) {
        monday = new ArrayList<>();
        in.readList(monday, OpenTimeSlot.class.getClassLoader());
        tuesday = new ArrayList<>();
        in.readList(tuesday, OpenTimeSlot.class.getClassLoader());
        wednesday = new ArrayList<>();
        in.readList(wednesday, OpenTimeSlot.class.getClassLoader());
        thursday = new ArrayList<>();
        in.readList(thursday, OpenTimeSlot.class.getClassLoader());
        friday = new ArrayList<>();
        in.readList(friday, OpenTimeSlot.class.getClassLoader());
        saturday = new ArrayList<>();
        in.readList(saturday, OpenTimeSlot.class.getClassLoader());
        sunday = new ArrayList<>();
        in.readList(sunday, OpenTimeSlot.class.getClassLoader());
    }

    public static final Parcelable.Creator<OpeningHours> CREATOR = new Parcelable.Creator<OpeningHours>() {
        @Override
        public OpeningHours createFromParcel(Parcel in) {
            return new OpeningHours(in);
        }

        @Override
        public OpeningHours[] newArray(int size) {
            return new OpeningHours[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
