/*
 * Home screen with four tiles (around me, near a place, by name and promotions), each opening a
 * search screen. Before inflating the layout, onCreate fixes the app language. It takes the saved
 * "language" preference, or else maps the device locale to NL, FR or EN, then writes it back,
 * passes it to RestoApplication and applies it to the resources. It then starts a silent login
 * from saved credentials through LoginUtil. isTransparentLogin is set first, so a successful login
 * neither shows a dialog nor reopens this screen.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.view.FontsWrapper;
import net.ralleria.restolibrary.view.utils.ScreenSizesAndDensities;

public abstract class MainSearchActivity extends LoginUtil implements View.OnClickListener {
    private LinearLayout aroundmeLl;
    private LinearLayout nearLl;
    private LinearLayout nameLl;
    private LinearLayout promotionLl;
    private TextView aroundmeTitleTf, aroundmeSubtitleTf,
            nearTitleTf, nearSubtitleTf,
            nameTitleTf, nameSubtitleTf;
    /**
     * One of "NL", "FR" or "EN", unless a different non-empty value was saved under the "language"
     * key.
     */
    private String language;
    private SharedPreferences prefs;

    // Invoked when the activity is create for the first time
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Log.d(LOG_TAG, "lang:" + Locale.getDefault().getLanguage());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        language = prefs.getString("language", "");
        // Example: a device language of "de" gives "EN", and "fr" gives "FR" because the
        // comparisons ignore case.
        if (language.equalsIgnoreCase("")) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("NL")) {
                language = "NL";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("FR")) {
                language = "FR";
            } else {
                language = "EN";
            }
        }

        // Written back on every create, so the default taken from the device is kept from the
        // first launch on.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", language);
        editor.commit();

        //Update the resources values using the chosen language
        if (language.equals("FR")) {
            RestoApplication.setUserLanguage("FR");
        } else if (language.equals("NL")) {
            RestoApplication.setUserLanguage("NL");
        } else if (language.equals("EN")) {
            RestoApplication.setUserLanguage("EN");
        }

        Locale locale = new Locale(language);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        // Must run before setContentView so the layout is inflated with the strings of the chosen
        // locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        this.setContentView(R.layout.activity_main_search);

        // Set custom fonts
        aroundmeTitleTf = (TextView) findViewById(R.id.aroundme_title);
        aroundmeSubtitleTf = (TextView) findViewById(R.id.aroundme_subtitle);
        nearTitleTf = (TextView) findViewById(R.id.near_title);
        nearSubtitleTf = (TextView) findViewById(R.id.near_subtitle);
        nameTitleTf = (TextView) findViewById(R.id.name_title);
        nameSubtitleTf = (TextView) findViewById(R.id.name_subtitle);
        FontsWrapper.setBoldTf(getApplicationContext(), new TextView[]{aroundmeTitleTf, nearTitleTf, nameTitleTf});
        FontsWrapper.setCondensedTf(getApplicationContext(), new TextView[]{aroundmeSubtitleTf, nearSubtitleTf, nameSubtitleTf});

        ScreenSizesAndDensities.getDensity(this, true);

        // Send the user to different activities by clicking one of the images
        aroundmeLl = (LinearLayout) this.findViewById(R.id.around_me);
        Log.d(LOG_TAG, "views folder: " + aroundmeLl.getTag());
        aroundmeLl.setOnClickListener(this);

        nearLl = (LinearLayout) this.findViewById(R.id.near);
        nearLl.setOnClickListener(this);

        nameLl = (LinearLayout) this.findViewById(R.id.by_name);
        nameLl.setOnClickListener(this);

        promotionLl = (LinearLayout) this.findViewById(R.id.promotion);
        promotionLl.setOnClickListener(this);


        // Set before logMeInFromSettings so that onLogged neither shows the result dialog nor
        // calls gotoMainSearch, which would reopen this activity.
        isTransparentLogin = true;
        logMeInFromSettings();


        setCurrentActivity(getCurrentActivity());
    }

    // Invoked when the activity is made visible for the first time
    @Override
    protected void onStart() {
        super.onStart();

    }

    // Just detect on which item the user clicks and send him to the appropriate screen
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.around_me) {
            gotoAroundMe(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (viewId == R.id.near) {
            gotoSearchBusiness("searchType", "searchByLocation", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (viewId == R.id.by_name) {
            gotoSearchBusiness("searchType", "searchByName", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (viewId == R.id.promotion) {
            gotoSearchBusinessResult("searchType", "searchByPromotion", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
