package be.syderel.restobe.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import be.syderel.restobe.AppTestSupport;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * What the older version's job tests share: its setting R.string.BASEURL and its directions call
 * pointed at the local server, a logged-in user, and the screens its hooks start.
 */
final class OldJobs {

    private OldJobs() {
    }

    static Context start() throws Exception {
        AppTestSupport.startApp();
        System.setProperty("restobe.directionsUrl", System.getProperty("restobe.baseUrl") + "maps/api/directions/json");
        RestoApplication.user = null;
        RestoApplication.setUserLanguage(null);
        return ApplicationProvider.getApplicationContext();
    }

    /** The silent login of the start screen, with these credentials stored. */
    static void logIn(String login, String password) throws Exception {
        RestoApplication.user = null;
        ApplicationProvider.getApplicationContext().getSharedPreferences("LoginPrefs", 0).edit()
                .putString("login", login).putString("password", password).putBoolean("isFb", false).commit();
        Robolectric.buildActivity(MainSearchActivity.class).setup();
        AppTestSupport.await(() -> RestoApplication.user != null && RestoApplication.user.getIsLogged());
    }

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull(intent.getComponent());
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The results screen an intent opens, once its list and then its title (posted after it) are shown. */
    static SearchBusinessResultsActivity results(Intent intent) throws Exception {
        SearchBusinessResultsActivity results = open(intent);
        AppTestSupport.await(() -> results.getListBusiness() != null
                && String.valueOf(results.getSupportActionBar().getTitle()).endsWith(results.getString(R.string.search_results)));
        return results;
    }

    /** The detail screen of a restaurant, opened from its row in the results of a search by its name. */
    static BusinessDetailActivity detail(Context context, String name) throws Exception {
        SearchBusinessResultsActivity results = results(new Intent(context, SearchBusinessResultsActivity.class)
                .putExtra("searchType", "searchByName").putExtra("searchKeyWord", name));
        results.onItemClick(null, null, 1, 1);
        return open(AppTestSupport.awaitStarted(results));
    }

    /** Points the older version's setting R.string.BASEURL at the local server. */
    @Implements(Resources.class)
    public static class ShadowLocalBaseUrl extends ShadowResources {

        @RealObject
        private Resources resources;

        @Implementation
        protected String getString(int id) {
            if (id == R.string.BASEURL) {
                return System.getProperty("restobe.baseUrl");
            }
            return reflector(ResourcesReflector.class, resources).getString(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            String getString(int id);
        }
    }
}
