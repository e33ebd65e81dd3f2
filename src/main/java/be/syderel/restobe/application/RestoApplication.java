/*
 * The app's side of the older version's application state: the sender id (the project number) the
 * start screen registers for push messages with.
 */
package be.syderel.restobe.application;

public class RestoApplication extends net.ralleria.restolibrary.application.RestoApplication {

	public static String GCMSender = "YOUR_GCM_SENDER_ID";
}
