/*
 * Launches the app under Robolectric as a device would, waits until the home list has rows, keeps
 * the main looper running a little longer, then draws the whole window into a bitmap and saves it
 * as a PNG. The order matters: startApp comes first, so the server runs and onboarding is marked
 * seen before any activity is created, and the location is set before launch, so the app finds a
 * position on its first read.
 */
package be.syderel.restobe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): starts the local server, then the app as Android would (the
 * manifest's Application, then its LAUNCHER activity) with a device in Brussels and the onboarding
 * already seen, lets the home tab load and saves the screen as target/start.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h846dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AppTestSupport.startApp();
        AppTestSupport.setDeviceLocation(50.8467, 4.3525);
        // The package manager resolves the launch intent to the manifest's LAUNCHER activity, so
        // the test names no activity class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try (ActivityScenario<Activity> scenario = ActivityScenario.launch(launch)) {
            scenario.onActivity(activity -> {
                try {
                    RecyclerView lists = activity.findViewById(R.id.restaurants_lists_recycler);
                    // await fails the run after 10 s if the list never gets an adapter holding at
                    // least one row.
                    AppTestSupport.await(() -> lists.getAdapter() != null && lists.getAdapter().getItemCount() > 0);
                    // After the first rows arrive, the main looper keeps running for a fixed 3 s,
                    // so work posted after them is also drawn before the capture.
                    long end = System.currentTimeMillis() + 3000;
                    while (System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                    }
                    View root = activity.getWindow().getDecorView();
                    // The bitmap takes the decor view's laid-out size, which follows the screen
                    // qualifiers in @Config.
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    // The folder comes from the restobe.outDir property and defaults to target. It
                    // must already exist, or FileOutputStream throws.
                    File png = new File(System.getProperty("restobe.outDir", "target"), "start.png");
                    try (OutputStream out = new FileOutputStream(png)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("Saved " + png.getAbsolutePath());
                } catch (Exception e) {
                    // onActivity's action cannot throw checked exceptions, so any failure is
                    // rethrown unchecked and fails the run.
                    throw new RuntimeException(e);
                }
            });
        }
    }
}
