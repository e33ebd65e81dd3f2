/*
 * Confirms a reservation that has just been posted. It shows the server's messages in a dialog and
 * offers buttons to add the booking to the calendar, share it, and pay when the response carries a
 * payment. newInstance packs the response, the business, the booking restaurant and the timestamp
 * into arguments, and onCreate reads them back. On first creation only, onCreate then schedules
 * three one-time WorkManager jobs timed against the reservation: a reminder one day before, a
 * geofence job 30 minutes before and a menu job 15 minutes before. onCreateView builds the dialog
 * and buttons from the same fields.
 */
package be.syderel.restobe.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.reservations.PostReservationResponse;
import be.syderel.restobe.utils.AlertDialogUtils;
import be.syderel.restobe.utils.IntentUtils;
import be.syderel.restobe.utils.StringUtils;
import be.syderel.restobe.workers.GeofenceNotificationWorker;
import be.syderel.restobe.workers.MenuNotificationWorker;
import be.syderel.restobe.workers.ReminderNotificationWorker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BookATableConfirmationFragment extends BaseFragment {

    private static final String ARG_RESERVATION_TABLEBOOKER_RESTAURANT = "arg_reservation_tablebooker_restaurant";
    private static final String ARG_RESERVATION_RESTO_RESTAURANT = "arg_reservation_resto_restaurant";
    private static final String ARG_RESERVATION_RESPONSE = "arg_reservation_response";
    private static final String ARG_RESERVATION_TIMESTAMP = "arg_reservation_timestamp";

    private PostReservationResponse mReservationResponse;
    private TableBookerRestaurant mTablebookerRestaurant;
    private Business mRestoBusiness;
    private String mTimestamp;

    public static BookATableConfirmationFragment newInstance(PostReservationResponse reservationResponse, Business restoBusiness, TableBookerRestaurant tablebookerRestaurant, String timestamp) {
        BookATableConfirmationFragment fragment = new BookATableConfirmationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESERVATION_RESPONSE, reservationResponse);
        args.putParcelable(ARG_RESERVATION_RESTO_RESTAURANT, restoBusiness);
        args.putParcelable(ARG_RESERVATION_TABLEBOOKER_RESTAURANT, tablebookerRestaurant);
        args.putString(ARG_RESERVATION_TIMESTAMP, timestamp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mReservationResponse = getArguments().getParcelable(ARG_RESERVATION_RESPONSE);
            this.mRestoBusiness = getArguments().getParcelable(ARG_RESERVATION_RESTO_RESTAURANT);
            this.mTablebookerRestaurant = getArguments().getParcelable(ARG_RESERVATION_TABLEBOOKER_RESTAURANT);
            this.mTimestamp = getArguments().getString(ARG_RESERVATION_TIMESTAMP);
        }

        // Saved state is null only on first creation, so a rotation or restore does not enqueue
        // the jobs a second time; the three schedulers read the business, the response and the
        // timestamp without null checks, so all must have been passed in.
        if (savedInstanceState == null) {
            scheduleNotificationReminder();
            scheduleGeofenceNotification();
            scheduleMenuNotification();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAnalyticsScreen("Reservation confirmation");

        View rootview = inflater.inflate(R.layout.fragment_book_atable_confirmation, container, false);

        // Without a response nothing is shown and every button keeps its layout state.
        if (mReservationResponse != null) {
            showMessages();

            // Both buttons need the booking restaurant and the timestamp; the calendar button also
            // reads the business name.
            if (mTablebookerRestaurant != null && mTimestamp != null) {
                setupAddToCalendar(rootview);
                setupShare(rootview);
            }

            // The payment button is made visible only here, when the response has a payment.
            if (mReservationResponse.getPayment() != null) {
                setupPayment(rootview);
            }
        }

        return rootview;
    }

    private void showMessages() {
        if (getContext() == null) {
            return;
        }

        String messages = StringUtils.getStringsSeparatedBySequence(mReservationResponse.getMessages(), "\n\n");
        // The single OK button only closes the dialog.
        AlertDialogUtils.showDialogWithOneButton(
                getContext(),
                messages,
                getResources().getString(R.string.dialog_cta_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void setupAddToCalendar(View rootview) {
        AppCompatButton addToCalendarButton = rootview.findViewById(R.id.book_a_table_confirmation_add_to_calendar);
        addToCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarStart = Calendar.getInstance();
                // The timestamp holds seconds as a decimal string, so "1700000000" becomes
                // 1700000000000 ms; a non-numeric string makes Long.valueOf throw.
                calendarStart.setTimeInMillis(TimeUnit.SECONDS.toMillis(Long.valueOf(mTimestamp)));

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(calendarStart.getTime());
                // Every event gets a fixed two-hour length, so a 19:00 start ends at 21:00.
                calendarEnd.add(Calendar.HOUR, 2);

                // ACTION_INSERT on the events URI opens a calendar app with these fields
                // prefilled; the event is only created if the user saves it there.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarStart.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEnd.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, mRestoBusiness.getBusinessName())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, mTablebookerRestaurant.getAddress().getFormattedAddress());
                startActivity(intent);
            }
        });
    }

    private void setupShare(View rootview) {
        AppCompatButton shareButton = rootview.findViewById(R.id.book_a_table_confirmation_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The restaurant name fills the format placeholder of book_a_table_share_text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources()
                                .getString(R.string.book_a_table_share_text),
                        mTablebookerRestaurant.getName()));
                // A plain-text type lets any text-sharing app receive the message.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    private void setupPayment(View rootview) {
        AppCompatButton paymentButton = rootview.findViewById(R.id.book_a_table_confirmation_payment);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openChromeCustomTab(getContext(), mReservationResponse.getPayment().getUrl());
            }
        });
    }

    /**
     * The worker receives the name and reservation id under these key strings, so a key renamed
     * only here no longer reaches it.
     */
    private void scheduleNotificationReminder() {
        Data inputData = new Data.Builder()
                .putString("restaurant_name", mRestoBusiness.getBusinessName())
                .putString("reservation_id", mReservationResponse.getReservationId())
                .build();

        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(Long.valueOf(mTimestamp)));
        // Calendar.add normalizes across month ends, so a reservation on the 1st moves to the last
        // day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        // Example: now is 10:00 on day 1 and the reservation is 20:00 on day 3, so the reminder
        // time is 20:00 on day 2 and the delay is 34 hours. A reservation less than a day away
        // gives zero or less and no reminder is enqueued.
        long duration = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();

        if(duration > 0) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReminderNotificationWorker.class)
                    .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                    .setInputData(inputData)
                    .build();

            WorkManager.getInstance(getContext()).enqueue(request);
        }
    }

    private void scheduleGeofenceNotification() {
        // A business without coordinates has no place to watch.
        if (mRestoBusiness.getLat() == null || mRestoBusiness.getLon() == null) return;
        Data inputData = new Data.Builder()
                .putString("restaurant_id", mRestoBusiness.getBusinessId())
                .putDouble("restaurant_lat", mRestoBusiness.getLat())
                .putDouble("restaurant_lon", mRestoBusiness.getLon())
                .build();

        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(Long.valueOf(mTimestamp)));
        calendar.add(Calendar.MINUTE, -30);

        long duration = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        // Unlike the reminder and menu jobs, this one is still enqueued when under 30 minutes
        // remain: the delay is clamped to zero and the work runs right away.
        if (duration < 0) {
            duration = 0;
        }

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GeofenceNotificationWorker.class)
                .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance(getContext()).enqueue(request);
    }

    private void scheduleMenuNotification() {
        Data inputData = new Data.Builder()
                .putString("restaurant_name", mRestoBusiness.getBusinessName())
                .putString("restaurant_id", mRestoBusiness.getBusinessId())
                .putBoolean("has_menu",
                        mRestoBusiness.shouldLoadMenus() || mTablebookerRestaurant.isHasMenu())
                .build();

        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(Long.valueOf(mTimestamp)));
        calendar.add(Calendar.MINUTE, -15);

        long duration = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();

        // Only a reservation more than 15 minutes away gets a menu notification.
        if(duration > 0) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MenuNotificationWorker.class)
                    .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                    .setInputData(inputData)
                    .build();

            WorkManager.getInstance(getContext()).enqueue(request);
        }
    }
}
