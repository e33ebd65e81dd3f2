/*
 * Routes each HTTP request through one path switch to handlers that read and change a shared
 * in-memory Store, writing XML for the search API and JSON for the account and booking APIs. Every
 * request runs under a lock on the Store, so handlers see and mutate its lists one at a time even
 * though the executor runs exchanges on many daemon threads. Paths the switch doesn't know fall
 * through to OldApi, then to generated placeholder images and small HTML pages for reservation and
 * payment links. Any RuntimeException while routing becomes a 400 JSON error, whichever API the
 * path belongs to.
 */
package be.syderel.restobe.localserver;

import be.syderel.restobe.localserver.Store.Booking;
import be.syderel.restobe.localserver.Store.CuratedList;
import be.syderel.restobe.localserver.Store.Favorite;
import be.syderel.restobe.localserver.Store.MenuTitle;
import be.syderel.restobe.localserver.Store.Named;
import be.syderel.restobe.localserver.Store.Promotion;
import be.syderel.restobe.localserver.Store.Reservation;
import be.syderel.restobe.localserver.Store.Restaurant;
import be.syderel.restobe.localserver.Store.Review;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The local replacement for the three back ends the app calls (no real server can be had here):
 * the restaurant search API (XML), the user-account API (JSON, under myresto/) and the table
 * booking API (JSON, under tablebooker/), on 127.0.0.1, over the data in stubs/server/data.
 * Tests: {@link #startForApp()}; command line: {@code LocalServer <port> [data file]}.
 */
public class LocalServer {

    /** The app reads its base URL from this Java system property (see WebserviceConstants). */
    public static final String BASE_URL_PROPERTY = "restobe.baseUrl";
    /**
     * Relative, so Paths.get resolves it against the JVM's working directory; startForApp uses it
     * unless the restobe.data system property names another file.
     */
    public static final String DEFAULT_DATA_FILE = "stubs/server/data/restobe.json";
    /**
     * The party size assumed when the search's time slots and promotion flags are worked out,
     * since a search request names no party.
     */
    private static final int SEARCH_AVAILABILITY_GUESTS = 2;

    /**
     * The server that startForApp shares across the JVM; it is only read and written inside that
     * synchronized static method, so the class lock guards it.
     */
    private static LocalServer sShared;

    private final HttpServer mServer;
    private final Store mStore;
    private final Gson mGson = new Gson();
    /**
     * Only used to make a search seed when the request brings none.
     */
    private final Random mRandom = new Random();
    /**
     * OldApi gets this server and the same store; route consults it for paths the switch doesn't
     * know, and search uses it for extra filters and ordering.
     */
    private final OldApi mOldApi;

    private LocalServer(int port, Store store) throws IOException {
        mStore = store;
        mOldApi = new OldApi(this, store);
        // Bound to the loopback address only; a backlog of 0 lets the system choose its default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for every path; route() does all the dispatching.
        mServer.createContext("/", this::handle);
        // Daemon threads, so an open server doesn't keep the JVM alive after the tests end; the
        // cached pool grows with concurrent requests, which the Store lock in handle then
        // serialises.
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        // The server is live when the constructor returns, so a caller of start can use getBaseUrl
        // at once.
        mServer.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free one) over the given data file. */
    public static LocalServer start(int port, String dataFile) throws IOException {
        // Store.load reads the whole data file before the server starts; with port 0 the system
        // picks the port, which getBaseUrl reports afterwards.
        return new LocalServer(port, Store.load(Paths.get(dataFile)));
    }

    /**
     * One server for this JVM on a free port, started on first use, with the app pointed at it.
     */
    public static synchronized LocalServer startForApp() throws IOException {
        // Only the first call starts a server; later calls reuse it and ignore any later change to
        // the restobe.data property.
        if (sShared == null) {
            sShared = start(0, System.getProperty("restobe.data", DEFAULT_DATA_FILE));
        }
        // Set on every call, not just the first, so the property points back at this server even
        // if it was changed in between.
        System.setProperty(BASE_URL_PROPERTY, sShared.getBaseUrl());
        return sShared;
    }

    public String getBaseUrl() {
        // Reads the bound port from the server, so with port 0 it gives the one actually chosen;
        // the trailing slash lets callers append paths such as api/lists/v1 directly.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Sets the clock bookings are checked against, e.g. back to book a table as some time ago; null = the real one. */
    public void setBookingClock(Clock clock) {
        // Changed under the same lock as request handling, so no request sees the clock switch
        // half-way; null restores the system clock in the Store's zone.
        synchronized (mStore) {
            mStore.clock = clock != null ? clock : Clock.system(Store.ZONE);
        }
    }

    public void stop() {
        // A delay of 0 stops at once instead of waiting for exchanges still in progress.
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // The port defaults to 8080 and the data file to DEFAULT_DATA_FILE; a port that isn't a
        // number throws NumberFormatException before anything starts.
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("Local server on " + server.getBaseUrl() + " (run the app with -D" + BASE_URL_PROPERTY + "=" + server.getBaseUrl() + ")");
    }

    /**
     * One finished response: status code, Content-Type and body bytes; handle sends an empty body
     * with no length at all.
     */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Serialises the whole document as UTF-8, matching the charset in both the header and the XML
     * declaration.
     */
    static Answer xml(int status, Xml xml) {
        return new Answer(status, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Answer json(int status, JsonElement json) {
        return new Answer(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The shape every JSON failure here shares: status "error" plus a machine-readable code and a
     * readable explanation.
     */
    private static JsonObject error(String code, String explanation) {
        JsonObject error = new JsonObject();
        error.addProperty("status", "error");
        error.addProperty("error_code", code);
        error.addProperty("error_explanation", explanation);
        return error;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            // Leading slashes are stripped so that /api/lists/v1 and //api/lists/v1 both match the
            // switch's keys.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            // The raw query is decoded pair by pair in query(), so an encoded & or = inside a
            // value doesn't split it.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // The whole body is read before routing; for the default branch it is parsed a second
            // time as a form query for OldApi.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Built from the Host header so the links in answers (pictures, reservation and
            // payment URLs) point back at the address the client used.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            // One request at a time touches the Store, because its lists of users, favorites and
            // reservations are changed without locking of their own.
            synchronized (mStore) {
                answer = route(path, query, body, base);
            }
        } catch (RuntimeException e) {
            // Malformed JSON, missing fields and bad numbers all end here as a 400 JSON error,
            // even on the XML endpoints; an IOException is not caught here and leaves handle.
            answer = json(400, error("bad_request", String.valueOf(e.getMessage())));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        // no-store keeps clients from reusing an answer, since the store's data changes between
        // requests.
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        // For HttpServer a length of -1 means no body at all, while 0 would mean a chunked body of
        // unknown length, so an empty answer needs -1.
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        // The response stream has to be closed to finish the exchange; writing an empty array
        // first changes nothing.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                // Pairs with no '=' or an empty name, such as "flag" or "=x", are dropped; a
                // repeated name keeps its last value.
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        // Absent or empty gives the fallback; any other text that isn't an integer throws
        // NumberFormatException, which handle answers with 400.
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static Double decimal(Map<String, String> query, String name) {
        String value = query.get(name);
        // Null rather than a default, so callers can tell a missing filter from a filter at zero.
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }

    private static Set<String> ids(String commaSeparated) {
        // A mutable set of the raw strings, not of numbers; matches() and facet compare them with
        // String.valueOf of each id, and spaces around the commas are kept.
        return commaSeparated == null || commaSeparated.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(commaSeparated.split(",")));
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        // JSON null and a missing member both give null; a number or a boolean comes back as its
        // text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private Answer route(String path, Map<String, String> query, String body, String base) {
        switch (path) {
            case "api/search/business/v1":
                // The search answers 200 even when nothing matches; all filtering happens in
                // search().
                return xml(200, search(query, base));
            case "api/search/suggestions/v1":
                // nothing to suggest for no text: refused, so the app keeps what it shows then (the lists)
                return query.containsKey("query") && !query.get("query").trim().isEmpty() ? json(200, suggestions(query.get("query")))
                        : json(400, error("missing_query", "A search text is required"));
            case "api/business/getDetails/v1": {
                Restaurant restaurant = mStore.restaurant(query.get("BusinessId"));
                if (restaurant == null) {
                    // An unknown or missing BusinessId answers 404 with a status element in place
                    // of a business.
                    return xml(404, new Xml().open("detailsResponse").el("status", "not_found").close());
                }
                // Details reuse the search's business element, without time slots, inside a
                // businesses element, so both answers have the same shape.
                return xml(200, business(new Xml().open("detailsResponse").open("businesses"), restaurant, base, false).close().close());
            }
            case "api/business/getMenuTitles/v1":
                // A null restaurant is passed on; menuTitles and menu answer 404 for it.
                return menuTitles(mStore.restaurant(query.get("BusinessId")));
            case "api/business/getMenu/v1":
                return menu(mStore.restaurant(query.get("BusinessId")), query.get("MenuTypeId"));
            case "api/business/getReviews/v1":
                // Page 1 and 10 reviews per page when the request leaves them out.
                return reviews(mStore.restaurant(query.get("BusinessId")), number(query, "pageNumber", 1), number(query, "resultsPerPage", 10));
            case "api/lists/v1":
                return listsNames(base);
            case "api/lists/businesses/v1":
                return listBusinesses(query, base);
            case "api/user/create/v1":
                // Registration lives on the XML API and answers XML; a body that isn't a JSON
                // object throws and becomes a 400.
                return register(JsonParser.parseString(body).getAsJsonObject());
            case "myresto/api/user": {
                JsonObject user = mStore.user(query.get("email"));
                // An unknown email answers JSON null, which the app reads as "no such user".
                return json(200, user != null ? withoutPassword(user) : JsonNull.INSTANCE);
            }
            case "myresto/api/user/update": {
                JsonObject user = updateUser(JsonParser.parseString(body).getAsJsonObject());
                // 409 when the requested email belongs to another user, as updateUser then returns
                // null before changing anything.
                return user != null ? json(200, withoutPassword(user)) : json(409, error("user_exists", "A user with this email exists already"));
            }
            case "myresto/api/user/create":
                // Sign-up with a Facebook account: refused when the email is taken, otherwise
                // stored through updateUser.
                return createFacebookUser(JsonParser.parseString(body).getAsJsonObject());
            case "myresto/api/user/login":
                return login(JsonParser.parseString(body).getAsJsonObject());
            case "myresto/api/user/login/facebook":
                return loginFacebook(JsonParser.parseString(body).getAsJsonObject());
            case "myresto/api/user/lists":
                return json(200, favorites(query.get("email")));
            case "myresto/api/user/lists/add":
            case "myresto/api/user/lists/remove":
                // One handler for both paths; the path's last word decides whether the list type
                // is added or removed.
                return changeFavorite(path.endsWith("add"), JsonParser.parseString(body).getAsJsonObject());
            case "tablebooker/api/restaurant/id": {
                Restaurant restaurant = mStore.restaurant(query.get("resto_id"));
                JsonObject id = new JsonObject();
                // An unknown restaurant, or one without booking data, gives a tablebooker_id
                // member that is JSON null.
                id.addProperty("tablebooker_id", restaurant != null && restaurant.booking != null ? restaurant.booking.id : null);
                return json(200, id);
            }
            case "tablebooker/api/restaurant":
                // These handlers answer 404 when Store.bookable finds no bookable restaurant for
                // the id.
                return bookingRestaurant(mStore.bookable(query.get("id")));
            case "tablebooker/api/restaurant/promotions":
                return promotions(mStore.bookable(query.get("id")));
            case "tablebooker/api/restaurant/menus": {
                Restaurant restaurant = mStore.bookable(query.get("id"));
                // The menus are sent as they are stored; a single menu with its items comes from
                // tablebooker/api/menu.
                return restaurant == null ? json(404, error("not_found", "Unknown restaurant")) : json(200, mGson.toJsonTree(restaurant.booking.menus));
            }
            case "tablebooker/api/menu":
                return bookingMenu(query.get("id"));
            case "tablebooker/api/availability/days":
                return availableDays(query);
            case "tablebooker/api/availability/hours":
                return availableHours(query);
            case "tablebooker/api/reservation/check":
                // check only judges the slot; reservation also checks the customer's fields and
                // then stores the booking.
                return checkReservation(JsonParser.parseString(body).getAsJsonObject());
            case "tablebooker/api/reservation":
                return postReservation(JsonParser.parseString(body).getAsJsonObject(), base);
            case "tablebooker/api/reservations":
                return reservations(query.get("email"), base);
            default:
                // The body is parsed as a form query here, so OldApi sees form fields; a null
                // answer means OldApi doesn't handle the path.
                Answer old = mOldApi.route(path, query, query(body), base);
                if (old != null) {
                    return old;
                }
                // The prefix paths are tried only after OldApi, so OldApi can take over any of
                // them.
                if (path.startsWith("images/")) {
                    return image(path);
                }
                if (path.startsWith("tablebooker/reservation/")) {
                    // The rest of the path is the reservation id, e.g. tablebooker/reservation/R3
                    // gives R3.
                    return reservationPage(path.substring("tablebooker/reservation/".length()));
                }
                if (path.startsWith("tablebooker/payment/")) {
                    return paymentPage(path.substring("tablebooker/payment/".length()));
                }
                return json(404, error("not_found", "No such path: " + path));
        }
    }

    // Restaurant search API (XML)

    /** A small XML writer; null values leave their element out. */
    static final class Xml {
        /**
         * Starts with the declaration, so one Xml holds exactly one document.
         */
        private final StringBuilder mText = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        /**
         * Names of the open elements, innermost last; close() pops the last one, so each close
         * needs an earlier open or the remove throws.
         */
        private final List<String> mOpen = new ArrayList<>();

        Xml open(String name) {
            mText.append('<').append(name).append('>');
            mOpen.add(name);
            return this;
        }

        Xml close() {
            mText.append("</").append(mOpen.remove(mOpen.size() - 1)).append('>');
            return this;
        }

        Xml el(String name, Object value) {
            if (value != null) {
                // & is replaced first so the entities added for < and > aren't escaped a second
                // time; quotes need no escaping because no attributes are written.
                mText.append('<').append(name).append('>').append(value.toString().replace("&", "&amp;").replace("<", "&lt;")
                        .replace(">", "&gt;")).append("</").append(name).append('>');
            }
            return this;
        }

        /**
         * The container is written even for an empty list, e.g. <pictures></pictures>, and el
         * skips null items.
         */
        Xml list(String container, String name, List<?> values) {
            open(container);
            for (Object value : values) {
                el(name, value);
            }
            return close();
        }

        @Override
        public String toString() {
            return mText.toString();
        }
    }

    private static String rating(double value) {
        // Locale.ROOT keeps a decimal point whatever the default locale; Formatter rounds half up,
        // e.g. 4.25 gives 4.3.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Writes one complete business element onto the given Xml and closes it, so callers wrap it in
     * their own open businesses element.
     */
    Xml business(Xml xml, Restaurant restaurant, String base, boolean withTimeSlots) {
        xml.open("business").el("businessId", restaurant.businessId).el("businessTypeId", 1).el("businessName", restaurant.businessName)
                .el("phone", restaurant.phone).el("street", restaurant.street).el("boxNumber", restaurant.boxNumber).el("zip", restaurant.zip)
                .el("city", restaurant.city).el("region", restaurant.region).el("url", restaurant.url).el("description", restaurant.description)
                .el("closingDays", restaurant.closingDays).el("lat", restaurant.lat).el("lon", restaurant.lon).el("stars", restaurant.stars)
                .el("gmScore", restaurant.gmScore).el("bibGourmand", restaurant.bibGourmand);
        Named budget = mStore.budget(restaurant);
        if (budget != null) {
            // The budget price is rounded to a whole number, e.g. 37.5 gives 38.
            xml.el("budgetId", budget.id).el("budgetPrice", Math.round(budget.price));
        }
        // Written as false, not left out, for restaurants without booking data.
        xml.el("hasOBMTakeaway", restaurant.booking != null && restaurant.booking.takeAway);
        // The averages are only written when there are reviews, so the count they divide by is
        // never 0.
        if (!restaurant.reviews.isEmpty()) {
            double[] sums = new double[3];
            for (Review review : restaurant.reviews) {
                sums[0] += review.rating1;
                sums[1] += review.rating2;
                sums[2] += review.rating3;
            }
            int count = restaurant.reviews.size();
            // The combined rating is the mean of the three averages, e.g. sums 8, 6 and 10 over 2
            // reviews give (8 + 6 + 10) / 3 / 2 = 4.0.
            xml.el("avgRating1", rating(sums[0] / count)).el("avgRating2", rating(sums[1] / count)).el("avgRating3", rating(sums[2] / count))
                    .el("avgRatingCombined", rating((sums[0] + sums[1] + sums[2]) / 3 / count));
        }
        xml.el("nrOfRatings", restaurant.reviews.size()).el("nrOfMenus", restaurant.menus.size())
                .el("nrOfPromotions", mStore.visiblePromotions(restaurant).size()).el("hasTablebooker", restaurant.booking != null)
                .el("hasRestobookings", restaurant.booking != null);
        List<String> promotionDescriptions = new ArrayList<>();
        for (Promotion promotion : mStore.visiblePromotions(restaurant)) {
            promotionDescriptions.add(promotion.name);
        }
        List<String> pictures = new ArrayList<>();
        // Picture URLs are made from the count and image() answers each with a colour, e.g. 2
        // pictures of business 12 give images/12-1.png and images/12-2.png.
        for (int i = 1; i <= restaurant.pictures; i++) {
            pictures.add(base + "images/" + restaurant.businessId + "-" + i + ".png");
        }
        List<String> cuisines = new ArrayList<>();
        for (int id : restaurant.kitchenIds) {
            // Cuisines are written by name through Store.name; their ids appear in the facets.
            cuisines.add(Store.name(mStore.kitchens, id));
        }
        List<String> menuTypeIds = new ArrayList<>();
        for (MenuTitle menu : restaurant.menus) {
            menuTypeIds.add(menu.menuTypeId);
        }
        xml.list("pictures", "picture", pictures).list("cuisines", "cuisine", cuisines).list("facilities", "facility", restaurant.facilities)
                .list("menuTypeIds", "menuTypeId", menuTypeIds).list("accommodationIds", "accommodationId", restaurant.accommodationIds)
                .list("paymentTypeIds", "paymentTypeId", restaurant.paymentTypeIds)
                .list("promotionDescriptions", "promotionDescription", promotionDescriptions);
        // Only a search that asks for them gets time slots, and only for bookable restaurants.
        if (withTimeSlots && restaurant.booking != null) {
            timeSlots(xml, restaurant);
        }
        return xml.close();
    }

    /** The first bookable day's free hours for two, within two weeks. */
    private void timeSlots(Xml xml, Restaurant restaurant) {
        xml.open("timeslots");
        // Uses the system clock, not the Store's booking clock, so setBookingClock doesn't move
        // the days searched here.
        LocalDate today = LocalDate.now(Store.ZONE);
        // Fourteen days from today, stopping at the first day with any free slot.
        for (LocalDate day = today; day.isBefore(today.plusWeeks(2)); day = day.plusDays(1)) {
            List<ZonedDateTime> free = new ArrayList<>();
            for (ZonedDateTime slot : Store.slots(restaurant.booking, day)) {
                // At most four free slots are kept, in Store.slots order; once four are found the
                // rest aren't checked at all.
                if (free.size() < 4 && mStore.isAvailable(restaurant.booking, slot, SEARCH_AVAILABILITY_GUESTS, null)) {
                    free.add(slot);
                }
            }
            if (!free.isEmpty()) {
                for (ZonedDateTime slot : free) {
                    boolean promo = false;
                    for (Promotion promotion : mStore.visiblePromotions(restaurant)) {
                        // The promotion flag depends only on the day and the party, so every slot
                        // of that day gets the same value.
                        promo |= Store.promotionValid(promotion, day, SEARCH_AVAILABILITY_GUESTS);
                    }
                    xml.open("timeslot").el("isPromo", promo).el("hour", slot.format(DateTimeFormatter.ofPattern("HH:mm"))).close();
                }
                // Only the first day with a free slot is written; with none in two weeks the
                // timeslots element stays empty.
                break;
            }
        }
        xml.close();
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        // The longitude difference is shrunk by the cosine of the mean latitude, then Pythagoras
        // gives an arc on a 6371 km sphere, e.g. one degree of latitude apart gives about 111 km.
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    private static int score(String gmScore) {
        // A missing score counts as 0, so any gmScore filter above 0 leaves the restaurant out;
        // text that isn't a number throws.
        return gmScore == null ? 0 : Integer.parseInt(gmScore);
    }

    private static boolean matches(Set<String> wanted, List<Integer> ids) {
        // An empty wanted set means no filter; otherwise one shared id is enough, so values within
        // one facet combine with OR.
        if (wanted.isEmpty()) {
            return true;
        }
        for (int id : ids) {
            if (wanted.contains(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every filter of the app's search; relevance order is a shuffle fixed by the search seed, so
     * the pages of one seed never overlap.
     */
    private Xml search(Map<String, String> query, String base) {
        // A new seed is a random long with its sign bit cleared, written in base 36 so it has no
        // minus sign; it goes back in the answer so the app can send it for later pages.
        String seed = query.containsKey("searchSeed") ? query.get("searchSeed") : Long.toString(mRandom.nextLong() & Long.MAX_VALUE, 36);
        Set<String> kitchens = ids(query.get("cuisines")), budgets = ids(query.get("budgets"));
        Set<String> payments = ids(query.get("payments")), accommodations = ids(query.get("accommodations"));
        Double minPrice = decimal(query, "minPrice"), maxPrice = decimal(query, "maxPrice");
        Double lat = decimal(query, "lat"), lon = decimal(query, "lon");
        String location = query.get("Location");
        List<Restaurant> found = new ArrayList<>();
        for (Restaurant restaurant : mStore.restaurants) {
            Named budget = mStore.budget(restaurant);
            // When SWLat is given the other three corners are required: a missing one unboxes null
            // and throws, which handle answers with 400.
            boolean inArea = !query.containsKey("SWLat") || (restaurant.lat >= decimal(query, "SWLat") && restaurant.lat <= decimal(query, "NELat")
                    && restaurant.lon >= decimal(query, "SWLon") && restaurant.lon <= decimal(query, "NELon"));
            // The facets combine with AND; a budget, minPrice or maxPrice filter leaves out every
            // restaurant without a budget.
            if (matches(kitchens, restaurant.kitchenIds) && matches(payments, restaurant.paymentTypeIds)
                    && matches(accommodations, restaurant.accommodationIds)
                    && (budgets.isEmpty() || budget != null && budgets.contains(String.valueOf(budget.id)))
                    && (minPrice == null || budget != null && budget.price >= minPrice)
                    && (maxPrice == null || budget != null && budget.price <= maxPrice)
                    && (location == null || mStore.isIn(restaurant, location)) && inArea
                    && (!"true".equals(query.get("hasPromotion")) || !mStore.visiblePromotions(restaurant).isEmpty())
                    && restaurant.stars >= number(query, "michelinStars", 0) && score(restaurant.gmScore) >= number(query, "gmScore", 0)
                    && mOldApi.matches(restaurant, query)) {
                found.add(restaurant);
            }
        }
        // Distance order needs both lat and lon; without them the seeded shuffle is used even when
        // DISTANCE is asked for.
        if ("DISTANCE".equals(query.get("orderBy")) && lat != null && lon != null) {
            found.sort(Comparator.comparingDouble(restaurant -> distance(lat, lon, restaurant.lat, restaurant.lon)));
        } else {
            // Hashing the seed with the id gives each seed its own fixed order; List.sort is
            // stable, so the next sort only reorders what OldApi's comparator tells apart and ties
            // keep the shuffle.
            found.sort(Comparator.comparingInt(restaurant -> (seed + restaurant.businessId).hashCode()));
            found.sort(mOldApi.order(query.get("orderBy")));
        }
        int perPage = number(query, "resultsPerPage", 10);
        // Page numbers below 1 count as 1 and a page past the end is empty, e.g. 23 results at 10
        // per page: page 3 starts at 20 and shows 3, and totalPages is (23 + 9) / 10 = 3.
        int from = Math.min(found.size(), (Math.max(1, number(query, "pageNumber", 1)) - 1) * perPage);
        Xml xml = new Xml().open("searchResponse").el("totalResults", found.size()).el("totalPages", (found.size() + perPage - 1) / perPage)
                .el("searchSeed", seed).open("businesses");
        for (Restaurant restaurant : found.subList(from, Math.min(found.size(), from + perPage))) {
            business(xml, restaurant, base, "true".equals(query.get("timeslots")));
        }
        // The facets count over all matches, not just the page shown.
        xml.close().open("facets");
        facet(xml, "KITCHEN_ID", "cuisines", mStore.kitchens, kitchens, found, restaurant -> restaurant.kitchenIds);
        // A restaurant has at most one budget, so it is wrapped into a one-element list for the
        // shared counter.
        facet(xml, "BUDGET_ID", "budgets", mStore.budgets, budgets, found,
                restaurant -> restaurant.budgetId == null ? new ArrayList<>() : Arrays.asList(restaurant.budgetId));
        facet(xml, "PAYMENT_ID", "payments", mStore.payments, payments, found, restaurant -> restaurant.paymentTypeIds);
        facet(xml, "ACCOMODATION_ID", "accommodations", mStore.accommodations, accommodations, found, restaurant -> restaurant.accommodationIds);
        return xml.close().close();
    }

    private void facet(Xml xml, String name, String selector, List<Named> values, Set<String> selected, List<Restaurant> found,
                       java.util.function.Function<Restaurant, List<Integer>> idsOf) {
        // Every known value is listed, also at count 0, with selected telling whether the request
        // filtered on it.
        xml.open("facet").el("name", name).el("selector", selector).open("facetValues");
        for (Named value : values) {
            int count = 0;
            for (Restaurant restaurant : found) {
                count += idsOf.apply(restaurant).contains(value.id) ? 1 : 0;
            }
            xml.open("facetValue").el("selected", selected.contains(String.valueOf(value.id))).el("count", count).el("value", value.name)
                    .el("intValue", value.price != null ? value.price : value.id).el("identifier", value.id).close();
        }
        xml.close().close();
    }

    /** Locations (by name or alias prefix), then restaurants and curated lists whose name holds the text. */
    private JsonArray suggestions(String text) {
        JsonArray suggestions = new JsonArray();
        // Trimmed and lower-cased once; Locale.ROOT keeps the case folding the same whatever the
        // default locale.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        for (Store.City city : mStore.cities) {
            List<String> names = new ArrayList<>(city.aliases);
            names.add(city.name);
            // Cities match on a prefix of the name or of any alias, while restaurants and lists
            // below match the text anywhere in their name.
            if (names.stream().anyMatch(name -> name.toLowerCase(Locale.ROOT).startsWith(wanted))) {
                // A location suggestion has no name member; the city's name serves as both its
                // location and its id.
                suggestions.add(suggestion(null, city.name, city.name, "location"));
            }
        }
        for (Restaurant restaurant : mStore.restaurants) {
            if (restaurant.businessName.toLowerCase(Locale.ROOT).contains(wanted)) {
                suggestions.add(suggestion(restaurant.businessName, restaurant.city, restaurant.businessId, "restaurant"));
            }
        }
        for (CuratedList list : mStore.lists) {
            if (list.name.toLowerCase(Locale.ROOT).contains(wanted)) {
                suggestions.add(suggestion(list.name, null, list.id, "list"));
            }
        }
        return suggestions;
    }

    /** One suggestion as the app's SearchSuggestion reads it; absent values are left out. */
    private static JsonObject suggestion(String name, String location, String id, String type) {
        JsonObject suggestion = new JsonObject();
        if (name != null) {
            suggestion.addProperty("name", name);
        }
        if (location != null) {
            suggestion.addProperty("location", location);
        }
        suggestion.addProperty("id", id);
        suggestion.addProperty("type", type);
        return suggestion;
    }

    private Answer menuTitles(Restaurant restaurant) {
        if (restaurant == null) {
            return xml(404, new Xml().open("menuTitlesResponse").el("status", "not_found").close());
        }
        Xml xml = new Xml().open("menuTitlesResponse").open("menuTitles");
        for (MenuTitle menu : restaurant.menus) {
            xml.open("menuTitle").el("menuTypeId", menu.menuTypeId).el("title", menu.title).el("type", menu.type).close();
        }
        return xml(200, xml.close().close());
    }

    private Answer menu(Restaurant restaurant, String menuTypeId) {
        // An unknown restaurant loops over nothing and ends in 404, as does a menuTypeId that no
        // menu has.
        for (MenuTitle menu : restaurant != null ? restaurant.menus : new ArrayList<MenuTitle>()) {
            if (menu.menuTypeId.equals(menuTypeId)) {
                return xml(200, new Xml().open("menuResponse").el("content", menu.content).el("title", menu.title).el("type", menu.type).close());
            }
        }
        return xml(404, new Xml().open("menuResponse").el("status", "not_found").close());
    }

    /** Newest first. */
    private Answer reviews(Restaurant restaurant, int page, int perPage) {
        if (restaurant == null) {
            return xml(404, new Xml().open("reviewsResponse").el("status", "not_found").close());
        }
        List<Review> reviews = new ArrayList<>(restaurant.reviews);
        // Sorted on a copy, so the stored order stays as loaded; the reversed creationDate order
        // puts the newest first.
        reviews.sort(Comparator.comparing((Review review) -> review.creationDate).reversed());
        // The same paging as the search: pages below 1 count as 1 and a page past the end is
        // empty.
        int from = Math.min(reviews.size(), (Math.max(1, page) - 1) * perPage);
        Xml xml = new Xml().open("reviewsResponse").el("totalResults", reviews.size()).open("reviews");
        for (Review review : reviews.subList(from, Math.min(reviews.size(), from + perPage))) {
            xml.open("review").el("reviewId", review.reviewId).el("title", review.title).el("language", review.language).el("content", review.content)
                    .el("userDescription", review.userDescription).el("rating1", review.rating1).el("rating2", review.rating2)
                    .el("rating3", review.rating3).el("creationDate", review.creationDate).close();
        }
        return xml(200, xml.close().close());
    }

    private Answer listsNames(String base) {
        Xml xml = new Xml().open("listsResponse").el("status", "success").open("lists");
        for (CuratedList list : mStore.lists) {
            // Each list gets an image URL, which image() answers with a generated colour.
            xml.open("list").el("id", list.id).el("imageUrl", base + "images/list-" + list.id + ".png").el("name", list.name).close();
        }
        return xml(200, xml.close().close());
    }

    /** A list's restaurants, nearest first when a position is given. */
    private Answer listBusinesses(Map<String, String> query, String base) {
        List<Restaurant> found = new ArrayList<>();
        for (CuratedList list : mStore.lists) {
            // An unknown or missing listId finds no restaurants and answers an empty page, not
            // 404.
            if (list.id.equals(query.get("listId"))) {
                for (String businessId : list.businessIds) {
                    found.add(mStore.restaurant(businessId));
                }
            }
        }
        Double lat = decimal(query, "lat"), lon = decimal(query, "lon");
        if (lat != null && lon != null) {
            found.sort(Comparator.comparingDouble(restaurant -> distance(lat, lon, restaurant.lat, restaurant.lon)));
        }
        // Twenty per page by default, unlike the search's ten.
        int perPage = number(query, "resultsPerPage", 20);
        int from = Math.min(found.size(), (Math.max(1, number(query, "pageNumber", 1)) - 1) * perPage);
        Xml xml = new Xml().open("listResponse").el("totalPages", (found.size() + perPage - 1) / perPage).el("totalElements", found.size())
                .open("businesses");
        for (Restaurant restaurant : found.subList(from, Math.min(found.size(), from + perPage))) {
            business(xml, restaurant, base, false);
        }
        return xml(200, xml.close().close());
    }

    /** Registration: a new user from {gender M|F, firstName, lastName, email, phone, password}. */
    private Answer register(JsonObject registration) {
        // create_failed for a missing or already used email; the answer is 200 either way and only
        // the status element differs.
        String status = "create_failed";
        if (text(registration, "email") != null && mStore.user(text(registration, "email")) == null) {
            // A copy is stored, with the password kept in it for login to check.
            JsonObject user = registration.deepCopy();
            // Any gender other than F is stored as MALE.
            user.addProperty("gender", "F".equals(text(registration, "gender")) ? "FEMALE" : "MALE");
            // Ids count from the number of users, e.g. u4 when three exist.
            user.addProperty("id", "u" + (mStore.users.size() + 1));
            mStore.users.add(user);
            status = "success";
        }
        return xml(200, new Xml().open("userCreateResponse").el("status", status).close());
    }

    // User-account API (JSON)

    private static JsonObject withoutPassword(JsonObject user) {
        // Copies before removing, so the stored user keeps the password that login checks.
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /**
     * Sets every field given on the stored user with that id (whose email may change; their lists
     * follow it), else on the one with that email, else on a new user. Null when the email is
     * another user's.
     */
    private JsonObject updateUser(JsonObject changes) {
        JsonObject user = null;
        for (JsonObject known : mStore.users) {
            // A match on id is preferred over a match on email.
            if (text(changes, "id") != null && text(changes, "id").equals(text(known, "id"))) {
                user = known;
            }
        }
        JsonObject owner = mStore.user(text(changes, "email"));
        // An email that another user already holds refuses the update before anything is written.
        if (user != null && owner != null && owner != user) {
            return null;
        }
        // The old email matters only for a match on id, the one case where the email can change.
        String oldEmail = user != null ? text(user, "email") : null;
        user = user != null ? user : owner;
        // When neither the id nor the email is known, a new user with the next id is stored and
        // then filled.
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", "u" + (mStore.users.size() + 1));
            mStore.users.add(user);
        }
        for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
            // an empty password (the profile's cleared password field) keeps the old one
            if (!field.getValue().isJsonNull() && !"id".equals(field.getKey())
                    && !("password".equals(field.getKey()) && field.getValue().getAsString().isEmpty())) {
                user.add(field.getKey(), field.getValue());
            }
        }
        // Favorites stored under the old email move to the new one; with no id match oldEmail is
        // null, equalsIgnoreCase gives false and nothing moves.
        for (Favorite favorite : mStore.favorites) {
            if (favorite.email.equalsIgnoreCase(oldEmail)) {
                favorite.email = text(user, "email");
            }
        }
        return user;
    }

    private Answer createFacebookUser(JsonObject facebookUser) {
        if (text(facebookUser, "email") == null || mStore.user(text(facebookUser, "email")) != null) {
            return json(409, error("user_exists", "A user with this email exists already"));
        }
        // With the email free, updateUser stores a new user unless the body carries an existing
        // user's id, in which case that user is updated.
        return json(200, withoutPassword(updateUser(facebookUser)));
    }

    private Answer login(JsonObject credentials) {
        JsonObject user = mStore.user(text(credentials, "username"));
        // Users stored without a password can't log in this way; a wrong password answers 500,
        // with an invalid_credentials code.
        if (user == null || text(user, "password") == null || !text(user, "password").equals(text(credentials, "password"))) {
            return json(500, error("invalid_credentials", "Wrong email or password"));
        }
        return json(200, withoutPassword(user));
    }

    private Answer loginFacebook(JsonObject facebookUser) {
        for (JsonObject user : mStore.users) {
            String facebookId = text(user, "facebookId");
            // The first user with a matching facebookId wins; a request without a facebookId
            // matches nobody.
            if (facebookId != null && facebookId.equals(text(facebookUser, "facebookId"))) {
                return json(200, withoutPassword(user));
            }
        }
        return json(404, error("not_found", "No user for this Facebook account"));
    }

    private JsonArray favorites(String email) {
        JsonArray favorites = new JsonArray();
        for (Favorite favorite : mStore.favorites) {
            // Emails compare case-insensitively; a null email matches nothing.
            if (favorite.email.equalsIgnoreCase(email)) {
                favorites.add(mGson.toJsonTree(favorite));
            }
        }
        return favorites;
    }

    private Answer changeFavorite(boolean add, JsonObject change) {
        String email = text(change, "email"), businessId = text(change, "businessId"), type = text(change, "favoriteType");
        // The user, the restaurant and the list type are all checked before anything changes.
        if (mStore.user(email) == null || mStore.restaurant(businessId) == null
                || !Arrays.asList("FAVORITE", "WISH_LIST", "BEEN_THERE").contains(type)) {
            return json(400, error("invalid_field", "Unknown user, restaurant or list"));
        }
        // One Favorite record per user and restaurant holds all the list types it is on.
        Favorite favorite = mStore.favorite(email, businessId);
        if (favorite == null) {
            favorite = new Favorite();
            favorite.email = email;
            favorite.businessId = businessId;
            mStore.favorites.add(favorite);
        }
        // Removed first so an add doesn't duplicate a type, e.g. adding FAVORITE twice keeps one.
        favorite.favoriteTypes.remove(type);
        if (add) {
            favorite.favoriteTypes.add(type);
        }
        // A record left with no type is dropped from the store but still returned, showing its
        // empty list.
        if (favorite.favoriteTypes.isEmpty()) {
            mStore.favorites.remove(favorite);
        }
        return json(200, mGson.toJsonTree(favorite));
    }

    // Table booking API (JSON)

    private Answer bookingRestaurant(Restaurant restaurant) {
        if (restaurant == null) {
            return json(404, error("not_found", "Unknown restaurant"));
        }
        Booking booking = restaurant.booking;
        JsonObject json = new JsonObject();
        json.addProperty("name", restaurant.businessName);
        json.addProperty("phone", restaurant.phone);
        json.addProperty("email", booking.email);
        json.addProperty("tablebooker_id", booking.id);
        json.addProperty("url", restaurant.url);
        // has_menu is true only when the data says so and there is at least one menu to serve.
        json.addProperty("has_menu", booking.hasMenu && !booking.menus.isEmpty());
        json.add("address", booking.address);
        json.add("opening_hours", mGson.toJsonTree(booking.openingHours));
        JsonObject promotions = new JsonObject();
        // Promotions are always allowed; has_promotions follows the visible ones.
        promotions.addProperty("allowed", true);
        promotions.addProperty("has_promotions", !mStore.visiblePromotions(restaurant).isEmpty());
        JsonObject possibilities = new JsonObject();
        possibilities.add("promotions", promotions);
        json.add("reservation_posibilities", possibilities);
        return json(200, json);
    }

    private Answer promotions(Restaurant restaurant) {
        if (restaurant == null) {
            return json(404, error("not_found", "Unknown restaurant"));
        }
        List<Promotion> visible = mStore.visiblePromotions(restaurant);
        JsonObject result = new JsonObject();
        result.add("promotions", mGson.toJsonTree(visible));
        JsonObject json = new JsonObject();
        // Everything fits in one page: count is the full list and both page numbers are 1.
        json.addProperty("count", visible.size());
        json.addProperty("current_page", 1);
        json.addProperty("total_pages", 1);
        json.add("result", result);
        return json(200, json);
    }

    private Answer bookingMenu(String menuId) {
        for (Restaurant restaurant : mStore.restaurants) {
            for (JsonObject menu : restaurant.booking != null ? restaurant.booking.menus : new ArrayList<JsonObject>()) {
                // Menu ids are searched across all bookable restaurants and the first match wins;
                // a menu stored without an id throws here.
                if (menu.get("id").getAsString().equals(menuId)) {
                    JsonObject full = menu.deepCopy();
                    // Items are added to a copy, so the stored menu stays as loaded and the answer
                    // has an items array either way.
                    if (!full.has("items")) {
                        full.add("items", new JsonArray());
                    }
                    return json(200, full);
                }
            }
        }
        return json(404, error("not_found", "Unknown menu"));
    }

    private static JsonObject result(String name, JsonArray values) {
        JsonObject result = new JsonObject();
        result.add(name, values);
        JsonObject json = new JsonObject();
        json.add("result", result);
        return json;
    }

    /** Days from..to (yyyy-MM-dd) with a free slot, as the epoch seconds of their noon UTC. */
    private Answer availableDays(Map<String, String> query) {
        Restaurant restaurant = mStore.bookable(query.get("id"));
        if (restaurant == null) {
            return json(404, error("not_found", "Unknown restaurant"));
        }
        JsonArray days = new JsonArray();
        // from and to are both required ISO dates and both inclusive; a missing one throws and
        // answers 400.
        LocalDate to = LocalDate.parse(query.get("to"));
        for (LocalDate day = LocalDate.parse(query.get("from")); !day.isAfter(to); day = day.plusDays(1)) {
            for (ZonedDateTime slot : Store.slots(restaurant.booking, day)) {
                if (mStore.isAvailable(restaurant.booking, slot, number(query, "guests", 2), query.get("promotion"))) {
                    // A day is reported as its noon in UTC, e.g. epoch day 1 gives 86400 + 43200 =
                    // 129600.
                    days.add(String.valueOf(day.atTime(12, 0).toEpochSecond(java.time.ZoneOffset.UTC)));
                    // One free slot is enough to list the day.
                    break;
                }
            }
        }
        return json(200, result("availableDays", days));
    }

    /** The slots of a day (given as the epoch seconds of its midnight UTC), each free or not. */
    private Answer availableHours(Map<String, String> query) {
        Restaurant restaurant = mStore.bookable(query.get("id"));
        if (restaurant == null) {
            return json(404, error("not_found", "Unknown restaurant"));
        }
        // Integer division maps any second of a UTC day to that day, e.g. 129600 gives epoch day
        // 1.
        LocalDate day = LocalDate.ofEpochDay(Long.parseLong(query.get("day")) / 86400);
        JsonArray hours = new JsonArray();
        for (ZonedDateTime slot : Store.slots(restaurant.booking, day)) {
            JsonObject hour = new JsonObject();
            // Each slot is given as the epoch seconds of its own zoned instant.
            hour.addProperty("timeslot", String.valueOf(slot.toEpochSecond()));
            hour.addProperty("available", mStore.isAvailable(restaurant.booking, slot, number(query, "guests", 2), query.get("promotion")));
            hours.add(hour);
        }
        return json(200, result("availableHours", hours));
    }

    /** Why a party can't book that slot, or null when it can. */
    private String refusal(Restaurant restaurant, String timeslot, int guests, String promotionId) {
        if (restaurant == null) {
            return "This restaurant takes no bookings.";
        }
        // A timeslot that Store.slot doesn't give for this booking is refused as not one of the
        // proposed hours.
        ZonedDateTime slot = timeslot == null ? null : Store.slot(restaurant.booking, timeslot);
        if (slot == null) {
            return "Please choose one of the proposed hours.";
        }
        // Checked before availability, so a promotion that doesn't fit is reported as such even
        // when tables are free.
        if (promotionId != null && !Store.promotionValid(Store.promotion(restaurant.booking, promotionId), slot.toLocalDate(), guests)) {
            return "The promotion does not apply to this day or party.";
        }
        return mStore.isAvailable(restaurant.booking, slot, guests, promotionId) ? null : "No table is free for " + guests + " at that hour.";
    }

    private static JsonArray messages(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("text", text);
        JsonArray messages = new JsonArray();
        messages.add(message);
        return messages;
    }

    private Answer checkReservation(JsonObject request) {
        Restaurant restaurant = mStore.bookable(text(request, "tablebooker_id"));
        // guests must be present; a missing one throws and answers 400.
        int guests = request.get("guests").getAsInt();
        String refusal = refusal(restaurant, text(request, "timeslot"), guests, text(request, "promotion_id"));
        JsonObject json = new JsonObject();
        json.addProperty("status", refusal == null ? "success" : "unavailable");
        // The restaurant's name is only read when refusal is null, which needs a restaurant.
        json.add("message", messages(refusal == null ? "A table for " + guests + " is free at " + restaurant.businessName + "." : refusal));
        return json(200, json);
    }

    private Answer postReservation(JsonObject request, String base) {
        Restaurant restaurant = mStore.bookable(text(request, "tablebooker_id"));
        // A missing customer, or one that isn't an object, is taken as empty, so the first field
        // check fails with 422.
        JsonObject customer = request.has("customer") && request.get("customer").isJsonObject() ? request.getAsJsonObject("customer") : new JsonObject();
        // Checked in this order, and only the first missing field is reported.
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (text(customer, field) == null || text(customer, field).trim().isEmpty()) {
                return json(422, error("invalid_field", "The " + field.replace('_', ' ') + " is missing."));
            }
        }
        // Read as text and parsed, so a JSON number and a numeric string both work.
        int guests = Integer.parseInt(text(request, "guests"));
        String refusal = refusal(restaurant, text(request, "timeslot"), guests, text(request, "promotion_id"));
        if (refusal != null) {
            return json(409, error("not_available", refusal));
        }
        Reservation reservation = new Reservation();
        // Ids count from the number of stored reservations, e.g. R5 when four exist.
        reservation.id = "R" + (mStore.reservations.size() + 1);
        reservation.bookingId = restaurant.booking.id;
        reservation.email = text(customer, "email");
        reservation.firstName = text(customer, "first_name");
        reservation.lastName = text(customer, "last_name");
        reservation.phone = text(customer, "phone");
        reservation.gender = text(customer, "gender");
        reservation.language = text(customer, "language");
        reservation.guests = guests;
        // Stored as text in the booking zone's local time; reservationJson parses it back with the
        // same pattern.
        reservation.dateFrom = Store.slot(restaurant.booking, text(request, "timeslot")).format(Store.DATE_TIME);
        reservation.promotionId = text(request, "promotion_id");
        reservation.comment = text(request, "comment");
        reservation.deviceId = text(request, "device_id");
        // Every reservation stored here starts as confirmed.
        reservation.status = "confirmed";
        reservation.created = ZonedDateTime.now(Store.ZONE).format(Store.DATE_TIME);
        mStore.reservations.add(reservation);
        JsonObject json = new JsonObject();
        json.addProperty("status", "OK");
        json.addProperty("reservation_id", reservation.id);
        json.addProperty("reservation_status", reservation.status);
        json.addProperty("reservation_url", base + "tablebooker/reservation/" + reservation.id);
        JsonArray confirmationBy = new JsonArray();
        confirmationBy.add("email");
        json.add("confirmation_by", confirmationBy);
        JsonArray messages = new JsonArray();
        messages.add("A confirmation is sent to " + reservation.email + ".");
        json.add("messages", messages);
        // Only restaurants that ask for a deposit add payment fields; the others answer payment
        // "none".
        if (restaurant.booking.depositPerGuest > 0) {
            // the payment's fields beside the others, where the app reads them
            json.addProperty("amount", deposit(reservation));
            json.addProperty("currency", "EUR");
            // The payment offer expires one day after the booking, by the system clock in the
            // Store's zone.
            json.addProperty("expires", ZonedDateTime.now(Store.ZONE).plusDays(1).format(Store.DATE_TIME));
            json.addProperty("payment_type", "deposit");
            json.addProperty("url", base + "tablebooker/payment/" + reservation.id);
        } else {
            json.addProperty("payment", "none");
        }
        return json(200, json);
    }

    /** What a booking pays ahead: the restaurant's deposit per guest, for the party. */
    private String deposit(Reservation reservation) {
        // Deposit per guest times the party with ".00" appended, e.g. a deposit of 15 for 4 guests
        // gives 60.00.
        return mStore.bookable(reservation.bookingId).booking.depositPerGuest * reservation.guests + ".00";
    }

    private JsonObject reservationJson(Reservation reservation, String base) {
        Restaurant restaurant = mStore.bookable(reservation.bookingId);
        JsonObject customer = new JsonObject();
        customer.addProperty("first_name", reservation.firstName);
        customer.addProperty("last_name", reservation.lastName);
        customer.addProperty("email", reservation.email);
        customer.addProperty("phone", reservation.phone);
        JsonObject place = new JsonObject();
        place.addProperty("tablebooker_id", reservation.bookingId);
        place.addProperty("resto_id", restaurant.businessId);
        place.addProperty("name", restaurant.businessName);
        JsonObject json = new JsonObject();
        json.addProperty("id", reservation.id);
        json.add("customer", customer);
        json.add("restaurant", place);
        json.addProperty("guests", reservation.guests);
        json.addProperty("date_from", reservation.dateFrom);
        // date_to is two hours after date_from, parsed from the stored text in the Store's zone.
        json.addProperty("date_to", ZonedDateTime.of(java.time.LocalDateTime.parse(reservation.dateFrom, Store.DATE_TIME), Store.ZONE)
                .plusHours(2).format(Store.DATE_TIME));
        json.addProperty("status", reservation.status);
        json.addProperty("created", reservation.created);
        // updated repeats the created time.
        json.addProperty("updated", reservation.created);
        json.addProperty("url", base + "tablebooker/reservation/" + reservation.id);
        return json;
    }

    private Answer reservations(String email, String base) {
        JsonArray reservations = new JsonArray();
        List<Reservation> mine = new ArrayList<>();
        for (Reservation reservation : mStore.reservations) {
            // Emails compare case-insensitively; a request without an email lists nothing.
            if (reservation.email.equalsIgnoreCase(email)) {
                mine.add(reservation);
            }
        }
        // Sorted on the stored dateFrom text; everything goes in one page, so per_page equals the
        // count.
        mine.sort(Comparator.comparing((Reservation reservation) -> reservation.dateFrom));
        for (Reservation reservation : mine) {
            reservations.add(reservationJson(reservation, base));
        }
        JsonObject json = new JsonObject();
        json.addProperty("count", mine.size());
        json.addProperty("current_page", 1);
        json.addProperty("total_pages", 1);
        json.addProperty("per_page", mine.size());
        json.add("reservations", reservations);
        return json(200, json);
    }

    /** The page a reservation's link opens (to look it up). */
    private Answer reservationPage(String id) {
        for (Reservation reservation : mStore.reservations) {
            if (reservation.id.equals(id)) {
                // A plain HTML page with the restaurant, the time, the party and the status.
                String page = "<html><body><h1>" + mStore.bookable(reservation.bookingId).businessName + "</h1><p>" + reservation.dateFrom
                        + ", " + reservation.guests + " guests, " + reservation.status + "</p></body></html>";
                return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        return json(404, error("not_found", "Unknown reservation"));
    }

    /** The page a booking's payment link opens: the deposit it asks for. */
    private Answer paymentPage(String id) {
        for (Reservation reservation : mStore.reservations) {
            Restaurant restaurant = mStore.bookable(reservation.bookingId);
            // A reservation at a restaurant without a deposit answers 404, like an unknown id.
            if (reservation.id.equals(id) && restaurant.booking.depositPerGuest > 0) {
                String page = "<html><body><h1>" + restaurant.businessName + "</h1><p>Deposit for "
                        + reservation.guests + " guests: " + deposit(reservation) + " EUR</p></body></html>";
                return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        return json(404, error("not_found", "No payment for this reservation"));
    }

    /** A placeholder picture: one plain colour per name. */
    private static Answer image(String path) {
        // A tiny 8 by 6 PNG in a single colour.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        // The low 8 bits of the path's hash pick the hue out of 256 steps, with fixed saturation
        // and brightness, so one path always gets the same colour.
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.8f));
        graphics.fillRect(0, 0, 8, 6);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            // An IllegalStateException is a RuntimeException, so handle answers such a failure
            // with 400.
            throw new IllegalStateException(e);
        }
        return new Answer(200, "image/png", png.toByteArray());
    }
}
