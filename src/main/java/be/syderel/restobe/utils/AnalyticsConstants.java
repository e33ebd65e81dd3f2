/*
 * Defines twenty fixed string labels for screens and sections, covering lists, reservations,
 * search and its filters, settings pages, onboarding, connect, login and registration, and
 * restaurant detail pages. The values are readable words with spaces and capitals rather than
 * keys, and several differ from their constant names, as BUSINESS holds a restaurant-detail label,
 * so check the value before reusing one.
 */
package be.syderel.restobe.utils;

public class AnalyticsConstants {

    public static final String LISTS = "Lists";
    public static final String RESERVATIONS = "Reservations";
    public static final String SEARCH = "Search";
    public static final String SETTINGS = "Settings";
    public static final String BUSINESS = "Restaurant detail";
    public static final String SEARCH_RESULTS = "Search results";
    public static final String SEARCH_FILTERS = "Filters";
    public static final String ONBOARDING = "Onboarding";
    public static final String RESERVATION_OVERVIEW = "Reservation overview";
    public static final String RESERVATION_CONFIRMATION = "Reservation confirmation";
    public static final String SETTINGS_PROFILE = "Profile";
    public static final String SETTINGS_BEEN_THERE = "Been there";
    public static final String SETTINGS_WISHLIST = "Wishlist";
    public static final String SETTINGS_FAVORITE = "Favorites";
    public static final String SETTINGS_LANGUAGE = "Language";
    public static final String CONNECT = "Connect";
    public static final String CONNECT_LOGIN = "Login";
    public static final String CONNECT_REGISTER = "Registration";
    public static final String BUSINESS_PICTURES = "Restaurant photos";
    public static final String BUSINESS_REVIEWS = "Restaurant reviews";


}
