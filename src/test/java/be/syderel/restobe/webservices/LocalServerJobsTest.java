package be.syderel.restobe.webservices;

import static be.syderel.restobe.AppTestSupport.await;
import static org.junit.Assert.assertNull;

import android.app.Application;

import be.syderel.restobe.AppTestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's calls to each back end, answered by the local server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.startApp();
    }

    @Test
    public void pagingCallGivesNullWhenTheServerIsDown() throws Exception {
        String baseUrl = System.getProperty(WebserviceConstants.BASE_URL_PROPERTY);
        System.setProperty(WebserviceConstants.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        try {
            // As on the paging thread: the call blocks there while the answer comes to the main thread.
            AtomicReference<String> reviews = new AtomicReference<>("not answered");
            Thread paging = new Thread(() -> reviews.set(Webservices.getInstance(app).loadBusinessReviewsSynchronous("1001", 1)));
            paging.start();
            await(() -> !paging.isAlive());
            assertNull(reviews.get());
        } finally {
            System.setProperty(WebserviceConstants.BASE_URL_PROPERTY, baseUrl);
        }
    }
}
