package be.syderel.restobe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.localserver.LocalServer;
import be.syderel.restobe.utils.PreferencesHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Asks the local server directly: GET, or POST when a JSON body is given; answers its JSON. */
    public static JsonElement server(String pathAndQuery, String jsonBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(LocalServer.startForApp().getBaseUrl() + pathAndQuery).openConnection();
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
