/*
 * Checks that booking a table and opening the confirmation screen leaves reminder, menu and
 * geofence requests enqueued, and what each worker does when run. setUp installs a
 * RecordingWorkManager as WorkManager's delegate, so the app's enqueue calls land in its list
 * instead of being scheduled; tearDown removes it. Each test books a slot on the test server
 * through http and launches the confirmation activity with the resulting extras. It then picks the
 * enqueued request by worker class, runs it, and reads the posted notifications from Robolectric's
 * shadow NotificationManager. The geofence test also fires the registered proximity alert by hand.
 */
package be.syderel.restobe.workers;

import static be.syderel.restobe.AppTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.Operation;
import androidx.work.WorkRequest;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import be.syderel.restobe.AppTestSupport;
import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.dto.tablebooker.reservations.PostReservationResponse;
import be.syderel.restobe.receivers.GeofenceTransitionReceiver;
import be.syderel.restobe.ui.activities.BookATableConfirmationActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkersTest {

    /**
     * Takes WorkManager's place (its database needs SQLite, which tests can't use): keeps the
     * requests enqueued; {@link #run} starts one's worker with its input data on a background
     * thread, as WorkManager would.
     */
    public static final class RecordingWorkManager extends WorkManagerImpl {
        /**
         * Holds every request handed to enqueue, in call order; each test gets a new recorder from
         * setUp, so the list starts empty.
         */
        public final List<WorkRequest> enqueued = new ArrayList<>();

        /**
         * Runs each task at once on the calling thread. It serves as the configuration's executor,
         * the main-thread executor and the base of the background serial executor, so work the
         * superclass hands them finishes before the call returns.
         */
        private static final Executor NOW = Runnable::run;

        public RecordingWorkManager(Context context) {
            super(context, new Configuration.Builder().setExecutor(NOW).build(), new TaskExecutor() {
                // Tasks posted to the main thread are dropped and never run.
                @Override
                public void postToMainThread(Runnable runnable) {
                }

                @Override
                public Executor getMainThreadExecutor() {
                    return NOW;
                }

                @Override
                public void executeOnBackgroundThread(Runnable runnable) {
                    // the start-up work only reads WorkManager's database: dropped
                }

                @Override
                public SerialExecutor getBackgroundExecutor() {
                    // Returns a new serial executor over NOW on each call, so queued tasks still
                    // run inline, one after another.
                    return new SerialExecutor(NOW);
                }
            }, null, Collections.emptyList(), null);
        }

        @Override
        public Operation enqueue(List<? extends WorkRequest> requests) {
            enqueued.addAll(requests);
            return null;
        }

        /**
         * Scans in order by the class name stored in each work spec. When a worker class was
         * enqueued more than once, the first match wins; null means none was, which the
         * no-coordinates test asserts.
         */
        public WorkRequest request(Class<? extends ListenableWorker> workerClass) {
            for (WorkRequest request : enqueued) {
                if (request.getWorkSpec().workerClassName.equals(workerClass.getName())) {
                    return request;
                }
            }
            return null;
        }

        public ListenableWorker.Result run(WorkRequest request) throws Exception {
            // The parameters carry the request's id, input data and tags, run attempt 0, and an
            // executor that starts a new thread per task. A Worker's startWork hands doWork to
            // that executor, so the worker runs off the test thread.
            WorkerParameters parameters = new WorkerParameters(request.getId(), request.getWorkSpec().input, request.getTags(),
                    new WorkerParameters.RuntimeExtras(), 0, runnable -> new Thread(runnable).start(), null, WorkerFactory.getDefaultWorkerFactory(), null, null);
            // The default factory builds the worker from its class name; get() blocks until the
            // worker's future completes and rethrows its failure as an ExecutionException.
            return WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(getApplicationContext(),
                    request.getWorkSpec().workerClassName, parameters).startWork().get();
        }
    }

    private Context mContext;
    private RecordingWorkManager mWorkManager;

    @Before
    public void setUp() throws Exception {
        mContext = AppTestSupport.startApp();
        mWorkManager = new RecordingWorkManager(mContext);
        // With the delegate set, WorkManager.getInstance returns this recorder, so the app's
        // enqueue calls reach it.
        WorkManagerImpl.setDelegate(mWorkManager);
    }

    @After
    public void tearDown() {
        // Clears the static delegate so the next test, or another class, does not reach this
        // test's recorder.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Books the last free dinner slot a week ahead (or the first open day after) at the server, and opens the confirmation with
     * the extras the detail screen sends.
     */
    private ActivityScenario<BookATableConfirmationActivity> openConfirmation(String businessId, String tableBookerId) throws Exception {
        // Keeps the business's coordinates, so a geofence can be set up.
        return openConfirmation(businessId, tableBookerId, false);
    }

    private ActivityScenario<BookATableConfirmationActivity> openConfirmation(String businessId, String tableBookerId,
                                                                              boolean withoutCoordinates) throws Exception {
        String business = http("GET", "api/business/getDetails/v1?BusinessId=" + businessId, null);
        if (withoutCoordinates) {
            // Removes each lat and lon element, with its text, from the details response, so the
            // parsed business has no coordinates.
            business = business.replaceAll("<lat>[^<]*</lat>|<lon>[^<]*</lon>", "");
        }
        // a week ahead, or the next day after it with a free slot (the restaurant closes some days)
        String timeslot = null;
        // Whole days since the epoch, plus 7: for example, 864,000,000 ms is day 10, so the search
        // starts at day 17.
        long weekAhead = System.currentTimeMillis() / 86_400_000L + 7;
        for (long day = weekAhead; timeslot == null && day < weekAhead + 14; day++) {
            // day * 86,400 is that day's midnight in epoch seconds, so day 17 gives 1,468,800. Up
            // to 14 days are tried, stopping at the first one with a free slot; timeslot stays
            // null if none has one.
            JSONArray hours = new JSONObject(http("GET", "tablebooker/api/availability/hours?id=" + tableBookerId + "&guests=2&day=" + day * 86_400, null))
                    .getJSONObject("result").getJSONArray("availableHours");
            // Walks the hours from last to first, so the latest available slot of the day is
            // taken.
            for (int i = hours.length() - 1; timeslot == null && i >= 0; i--) {
                timeslot = hours.getJSONObject(i).getBoolean("available") ? hours.getJSONObject(i).getString("timeslot") : null;
            }
        }
        JSONObject customer = new JSONObject().put("first_name", "An").put("last_name", "Claes").put("email", "an.claes@example.be")
                .put("phone", "+32470000001");
        String reservation = http("POST", "tablebooker/api/reservation", new JSONObject().put("tablebooker_id", tableBookerId)
                .put("timeslot", timeslot).put("guests", "2").put("customer", customer).toString());
        // The restaurant extra is the server's tablebooker record read through Gson; the time
        // extra is the booked slot as it was sent.
        Intent intent = new Intent(mContext, BookATableConfirmationActivity.class)
                .putExtra(BookATableConfirmationActivity.EXTRA_BUSINESS_KEY, Business.parseBusiness(business))
                .putExtra(BookATableConfirmationActivity.EXTRA_TABLEBOOKER_RESTAURANT_KEY,
                        new Gson().fromJson(http("GET", "tablebooker/api/restaurant?id=" + tableBookerId, null), TableBookerRestaurant.class))
                .putExtra(BookATableConfirmationActivity.EXTRA_RESERVATION_RESPONSE_KEY, PostReservationResponse.parseJSON(reservation))
                .putExtra(BookATableConfirmationActivity.EXTRA_RESERVATION_TIME_KEY, timeslot);
        ActivityScenario<BookATableConfirmationActivity> scenario = ActivityScenario.launch(intent);
        // Runs what the activity queued on the main looper during start-up, so those tasks have
        // run before the test looks in the recorder.
        shadowOf(Looper.getMainLooper()).idle();
        return scenario;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // String.valueOf gives "null" for a notification without text, so checks on it fail with a
        // message instead of a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void reminderWorkerRemindsOfTheReservation() throws Exception {
        // Closing the scenario destroys the activity, and the notification is checked only after
        // that, so it must outlive the screen.
        try (ActivityScenario<BookATableConfirmationActivity> ignored = openConfirmation("1001", "TB-1001")) {
            assertEquals(ListenableWorker.Result.success(), mWorkManager.run(mWorkManager.request(ReminderNotificationWorker.class)));
        }
        assertEquals(1, notifications().size());
        // The text itself is the failure message, so a mismatch shows what the reminder said.
        assertTrue(text(notifications().get(0)), text(notifications().get(0)).contains("Le Petit Sablon"));
    }

    @Test
    public void menuWorkerOffersTheMenu() throws Exception {
        try (ActivityScenario<BookATableConfirmationActivity> ignored = openConfirmation("1001", "TB-1001")) {
            mWorkManager.run(mWorkManager.request(MenuNotificationWorker.class));
        }
        // Looks the notification up by id 1, so the menu worker must post under that id.
        Notification notification = shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertTrue(text(notification), text(notification).contains("Le Petit Sablon"));
        // Tapping it must open the menu deep link of business 1001.
        assertEquals("be.resto://restaurant/1001/menu", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void geofenceWorkerNotifiesOnArrival() throws Exception {
        AppTestSupport.setDeviceLocation(50.80, 4.30);
        try (ActivityScenario<BookATableConfirmationActivity> ignored = openConfirmation("1001", "TB-1001")) {
            assertEquals(ListenableWorker.Result.success(), mWorkManager.run(mWorkManager.request(GeofenceNotificationWorker.class)));
        }
        // Running the worker posts nothing by itself; the notification comes only from the alert
        // sent below.
        assertEquals(0, notifications().size());
        // Robolectric's LocationManager fires no proximity alerts: send the watched intent as it
        // does on entering the circle.
        PendingIntent alert = PendingIntent.getBroadcast(mContext, "1001".hashCode(),
                new Intent(mContext, GeofenceTransitionReceiver.class), PendingIntent.FLAG_NO_CREATE);
        // With FLAG_NO_CREATE, getBroadcast gives null unless a matching pending intent to
        // GeofenceTransitionReceiver with request code "1001".hashCode() already exists, so a
        // non-null value shows the worker registered it.
        assertNotNull(alert);
        // The fill-in intent adds KEY_PROXIMITY_ENTERING true, the extra LocationManager sends on
        // entry.
        alert.send(mContext, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        // Tapping the arrival notification must open business 1001's page.
        assertEquals("be.resto://restaurant/1001", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aRestaurantWithoutCoordinatesGetsNoGeofence() throws Exception {
        try (ActivityScenario<BookATableConfirmationActivity> ignored = openConfirmation("1001", "TB-1001", true)) {
            assertNotNull(mWorkManager.request(ReminderNotificationWorker.class));
            assertNotNull(mWorkManager.request(MenuNotificationWorker.class));
            // Without coordinates, the reminder and menu requests are still enqueued, but no
            // geofence request is.
            assertEquals(null, mWorkManager.request(GeofenceNotificationWorker.class));
        }
    }
}
