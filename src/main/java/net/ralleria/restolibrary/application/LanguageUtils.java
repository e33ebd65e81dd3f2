/*
 * The language of the older version: the one chosen in the settings (see
 * RestoApplication.setUserLanguage), else the device language when it is French or Dutch, else
 * English. Works without a Context (Constants reads the locale while it initialises).
 */
package net.ralleria.restolibrary.application;

import java.util.Locale;

public class LanguageUtils {

	/** "FR", "NL" or "EN". */
	public static String getLanguage() {
		String language = RestoApplication.getUserLanguage();
		if (language != null) {
			return language;
		}
		String device = Locale.getDefault().getLanguage();
		if (device.equalsIgnoreCase("FR") || device.equalsIgnoreCase("NL")) {
			return device.toUpperCase(Locale.US);
		}
		return "EN";
	}

	public static Locale getLocale() {
		return new Locale(getLanguage().toLowerCase(Locale.US));
	}
}
