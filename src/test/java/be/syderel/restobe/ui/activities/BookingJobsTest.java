/*
 * Runs the detail screen's booking module end to end under Robolectric against the local server
 * that AppTestSupport.http reaches. Each test launches the detail activity and waits in
 * openBooking and settle until the calendar, the hours and the reservation check stop loading. It
 * then picks the party, day and hour through the real views and reads the outcome from recap
 * texts, alert dialogs and started intents. Server-side helpers read offered days and hours, list
 * reservations by email and fill a restaurant's seats, so the app meets a full day or hour. setUp
 * logs out and installs a recording WorkManager delegate, which tearDown removes.
 */
package be.syderel.restobe.ui.activities;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.awaitStarted;
import static be.syderel.restobe.AppTestSupport.http;
import static be.syderel.restobe.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.work.impl.WorkManagerImpl;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.R;
import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.ui.viewholders.booking.TimeViewHolder;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.workers.GeofenceNotificationWorker;
import be.syderel.restobe.workers.MenuNotificationWorker;
import be.syderel.restobe.workers.NotificationWorkersTest.RecordingWorkManager;
import be.syderel.restobe.workers.ReminderNotificationWorker;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * Zone in which "today" is taken and in which fillSushiDansaert turns a local hour into the
     * epoch-second timeslot that the hours endpoint returns, so both sides compare the same
     * instant.
     */
    private static final ZoneId BRUSSELS = ZoneId.of("Europe/Brussels");

    private Application mApp;
    /**
     * Recorder that setUp makes the WorkManager delegate; the first test asks it afterwards for
     * the requests of the three notification workers.
     */
    private RecordingWorkManager mWorkManager;

    @Before
    public void setUp() throws Exception {
        mApp = AppTestSupport.startApp();
        // The app's start refreshes a user left logged in by an earlier test: let that answer land
        // before logging out.
        if (MyRestoUserController.getInstance().getUser(mApp) != null) {
            // An AssertionError from await is caught, so a refresh that never lands does not fail
            // setUp; the logout below then runs either way.
            try {
                await(() -> PreferencesHelper.getRestoUser(mApp) != null);
            } catch (AssertionError refreshFailed) {
                // the user stays as it was
            }
        }
        // Passing null logs out, so every test starts without a user and the tests that need one
        // log in themselves.
        logIn(mApp, null);
        mWorkManager = new RecordingWorkManager(mApp);
        // Routes WorkManager calls to the recorder; tearDown sets the delegate back to null so
        // later tests do not record into it.
        WorkManagerImpl.setDelegate(mWorkManager);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        logIn(mApp, null);
    }

    private ActivityScenario<BusinessDetailActivity> openDetail(String businessId) {
        return ActivityScenario.launch(new Intent(mApp, BusinessDetailActivity.class).putExtra(BusinessDetailActivity.EXTRA_BUSINESS_KEY, businessId));
    }

    private static BusinessDetailActivity activity(ActivityScenario<BusinessDetailActivity> scenario) {
        // The one-element array lets the lambda given to onActivity hand the activity back, since
        // a lambda may only capture effectively final locals.
        BusinessDetailActivity[] activity = new BusinessDetailActivity[1];
        scenario.onActivity(a -> activity[0] = a);
        return activity[0];
    }

    /** Waits until no days, hours or check are loading. */
    private static void settle(Activity activity) {
        // Both indicators must be hidden, the one for hours and the one for the reservation check,
        // so that recaps and dialogs read after settle show finished state.
        await(() -> activity.findViewById(R.id.loading_indicator_time).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.loading_indicator_check_reservation).getVisibility() != View.VISIBLE);
    }

    /** Opens the detail screen and waits for the booking module with the first day's hours. */
    private BusinessDetailActivity openBooking(ActivityScenario<BusinessDetailActivity> scenario) {
        BusinessDetailActivity activity = activity(scenario);
        MaterialCalendarView calendar = activity.findViewById(R.id.book_a_table_calendar);
        // A visible module with a selected calendar date means the first day was chosen; settle
        // then waits for that day's hours.
        await(() -> activity.findViewById(R.id.business_details_book_a_table_module_container).getVisibility() == View.VISIBLE
                && calendar.getSelectedDate() != null);
        settle(activity);
        return activity;
    }

    private static View find(View view, String contentDescription) {
        // String.valueOf turns a missing description into "null", so views without one compare
        // without a null check; the search is depth-first in child order and returns the first
        // exact match.
        if (contentDescription.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), contentDescription);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day's cell, once its month is shown and its availability loaded (or null if it stays off). */
    private static View dayCell(Activity activity, LocalDate day) {
        MaterialCalendarView calendar = activity.findViewById(R.id.book_a_table_calendar);
        // Only moves forward one month at a time, so the day must lie in the shown month or a
        // later one.
        while (calendar.getCurrentDate().getMonth() != day.getMonthValue()) {
            calendar.goToNext();
        }
        settle(activity);
        // The calendar indicator fading to alpha 0 marks the month's availability as loaded, so
        // the cell's enabled state reflects the server; cells are then found by the day's ISO
        // text, yyyy-MM-dd.
        await(() -> activity.findViewById(R.id.loading_indicator_calendar).getAlpha() == 0);
        return find(calendar, day.toString());
    }

    private static void choosePersons(Activity activity, int persons) {
        // Tapping the recap opens the party picker, whose positions are zero-based: a party of 4
        // is position 3; scrolling first and awaiting lets the holder be laid out before it is
        // clicked.
        activity.findViewById(R.id.book_a_table_recap_background).performClick();
        RecyclerView recycler = activity.findViewById(R.id.book_a_table_number_of_persons_recycler);
        recycler.scrollToPosition(persons - 1);
        await(() -> recycler.findViewHolderForAdapterPosition(persons - 1) != null);
        recycler.findViewHolderForAdapterPosition(persons - 1).itemView.performClick();
        settle(activity);
    }

    /** Picks the hour, waits for the check and closes its message; returns that message. */
    private static String chooseHour(Activity activity, int position) {
        RecyclerView times = activity.findViewById(R.id.book_a_table_time_recycler);
        // Position 0 is the first hour shown; clicking a slot starts the reservation check, whose
        // answer comes as the dialog that closeDialog reads and dismisses.
        await(() -> times.findViewHolderForAdapterPosition(position) != null);
        ((TimeViewHolder) times.findViewHolderForAdapterPosition(position)).timeSlot.performClick();
        settle(activity);
        return closeDialog();
    }

    private static String closeDialog() {
        // Takes the dialog Robolectric saw last and reads its message before the positive button
        // dismisses it; the cast needs an AppCompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The first day from the given one that the server offers to the party. */
    private static LocalDate availableDay(String tableBookerId, LocalDate from, int persons) throws Exception {
        // Asks for a one-week window starting at from; days come back as epoch seconds, so
        // dividing by 86_400 gives the epoch day, e.g. 172800 becomes day 2, the third day after
        // the epoch; only the first day is used and an empty list throws.
        JSONArray days = new JSONObject(http("GET", "tablebooker/api/availability/days?id=" + tableBookerId + "&guests=" + persons
                + "&from=" + from + "&to=" + from.plusWeeks(1), null)).getJSONObject("result").getJSONArray("availableDays");
        return LocalDate.ofEpochDay(days.getLong(0) / 86_400);
    }

    private static JSONArray reservations(String email) throws Exception {
        return new JSONObject(http("GET", "tablebooker/api/reservations?email=" + email, null)).getJSONArray("reservations");
    }

    /**
     * Matches the server's date_from text, which the tests build as the ISO day, a space, the
     * HH:mm recap and ":00", together with the guest count.
     */
    private static boolean hasReservation(String email, String dateFrom, int guests) throws Exception {
        JSONArray reservations = reservations(email);
        for (int i = 0; i < reservations.length(); i++) {
            JSONObject reservation = reservations.getJSONObject(i);
            if (reservation.getString("date_from").equals(dateFrom) && reservation.getInt("guests") == guests) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray hours(String tableBookerId, LocalDate day, int persons) throws Exception {
        return new JSONObject(http("GET", "tablebooker/api/availability/hours?id=" + tableBookerId + "&guests=" + persons
                + "&day=" + day.toEpochDay() * 86_400, null)).getJSONObject("result").getJSONArray("availableHours");
    }

    /** Books every seat left of TB-1003 (12 seats a slot) at the server, on the day or only at the given time. */
    private static void fillSushiDansaert(LocalDate day, LocalTime onlyAt) throws Exception {
        // Going from 12 guests down to 1 lets the largest party that still fits each slot book
        // first and smaller parties take what is left, until no party size finds the slot
        // available.
        for (int guests = 12; guests >= 1; guests--) {
            JSONArray hours = hours("TB-1003", day, guests);
            for (int i = 0; i < hours.length(); i++) {
                String timeslot = hours.getJSONObject(i).getString("timeslot");
                // With onlyAt null every available slot of the day is booked; otherwise only the
                // slot whose epoch seconds equal the day at onlyAt in Brussels.
                if (hours.getJSONObject(i).getBoolean("available") && (onlyAt == null
                        || Long.parseLong(timeslot) == day.atTime(onlyAt).atZone(BRUSSELS).toEpochSecond())) {
                    JSONObject customer = new JSONObject().put("first_name", "Full").put("last_name", "House")
                            .put("email", "full.house@example.be").put("phone", "+32470000003");
                    http("POST", "tablebooker/api/reservation", new JSONObject().put("tablebooker_id", "TB-1003").put("timeslot", timeslot)
                            .put("guests", String.valueOf(guests)).put("customer", customer).toString());
                }
            }
        }
    }

    private static LocalDate dateRecap(Activity activity) {
        // The recap shows dd/MM/yyyy; parsing it back gives a LocalDate whose ISO text builds the
        // date_from that hasReservation looks for.
        return LocalDate.parse(((TextView) activity.findViewById(R.id.book_a_table_date_recap)).getText(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String timeRecap(Activity activity) {
        // The recap holds the chosen hour as HH:mm, or "--:--" when none is chosen.
        return ((TextView) activity.findViewById(R.id.book_a_table_time_recap)).getText().toString();
    }

    @Test
    public void loggedInUserBooksAndGetsTheConfirmationWithItsNotifications() throws Exception {
        // A user with a phone number goes straight to the remark step, without onboarding or
        // profile editing.
        logIn(mApp, new MyRestoUser("Jan", "Peeters", "jan.peeters@example.be", "+32470123456"));
        // Lets the http view intent of the pay button resolve, so the payment page can be read
        // from the started intent.
        AppTestSupport.installHandler(Intent.ACTION_VIEW, "http", null);
        // First day offered to 4 guests from three days ahead, so the calendar can select it.
        LocalDate day = availableDay("TB-1001", LocalDate.now(BRUSSELS).plusDays(3), 4);
        Intent confirmation;
        String dateFrom;
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1001")) {
            BusinessDetailActivity activity = openBooking(scenario);
            choosePersons(activity, 4);
            dayCell(activity, day).performClick();
            settle(activity);
            assertTrue(chooseHour(activity, 0).contains("A table for 4 is free"));
            // Kept in the server's date_from form to find the reservation after the screen is
            // closed.
            dateFrom = day + " " + timeRecap(activity) + ":00";
            View book = activity.findViewById(R.id.business_details_book_restaurant_button);
            assertTrue(book.isEnabled());

            // The first click opens the remark step with the user's email; the second click, after
            // the remark, sends the booking.
            book.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("jan.peeters@example.be",
                    ((TextView) activity.findViewById(R.id.business_reservation_comment_user_email_recap)).getText().toString());
            ((EditText) activity.findViewById(R.id.business_reservation_comment_remark_edit_text)).setText("By the window");
            book.performClick();
            // awaitStarted yields the intent of the next started activity, read once the scenario
            // is closed.
            confirmation = awaitStarted(activity);
        }
        assertEquals(BookATableConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertTrue(hasReservation("jan.peeters@example.be", dateFrom, 4));

        // The confirmation intent is launched as its own scenario, since the detail scenario is
        // closed by now.
        try (ActivityScenario<BookATableConfirmationActivity> scenario = ActivityScenario.launch(confirmation)) {
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("A confirmation is sent to jan.peeters@example.be.", closeDialog());
            scenario.onActivity(activity -> {
                activity.findViewById(R.id.book_a_table_confirmation_add_to_calendar).performClick();
                Intent event = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_INSERT, event.getAction());
                // reservation_time_key holds epoch seconds as text, while the calendar event's
                // begin time is in milliseconds.
                assertEquals(TimeUnit.SECONDS.toMillis(Long.parseLong(confirmation.getStringExtra("reservation_time_key"))),
                        event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
                assertEquals("Le Petit Sablon", event.getStringExtra(CalendarContract.Events.TITLE));
                // Le Petit Sablon asks a deposit of 10 EUR a guest: the pay button opens the server's payment page
                View pay = activity.findViewById(R.id.book_a_table_confirmation_payment);
                assertEquals(View.VISIBLE, pay.getVisibility());
                pay.performClick();
                try {
                    String page = shadowOf(activity).getNextStartedActivity().getDataString();
                    // The base URL is cut off so http gets a server path; 4 guests at the deposit
                    // above give 40.00 EUR.
                    assertTrue(http("GET", page.substring(System.getProperty("restobe.baseUrl").length()), null).contains("40.00 EUR"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        // A finished booking leaves a request for each of the reminder, geofence and menu workers.
        assertNotNull(mWorkManager.request(ReminderNotificationWorker.class));
        assertNotNull(mWorkManager.request(GeofenceNotificationWorker.class));
        assertNotNull(mWorkManager.request(MenuNotificationWorker.class));
    }

    @Test
    public void guestBooksAfterEnteringValidDetails() throws Exception {
        // nanoTime makes the email unique, so hasReservation cannot match a booking from an
        // earlier run.
        String email = "guest." + System.nanoTime() + "@example.be";
        Intent login;
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1003")) {
            BusinessDetailActivity activity = openBooking(scenario);
            // The default party is 2, the guest count checked at the end.
            chooseHour(activity, 0);
            String dateFrom = dateRecap(activity) + " " + timeRecap(activity) + ":00";
            View book = activity.findViewById(R.id.business_details_book_restaurant_button);
            // With nobody logged in, booking opens onboarding instead of the remark step.
            book.performClick();
            login = shadowOf(activity).getNextStartedActivity();
            assertEquals(OnBoardingActivity.class.getName(), login.getComponent().getClassName());

            Instrumentation.ActivityResult result;
            try (ActivityScenario<OnBoardingActivity> onBoarding = ActivityScenario.launchActivityForResult(login)) {
                onBoarding.onActivity(screen -> {
                    screen.findViewById(R.id.onboarding_login_guest).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    ((EditText) screen.findViewById(R.id.register_guest_screen_firstname_field)).setText("Lien");
                    ((EditText) screen.findViewById(R.id.register_guest_screen_lastname_field)).setText("Wouters");
                    ((EditText) screen.findViewById(R.id.register_guest_screen_email_field)).setText(email);
                    ((EditText) screen.findViewById(R.id.register_guest_screen_phone_field)).setText("12345");
                    screen.findViewById(R.id.register_guest_screen_cta_button).performClick();
                    // "12345" is refused with the invalid-phone message and the screen stays open
                    // until a valid number is entered.
                    assertEquals(screen.getString(R.string.profile_phone_number_not_correct), closeDialog());
                    assertFalse(screen.isFinishing());
                    ((EditText) screen.findViewById(R.id.register_guest_screen_phone_field)).setText("+32470000002");
                    screen.findViewById(R.id.register_guest_screen_cta_button).performClick();
                });
                result = onBoarding.getResult();
            }
            // Hands the onboarding result back as if that screen had returned, so the detail
            // screen knows the guest.
            shadowOf(activity).receiveResult(login, result.getResultCode(), result.getResultData());

            book.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(email, ((TextView) activity.findViewById(R.id.business_reservation_comment_user_email_recap)).getText().toString());
            book.performClick();
            assertEquals(BookATableConfirmationActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
            assertTrue(hasReservation(email, dateFrom, 2));
        }
    }

    @Test
    public void aFullDayCannotBePicked() throws Exception {
        // Takes a day offered to one guest at least eight days ahead and a later day offered to
        // two, and fills the first before launching, so the calendar loads it as full.
        LocalDate full = availableDay("TB-1003", LocalDate.now(BRUSSELS).plusDays(8), 1);
        LocalDate open = availableDay("TB-1003", full.plusDays(1), 2);
        fillSushiDansaert(full, null);
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1003")) {
            BusinessDetailActivity activity = openBooking(scenario);
            MaterialCalendarView calendar = activity.findViewById(R.id.book_a_table_calendar);
            View fullDay = dayCell(activity, full);
            assertFalse(fullDay.isEnabled());
            Object selected = calendar.getSelectedDate();
            fullDay.performClick();
            // Clicking a disabled cell leaves the selection as it was.
            assertEquals(selected, calendar.getSelectedDate());
            assertTrue(dayCell(activity, open).isEnabled());
        }
    }

    @Test
    public void choosingThePromotionLimitsThePartyAndTappingItAgainDropsIt() throws Exception {
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1001")) {
            BusinessDetailActivity activity = openBooking(scenario);
            // Party of 8; choosing the promotion then lowers it to 6, as the recap shows.
            choosePersons(activity, 8);
            RecyclerView promotions = activity.findViewById(R.id.business_details_promotions_recycler);
            await(() -> promotions.findViewHolderForAdapterPosition(0) != null);
            promotions.findViewHolderForAdapterPosition(0).itemView.performClick();
            settle(activity);
            TextView promotionRecap = activity.findViewById(R.id.book_a_table_promotion_recap);
            assertEquals("20% off the food bill", promotionRecap.getText().toString());
            assertEquals("6 people", ((TextView) activity.findViewById(R.id.book_a_table_number_of_persons_recap)).getText().toString());
            assertTrue(chooseHour(activity, 0).contains("A table for 6 is free"));

            // Tapping the same promotion again drops it and hides its recap.
            promotions.findViewHolderForAdapterPosition(0).itemView.performClick();
            settle(activity);
            assertEquals(View.GONE, promotionRecap.getVisibility());
        }
    }

    @Test
    public void afterChangingThePartyTheNextMonthIsBookableThroughout() throws Exception {
        LocalDate today = LocalDate.now(BRUSSELS);
        LocalDate nextMonth = today.plusMonths(1).withDayOfMonth(1);
        // The later of today plus 15 days and the first of next month: on the 20th of a 30-day
        // month that is the 5th of next month, on the 3rd it is the 1st of next month.
        LocalDate afterTwoWeeks = today.plusDays(15).isAfter(nextMonth) ? today.plusDays(15) : nextMonth;
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("3001")) {
            BusinessDetailActivity activity = openBooking(scenario);
            choosePersons(activity, 3);
            assertTrue(dayCell(activity, afterTwoWeeks).isEnabled());
            // The last day of next month.
            assertTrue(dayCell(activity, nextMonth.plusMonths(1).minusDays(1)).isEnabled());
        }
    }

    @Test
    public void aSearchHourTheDayDoesNotOfferIsNotBooked() throws Exception {
        try (ActivityScenario<BusinessDetailActivity> scenario = ActivityScenario.launch(new Intent(mApp, BusinessDetailActivity.class)
                .putExtra(BusinessDetailActivity.EXTRA_BUSINESS_KEY, "1003").putExtra(BusinessDetailActivity.EXTRA_HOUR_KEY, "03:00"))) {
            BusinessDetailActivity activity = openBooking(scenario);
            assertEquals("--:--", timeRecap(activity));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.book_a_table_time_recycler).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.business_details_book_restaurant_button).getVisibility());
        }
    }

    @Test
    public void aFailedCheckLeavesBookingOffAndSaysWhy() throws Exception {
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1003")) {
            BusinessDetailActivity activity = openBooking(scenario);
            RecyclerView times = activity.findViewById(R.id.book_a_table_time_recycler);
            await(() -> times.findViewHolderForAdapterPosition(0) != null);
            // Fills only the first shown hour after the list has loaded, so the app still offers
            // it and its check fails.
            fillSushiDansaert(dateRecap(activity), LocalTime.parse(((TimeViewHolder) times.findViewHolderForAdapterPosition(0)).timeSlot.getText()));
            assertEquals("No table is free for 2 at that hour.", chooseHour(activity, 0));
            assertFalse(activity.findViewById(R.id.business_details_book_restaurant_button).isEnabled());
        }
    }

    @Test
    public void aProfileWithoutPhoneIsSentToProfileEditing() throws Exception {
        // A null phone makes the profile incomplete.
        logIn(mApp, new MyRestoUser("Els", "Maes", "els.maes@example.be", null));
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1003")) {
            BusinessDetailActivity activity = openBooking(scenario);
            chooseHour(activity, 0);
            View book = activity.findViewById(R.id.business_details_book_restaurant_button);
            book.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The second click runs the profile check, whose dialog leads to profile editing once
            // closed.
            book.performClick();
            settle(activity);
            assertEquals(activity.getString(R.string.profile_incomplete_body), closeDialog());
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aSlotTakenMeanwhileShowsTheServersExplanation() throws Exception {
        logIn(mApp, new MyRestoUser("Jan", "Peeters", "jan.peeters@example.be", "+32470123456"));
        // The count taken before is compared at the end to show that no reservation was added.
        int before = reservations("jan.peeters@example.be").length();
        try (ActivityScenario<BusinessDetailActivity> scenario = openDetail("1003")) {
            BusinessDetailActivity activity = openBooking(scenario);
            chooseHour(activity, 0);
            View book = activity.findViewById(R.id.business_details_book_restaurant_button);
            book.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The slot is filled after the remark step opened, so only the final send meets the
            // full hour.
            fillSushiDansaert(dateRecap(activity), LocalTime.parse(timeRecap(activity)));
            book.performClick();
            settle(activity);
            assertEquals("No table is free for 2 at that hour.", closeDialog());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(before, reservations("jan.peeters@example.be").length());
    }
}
