package be.syderel.restobe.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.R;
import be.syderel.restobe.application.RestoApplication;
import be.syderel.restobe.localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.startForApp();
    }

    @Test
    public void launcherStartsWithTheAppsApplicationAndShowsOnboardingOnFirstLaunch() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof RestoApplication);
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Lifecycle.State.RESUMED, scenario.getState());
            scenario.onActivity(activity -> {
                assertNotNull(activity.findViewById(R.id.main_bottom_navigation_bar));
                assertEquals(OnBoardingActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            });
        }
    }
}
