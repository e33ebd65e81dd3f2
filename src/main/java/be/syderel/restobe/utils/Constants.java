/*
 * Groups the app's fixed settings into nested static classes by area: a network timeout, list and
 * animation tuning, search filter bounds, booking limits and time offsets, a notification channel
 * id, push-service identifiers, deep-link path words, geofence sizes and a permission code. Every
 * member is a static final primitive or string set from a constant expression, so the compiler
 * inlines the values into each place that uses them.
 */
package be.syderel.restobe.utils;

public class Constants {

    public static final boolean RESTO_PROD = true;
    public static final boolean MY_RESTO_PROD = true;
    public static final boolean TABLEBOOKER_PROD = true;
    public static final boolean AWS_PROD = true;

    public static final String CHANGE_LANGUAGE_BROADCAST = "language_changed_broadcast";

    public static class Webservices {
        public static final int WEBSERVICE_TIMEOUT = 30000;
    }

    public static class UI {
        public static final int OFFSET_FOR_TRIGGERING_LAYOUT_CHANGE_BUSINESS_LIST = 120;

        public static final int LOAD_MORE_PREFETCH_DISTANCE = 5;
        public static final int ITEM_ANIMATOR_DURATION = 300;
        public static final int NUMBER_OF_ITEMS_PER_SEARCH_PAGE = 10;
        public static final int NUMBER_OF_ITEMS_PER_LISTS_BUSINESS = 20;

        public static final int CLICK_THRESHOLD = 5;

        public static final int BUSINESS_DETAILS_DESCRIPTION_COLLAPSED_MAX_LINES = 3;
        public static final int NUMBER_OF_MOST_PICKED_KITCHEN_FILTERS = 5;

        public static final int VERTICAL_OFFSET_BEFORE_MAP_DISSAPEAR = 500;

        public static final int ANIMATION_DURATION = 150;

    }

    public static class Search {
        public static final int AROUND_ME_MAX_RESTAURANTS = 100;
        public static final int MIN_GAULT_MILLAU_FILTER_SCORE = 13;
        public static final int MAX_GAULT_MILLAU_FILTER_SCORE = 20;
        public static final int MIN_MICHELIN_STARS = 1;
        public static final int MAX_MICHELIN_STARS = 3;

        public static final int DEFAULT_SEARCH_AVAILABILITY_PERSONS = 2;
    }

    public static class BusinessDetails {
        public static final int NUMBER_OF_BUDGET_SIGNS = 3;
    }

    public static class BookATable {
        public static final int NUMBER_OF_WEEKS_TO_FETCH = 2;
        /**
         * These three offsets are stored as negative numbers, so adding one to a time moves it
         * earlier; for example, -15 minutes added to 20:00 gives 19:45.
         */
        public static final int NUMBER_OF_DAYS_BEFORE_RESERVATION_REMINDER = -1;
        public static final int NUMBER_OF_MINUTES_BEFORE_MENU_NOTIFICATION = -15;
        public static final int MONTHS_IN_FUTURE_ALLOWED_TO_BOOK = 3;
        public static final int MAX_NUMBER_OF_PERSONS_IN_RESERVATION = 20;
        public static final int NUMBER_OF_MINUTES_BEFORE_GEOFENCING = -30;
        /**
         * Evaluates to 15 * 60 * 1000 = 900,000 milliseconds, which is fifteen minutes and stays
         * well inside the int range.
         */
        public static final int NUMBER_OF_MILLISECONDS_BEFORE_RESERVATION_CARD_ON_HOME_SCREEN = 15 * 60 * 1_000;
        /**
         * Has the same two-digit, colon-separated shape as HOUR_FORMAT output, so it can fill an
         * hour slot before a real value is known.
         */
        public static final String DEFAULT_HOUR_PLACEHOLDER = "--:--";
    }

    public static class Notifications {
        public static final String CHANNEL_ID = "Notifications";
    }

    public static class AWS {
        public static final String IDENTITY_POOL_ID = "<IDENTITY_POOL_ID>";
        public static final String PROTOCOL = "application";

        public static final String TOPIC_ARN =
                "<TOPIC_ARN>";


        public static final String APPLICATION_ARN =

                "<APPLICATION_ARN>";
    }

    public static class DeepLink {
        public static final String DEEPLINK_RESERVATIONS = "reservations";
        public static final String DEEPLINK_BUSINESS_DETAIL_MENU = "menu";
    }

    public static class Geofence {
        /**
         * Evaluates to 1 * 1000 = 1000 metres.
         */
        public static final int RADIUS_IN_METERS = 1 * 1000;

        /**
         * Computed in int arithmetic as 60 * 60 * 1000 = 3,600,000, far below the int limit, then
         * widened to long; read as milliseconds, this is one hour.
         */
        public static final long EXPIRATION = 60 * 60 * 1000;

    }

    public static class Permissions {
        public static final int PERMISSION_LOCATION = 12345;
    }


}
