package be.syderel.restobe.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleManager {

    /**
     * Returns a context whose resources use the language saved in the preferences (or the
     * device's, see PreferencesHelper.getLanguage).
     */
    public static Context setLocale(Context base) {
        Locale locale = new Locale(PreferencesHelper.getLanguage(base).toLowerCase());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
