/*
 * Reads and writes app settings in one private SharedPreferences file: the UI language, a
 * first-launch flag, a location-permission flag and a MyRestoUser saved as Gson JSON. Writes use
 * apply, so they are saved to disk asynchronously while later reads in the same process see the
 * new value at once.
 */
package be.syderel.restobe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import be.syderel.restobe.BuildConfig;
import be.syderel.restobe.dto.myresto.MyRestoUser;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Locale;

public class PreferencesHelper {

	private static final String LANGUAGE_KEY = "language";
	private static final String FIRST_APP_LAUNCH_KEY = "first_app_launch";
	private static final String MY_RESTO_USER_KEY = "my_resto_user";
	private static final String NEVER_ASK_AGAIN_LOCATION_KEY = "never_ask_again_location";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("RestoPreferences", Context.MODE_PRIVATE);
	}

	public static void setLanguage(Context context, String language) {
		SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
		// Stored in lower case so getLanguage can upper-case it for the supported-language check.
		// A null language throws here.
		prefsEditor.putString(LANGUAGE_KEY, language.toLowerCase());
		prefsEditor.apply();
	}

	public static String getLanguage(Context context) {
		// Falls back to the device language when nothing is stored. For example, a stored "xx" is
		// checked as "XX" and yields "en" if it is absent from SUPPORTED_LANGUAGES.
		String language = getPreferences(context).getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
		if (language != null) {
			// Returns the stored lower-case code when supported, otherwise "en".
			if (Arrays.asList(BuildConfig.SUPPORTED_LANGUAGES).contains(language.toUpperCase())) {
				return language;
			} else {
				return "en";
			}
		} else {
			return "en";
		}
	}

	public static void setFirstAppLaunch(Context context, boolean firstAppLaunch) {
		SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
		prefsEditor.putBoolean(FIRST_APP_LAUNCH_KEY, firstAppLaunch);
		prefsEditor.apply();
	}

	public static boolean isFirstAppLaunch(Context context) {
		// True until setFirstAppLaunch(false) is called.
		return getPreferences(context).getBoolean(FIRST_APP_LAUNCH_KEY, true);
	}

	public static void setLocationPermissionNeverAskAgain(Context context, boolean neverAskAgainLocationKey) {
		SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
		prefsEditor.putBoolean(NEVER_ASK_AGAIN_LOCATION_KEY, neverAskAgainLocationKey);
		prefsEditor.apply();
	}

	public static boolean isLocationPermissionNeverAskAgain(Context context) {
		// False until set explicitly.
		return getPreferences(context).getBoolean(NEVER_ASK_AGAIN_LOCATION_KEY, false);
	}

	/**
	 * Save resto user info to preferences
	 */
	public static void saveRestoUser(Context context, MyRestoUser restoUser) {
		// A null user is still written, as the JSON text "null", which getRestoUser reads back as
		// null.
		if (restoUser != null) {
			// Only keep the phone number if it is in a valid format.
			if (!StringUtils.isValidPhoneNumber(context, restoUser.getPhone())) {
				// This changes the caller's object too, not just the stored copy.
				restoUser.setPhone("");
			}
		}
		SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
		prefsEditor.putString(MY_RESTO_USER_KEY, new Gson().toJson(restoUser));
		prefsEditor.apply();
	}

	@Nullable
	public static MyRestoUser getRestoUser(Context context) {
		String restoUserGson = getPreferences(context).getString(MY_RESTO_USER_KEY, null);
		// No stored value gives null; otherwise the JSON is parsed back into a MyRestoUser.
		return new Gson().fromJson(restoUserGson, MyRestoUser.class);
	}
}
