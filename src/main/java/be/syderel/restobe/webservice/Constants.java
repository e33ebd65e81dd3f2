/*
 * Holds the web service base address and an API token as static fields; the token is not final, so
 * it can be reassigned at runtime.
 */
package be.syderel.restobe.webservice;

public class Constants {
    public static final String BASE_URL = "https://www.diningguide.example/";
	public static String API_TOKEN = "YOUR_API_TOKEN";
}
