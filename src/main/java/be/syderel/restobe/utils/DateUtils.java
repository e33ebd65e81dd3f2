/*
 * Converts between date strings, Date, Calendar and ThreeTen types using a few fixed patterns. The
 * parsing helpers do not pass ParseException on to callers: on failure they print the stack trace
 * and return null, the current time, an empty string or false, depending on the method. Each call
 * builds a fresh SimpleDateFormat in the device's default locale and time zone, so no formatter
 * state is shared between calls or threads.
 */
package be.syderel.restobe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class DateUtils {

    public static final String TABLE_BOOKER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String REGISTRATION_DATE_FORMAT = "dd/MM/yyyy";
    public static final String HOUR_FORMAT = "HH:mm";
    /**
     * Uses the same pattern as REGISTRATION_DATE_FORMAT, so dates shown to the user and typed
     * birth dates share one layout.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";

    public static String getDateFormatted(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        return simpleDateFormat.format(date);
    }

    public static String getHourFormatted(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_FORMAT);
        return simpleDateFormat.format(date);
    }

    public static Date getTodayHourFromFormattedHourString(String hourFormatted) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_FORMAT);
        Date formattedDate = null;
        try {
            // Only hours and minutes are parsed, so the resulting Date falls on the epoch day in
            // the default time zone; if the string does not match HH:mm, the method returns null.
            formattedDate = simpleDateFormat.parse(hourFormatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }


    public static Date getStringDateFormatted(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Catches any Exception, not only ParseException, and in every failure case falls
            // through to return the current time.
            return simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static Date getTableBookerStringDateFormatted(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TABLE_BOOKER_DATE_FORMAT);
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not match yyyy-MM-dd yields the current moment instead of throwing.
        return new Date();

    }

    public static String getRegistrationBirthDateFormatted(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(REGISTRATION_DATE_FORMAT);
        try {
            // Parses leniently by SimpleDateFormat's default and then reformats, so "05/03/1990"
            // becomes "1990-03-05" and an out-of-range day such as "31/02/1990" rolls over to
            // "1990-03-03"; unparseable input returns "".
            Date formatted = simpleDateFormat.parse(date);
            SimpleDateFormat newDateFormat = new SimpleDateFormat(TABLE_BOOKER_DATE_FORMAT);
            return newDateFormat.format(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static LocalDate getDateFromEpochTimeStamp(String iso8601String) {


        // Reads the string as a count of whole epoch seconds, and a non-numeric string throws
        // NumberFormatException out of this method.
        Instant instant = Instant.ofEpochSecond(Long.parseLong(iso8601String));

        // Uses a fixed +02:00 offset all year, with no daylight rules; for example, "79200" is
        // 22:00 UTC on the epoch day, becomes 00:00 at +02:00, and so gives 1970-01-02.
        ZonedDateTime zdt = instant.atZone(ZoneId.ofOffset("GMT", ZoneOffset.of("+02:00")));

        return zdt.toLocalDate();


    }

    public static String getHourFromEpochTimeStamp(String iso8601String) {
        Instant instant = Instant.ofEpochSecond(Long.parseLong(iso8601String));

        // Uses the Europe/Paris zone rules, so the offset follows the summer-time changes; for
        // example, "0" formats as "01:00" because that zone ran at UTC+1 then.
        ZonedDateTime zdt = instant.atZone(ZoneId.of("Europe/Paris"));

        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(HOUR_FORMAT);
        return timeFormatter.format(zdt);
    }


    public static Calendar getCalendarTodayForHourString(String hourString) {
        Calendar today = Calendar.getInstance();
        // Parses the hour onto the epoch day, then the three set calls below copy today's year,
        // month and day onto it while keeping hour and minute; for example, "19:30" becomes today
        // at 19:30:00.
        Date formattedHourDate = getTodayHourFromFormattedHourString(hourString);

        Calendar calendarWithToday = Calendar.getInstance();
        calendarWithToday.setTime(formattedHourDate);

        calendarWithToday.set(Calendar.YEAR, today.get(Calendar.YEAR));
        calendarWithToday.set(Calendar.MONTH, today.get(Calendar.MONTH));
        calendarWithToday.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        return calendarWithToday;
    }

    public static boolean equalDateStrings(String dateString1, String dateString2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/mm/yyyy");
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-mm-dd");
        try {
            // The first string is parsed with a slash pattern and the second with a dash pattern,
            // so the two arguments are not interchangeable; any parse failure returns false.
            Date date1 = simpleDateFormat.parse(dateString1);
            Date date2 = newSimpleDateFormat.parse(dateString2);
            // Date.equals compares the parsed millisecond instants, not the original text.
            return date1.equals(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
