/*
 * Drives table booking end to end under Robolectric against the local server. Each test logs in
 * during setUp, then books by clicking through the detail, promotion, calendar, hour, party-size
 * and contact-form screens. It then reads back the reservations screen. The book helpers return
 * the booking activity and the chosen date and hour text, which the tests match against the rows
 * that myReservations builds. Server answers arrive asynchronously, so each step waits with await
 * before reading views. Steps run in the order a user takes them, because each screen is opened
 * from the intent the previous one started.
 */
package be.syderel.restobe.activity;

import static be.syderel.restobe.AppTestSupport.await;
import static be.syderel.restobe.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.fragments.MakeReservation_calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older version's table booking and reservation list against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldJobs.ShadowLocalBaseUrl.class)
public class OldBookingJobsTest {

    /**
     * Application context from OldJobs.start, used to open each restaurant's detail screen when
     * booking.
     */
    private Context context;

    /**
     * Runs before every test, so each starts from a fresh app and a user logged in with stored
     * credentials. The booking form is later expected to be filled from this user's profile, which
     * book waits for.
     */
    @Before
    public void setUp() throws Exception {
        context = OldJobs.start();
        OldJobs.logIn("jan.peeters@example.be", "secret123");
    }

    /** The views of a table's button rows that take a click (free hours, party sizes). */
    private static List<TextView> choices(TableLayout table) {
        // Walks the table row by row and cell by cell and keeps only the TextViews that have a
        // click listener. Labels and empty cells are skipped, so index 0 is the first choice in
        // reading order.
        List<TextView> choices = new ArrayList<>();
        for (int row = 0; row < table.getChildCount(); row++) {
            View child = table.getChildAt(row);
            // A row that is not a ViewGroup adds no cells. The instanceof check sits in the loop
            // condition, so the cast runs only once that check holds.
            for (int i = 0; child instanceof ViewGroup && i < ((ViewGroup) child).getChildCount(); i++) {
                View cell = ((ViewGroup) child).getChildAt(i);
                if (cell instanceof TextView && cell.hasOnClickListeners()) {
                    choices.add((TextView) cell);
                }
            }
        }
        return choices;
    }

    /**
     * Books a table as a user does: the reservation button, the restaurant's first promotion if
     * asked (it has none otherwise), the first free day of next month in the calendar, the first
     * free hour, the party size, then the contact form (filled from the profile). Returns the
     * screen and the "dd/MM/yyyy HH:mm" chosen.
     */
    private Object[] book(String name, String partySize, String promotion) throws Exception {
        // Waits on the first-name field showing the profile's first name, the sign that the
        // contact form has been filled.
        return book(name, partySize, promotion, R.id.firstname, "Jan");
    }

    /** As above, the form being filled once its field shows that text from the profile. */
    private Object[] book(String name, String partySize, String promotion, int field, String filled) throws Exception {
        // Opens the restaurant's detail screen from a search by its name, then starts the
        // reservation screen from the intent its reservation button fires.
        BusinessDetailActivity detail = OldJobs.detail(context, name);
        detail.findViewById(R.id.reservationBt).performClick();
        MakeReservationActivity booking = OldJobs.open(awaitStarted(detail));
        // A null promotion skips this step. Otherwise the first promotion button must carry that
        // text, and choosing it must set the screen title to it before the calendar is used.
        if (promotion != null) {
            ViewGroup promotions = (ViewGroup) booking.findViewById(R.id.promotionsBtContainer);
            await(() -> promotions.getChildCount() > 0);
            assertEquals(promotion, ((TextView) promotions.getChildAt(0).findViewById(R.id.promoTv)).getText().toString());
            promotions.getChildAt(0).performClick();
            await(() -> promotion.equals(((TextView) booking.findViewById(R.id.title)).getText().toString()));
        }
        // Waits until the calendar fragment has loaded its availability list before paging to the
        // next month.
        MakeReservation_calendar calendar = (MakeReservation_calendar) booking.getSupportFragmentManager().findFragmentByTag(MakeReservation_calendar.TAG);
        await(() -> calendar.getBusinessAvailabilityList() != null);
        booking.findViewById(R.id.next).performClick();
        GridView days = (GridView) calendar.getView().findViewById(R.id.gridview);
        // A one-element array, so the lambda given to await can record the index it finds; -1
        // means no free day yet.
        int[] day = {-1};
        await(() -> {
            // Each day view's tag is read as a Boolean free flag, and the loop stops at the first
            // true one. For example, if days 0 to 4 are tagged false and day 5 true, day[0] ends
            // at 5. Views are rebuilt with getView on every poll, so an adapter that loads late is
            // still seen.
            for (int i = 0; day[0] < 0 && i < days.getAdapter().getCount(); i++) {
                day[0] = (Boolean) days.getAdapter().getView(i, null, days).getTag() ? i : -1;
            }
            return day[0] >= 0;
        });
        // Clicks the found day through the grid's item-click path, with its position as the id,
        // and then waits for the hour table to offer choices.
        days.performItemClick(days.getAdapter().getView(day[0], null, days), day[0], day[0]);
        TableLayout hours = (TableLayout) booking.findViewById(R.id.tableLayout);
        await(() -> !choices(hours).isEmpty());
        // Takes the first free hour, then clicks every party-size button whose text equals
        // partySize exactly. If none matches, no size is clicked.
        choices(hours).get(0).performClick();
        for (TextView size : choices((TableLayout) booking.findViewById(R.id.tableLayoutParty))) {
            if (size.getText().toString().equals(partySize)) {
                size.performClick();
            }
        }
        // Reads the chosen date and hour only once the given field shows the expected profile
        // text. They are joined as "date hour", the same shape as the date and hour columns of the
        // reservations list.
        await(() -> filled.equals(((EditText) booking.findViewById(field)).getText().toString()));
        String when = ((TextView) booking.findViewById(R.id.dateTv)).getText() + " " + ((TextView) booking.findViewById(R.id.hourTv)).getText();
        // Submits the form. The callers check the outcome through the toast and the reservations
        // list.
        booking.findViewById(R.id.validateUserInfo).performClick();
        return new Object[]{booking, when};
    }

