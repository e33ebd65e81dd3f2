/*
 * Application-wide state of the older version: the user of the app (null until a login) and the
 * language chosen in the settings ("FR", "NL" or "EN"), which the web service calls send.
 */
package net.ralleria.restolibrary.application;

import android.app.Application;

import net.ralleria.restolibrary.model.User;

public class RestoApplication extends Application {

	public static User user;

	private static String userLanguage;

	public static void setUserLanguage(String language) {
		userLanguage = language;
	}

	static String getUserLanguage() {
		return userLanguage;
	}
}
