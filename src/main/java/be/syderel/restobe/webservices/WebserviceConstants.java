package be.syderel.restobe.webservices;

import be.syderel.restobe.webservice.Constants;

/**
 * Addresses of the three back ends: the restaurant search API (XML), the user-account API and the
 * table booking API (JSON), all under one base URL.
 */
public class WebserviceConstants {

    /**
     * Java system property that replaces the base URL (tests and the start point it at the local
     * server on 127.0.0.1); without it the app's own Constants.BASE_URL is used.
     */
    public static final String BASE_URL_PROPERTY = "restobe.baseUrl";

    /**
     * Server accommodation id of take-away, as found in a business's accommodation ids.
     */
    public static final int ACCOMMODATION_ID_TAKE_AWAY = 5;

    public static final String SEARCH_BUSINESS = "api/search/business/v1";
    public static final String SEARCH_SUGGESTIONS = "api/search/suggestions/v1";
    public static final String BUSINESS_DETAILS = "api/business/getDetails/v1";
    public static final String BUSINESS_MENU_TITLES = "api/business/getMenuTitles/v1";
    public static final String BUSINESS_MENU = "api/business/getMenu/v1";
    public static final String BUSINESS_REVIEWS = "api/business/getReviews/v1";
    public static final String LISTS_NAMES = "api/lists/v1";
    public static final String LISTS_BUSINESSES = "api/lists/businesses/v1";
    public static final String USER_CREATE = "api/user/create/v1";

    public static final String MY_RESTO_USER = "myresto/api/user";
    public static final String MY_RESTO_USER_UPDATE = "myresto/api/user/update";
    public static final String MY_RESTO_USER_CREATE_FACEBOOK = "myresto/api/user/create";
    public static final String MY_RESTO_LOGIN = "myresto/api/user/login";
    public static final String MY_RESTO_LOGIN_FACEBOOK = "myresto/api/user/login/facebook";
    public static final String MY_RESTO_LISTS = "myresto/api/user/lists";
    public static final String MY_RESTO_LISTS_ADD = "myresto/api/user/lists/add";
    public static final String MY_RESTO_LISTS_REMOVE = "myresto/api/user/lists/remove";

    public static final String TABLEBOOKER_ID = "tablebooker/api/restaurant/id";
    public static final String TABLEBOOKER_RESTAURANT = "tablebooker/api/restaurant";
    public static final String TABLEBOOKER_PROMOTIONS = "tablebooker/api/restaurant/promotions";
    public static final String TABLEBOOKER_MENUS = "tablebooker/api/restaurant/menus";
    public static final String TABLEBOOKER_MENU = "tablebooker/api/menu";
    public static final String TABLEBOOKER_AVAILABLE_DAYS = "tablebooker/api/availability/days";
    public static final String TABLEBOOKER_AVAILABLE_HOURS = "tablebooker/api/availability/hours";
    public static final String TABLEBOOKER_CHECK_RESERVATION = "tablebooker/api/reservation/check";
    public static final String TABLEBOOKER_RESERVATION = "tablebooker/api/reservation";
    public static final String TABLEBOOKER_RESERVATIONS = "tablebooker/api/reservations";

    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