    /** Each row of the reservations screen: "restaurant, date hour, party size". */
    private List<String> myReservations() throws Exception {
        // Reaches the reservations screen through the main screen's menu item and waits until its
        // list has at least one row. An account with no reservations would therefore never get
        // past this wait.
        MainSearchActivity main = org.robolectric.Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_logged_reservation, 0, 0, "reservations"));
        ReservationsActivity reservations = OldJobs.open(awaitStarted(main));
        ListAdapter list = reservations.getListAdapter();
        await(() -> list.getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, reservations.getListView());
            // Each row reads "name, date hour, party size", using the same date and hour text that
            // book returns, so callers can match rows with startsWith and endsWith.
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + ", " + ((TextView) row.findViewById(R.id.dateTv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.hourTv)).getText() + ", " + ((TextView) row.findViewById(R.id.partysizeTv)).getText());
        }
        return rows;
    }

    @Test
    public void aTableIsBookedThroughPromotionCalendarServicePartySizeAndForm() throws Exception {
        // Books for three with the first promotion. The test then expects the success toast and a
        // row for this restaurant that starts with the booked date and hour and ends in 3.
        Object[] booked = book("Le Petit Sablon", "3", "20% off the food bill");
        MakeReservationActivity booking = (MakeReservationActivity) booked[0];
        await(() -> booking.getString(R.string.make_reservation_done).equals(ShadowToast.getTextOfLatestToast()));

        List<String> rows = myReservations();
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("Le Petit Sablon, " + booked[1]) && row.endsWith("3")));
    }

    @Test
    public void myReservationsShowEachWithItsRestaurantAndAFullHourIsRefused() throws Exception {
        // The second, identical booking picks the same first free day and hour, which the first
        // booking filled for ten, and is expected to be refused with the full-hour toast. The list
        // must then hold exactly one row at that date and hour, and still show a reservation at
        // another restaurant.
        book("Sushi Dansaert", "10", null);
        Object[] again = book("Sushi Dansaert", "10", null);
        await(() -> "No table is free for 10 at that hour".equals(ShadowToast.getTextOfLatestToast()));

        List<String> rows = myReservations();
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("Het Pakhuis, 20/03/2027 19:30")));
        assertEquals(rows.toString(), 1, rows.stream().filter(row -> row.startsWith("Sushi Dansaert, " + again[1])).count());
    }

    @Test
    public void aFacebookUserWithoutALanguageGetsTheContactForm() throws Exception {
        // The Facebook login gets its email and id through these system properties. They are
        // cleared in finally, so no later test sees them.
        System.setProperty("restobe.facebook.email", "eva.fb@example.be");
        System.setProperty("restobe.facebook.id", "fb-5151");
        try {
            LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.loginFb).performClick();
            awaitStarted(login);
            // The contact form must still be filled for this user. The wait is on the email field
            // showing the address built from the Facebook id, rather than on a first name.
            book("Sushi Dansaert", "2", null, R.id.email, "fb-5151@facebook.local");
        } finally {
            System.clearProperty("restobe.facebook.email");
            System.clearProperty("restobe.facebook.id");
        }
    }
}
