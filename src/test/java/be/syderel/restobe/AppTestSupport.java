package be.syderel.restobe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.controllers.MyRestoUserController;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.localserver.LocalServer;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPackageManager;

/** What the app's tests share: the local server, a device location, and waiting for answers. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the local server (once per JVM) and points the app at it; skips the first-launch onboarding. */
    public static Application startApp() throws Exception {
        // Robolectric gives each test a new Application but keeps library singletons: screens an earlier
        // test left open would still receive this test's local broadcasts (e.g. the language change).
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Likewise the paging library's fetch threads: a page load an earlier test left waiting for its
        // answer would hold them for the whole request timeout.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor());
        LocalServer.startForApp();
        Application app = ApplicationProvider.getApplicationContext();
        PreferencesHelper.setFirstAppLaunch(app, false);
        return app;
    }

    /** Grants the location permission and gives the device a last known position. */
    public static void setDeviceLocation(double lat, double lon) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own Volley queue, the one Webservices sends through. */
    public static RequestQueue requestQueue(Context context) throws ReflectiveOperationException {
        Field field = Webservices.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        return (RequestQueue) field.get(Webservices.getInstance(context));
    }

    /**
     * Holds the app's requests back (its Volley queue stops) until the returned step sends them
     * and waits until their answers are delivered.
     */
    public static Runnable holdAnswers(Context context) throws Exception {
        RequestQueue queue = requestQueue(context);
        queue.stop();
        // a dispatcher still busy with an earlier request takes the next one unless interrupted again
        for (String name : new String[] {"mCacheDispatcher", "mDispatchers"}) {
            Field dispatchers = RequestQueue.class.getDeclaredField(name);
            dispatchers.setAccessible(true);
            Object value = dispatchers.get(queue);
            for (Thread dispatcher : value instanceof Thread[] ? (Thread[]) value : new Thread[] {(Thread) value}) {
                while (dispatcher.isAlive()) {
                    dispatcher.interrupt();
                    dispatcher.join(10);
                }
            }
        }
        Set<Request<?>> open = ConcurrentHashMap.newKeySet();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.remove(request);
            }
        });
        return () -> {
            boolean held = !open.isEmpty();
            queue.start();
            assertTrue("no request was held", held);
            await(open::isEmpty);
        };
    }

    /** Waits for the activity to start a screen, and returns the intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** As the app's login leaves it: the user stored and cached (null: logged out). */
    public static void logIn(Application app, MyRestoUser user) {
        PreferencesHelper.saveRestoUser(app, user);
        MyRestoUserController.getInstance().clear();
        MyRestoUserController.getInstance().setUser(user);
    }

    /** An app on the device that handles the action for the data scheme or type. */
    public static void installHandler(String action, String scheme, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
        ComponentName handler = new ComponentName("other.app", "other.app.Handler" + action.hashCode());
        packageManager.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        packageManager.addIntentFilterForActivity(handler, filter);
    }

    /** Asks the local server directly: GET, or POST when a JSON body is given; answers its JSON. */
    public static JsonElement server(String pathAndQuery, String jsonBody) throws Exception {
        return JsonParser.parseString(http(jsonBody == null ? "GET" : "POST", pathAndQuery, jsonBody));
    }

    /** Asks the server the app is pointed at (restobe.baseUrl); answers the body, error answers too. */
    public static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("restobe.baseUrl") + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
