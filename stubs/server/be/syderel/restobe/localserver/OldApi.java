/*
 * Serves the app's XML user, favourite, review, search, availability and reservation calls from
 * the shared store and session tokens kept in memory, and answers directions requests with a
 * made-up route. Query and form fields are merged into one map, then route picks the handler by
 * path.
 */
package be.syderel.restobe.localserver;

import be.syderel.restobe.localserver.LocalServer.Answer;
import be.syderel.restobe.localserver.LocalServer.Xml;
import be.syderel.restobe.localserver.Store.Favorite;
import be.syderel.restobe.localserver.Store.Named;
import be.syderel.restobe.localserver.Store.Promotion;
import be.syderel.restobe.localserver.Store.Reservation;
import be.syderel.restobe.localserver.Store.Restaurant;
import be.syderel.restobe.localserver.Store.Review;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The older version's XML web services (its paths beside the app's on the same server), over the
 * same restaurants, users, favourites and reservations as the app's; and a route between two points
 * in the JSON shape of the directions service the older version asks.
 */
final class OldApi {

    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] SERVICE_TYPES = {"", "Breakfast", "Brunch", "Lunch", "Diner", "Non-stop"};

    private final LocalServer mServer;
    private final Store mStore;
    /** Session tokens handed out by login and registration: token -> user e-mail. */
    private final Map<String, String> mTokens = new HashMap<>();

    OldApi(LocalServer server, Store store) {
        mServer = server;
        mStore = store;
    }

    /** The answer for one of the older version's paths, or null when the path is none of them. */
    Answer route(String path, Map<String, String> query, Map<String, String> form, String base) {
        Map<String, String> in = new HashMap<>(query);
        in.putAll(form);
        switch (path) {
            case "api/user/login/v1":
                return login(mStore.user(email(in.get("Login"))), in.get("Password"));
            case "api/user/login/fb/v1":
                return loginFacebook(in.get("FbUid"));
            case "api/user/register/v1":
                return register(in);
            case "api/user/getDetails/v1":
                return details(user(in));
            case "api/user/setDetails/v1":
                return setDetails(user(in), in);
            case "api/user/addFavourite/v1":
            case "api/user/removeFavourite/v1":
                return favourite(path.contains("add"), user(in), mStore.restaurant(in.get("BusinessId")));
            case "api/user/getFavourites/v1":
                return favourites(user(in), base);
            case "api/business/review/create/v1":
                return createReview(user(in), mStore.restaurant(in.get("BusinessId")), in);
            case "api/business/promotions/v1":
                return promotions(mStore.restaurant(in.get("BusinessId")), in.get("Language"));
            case "api/search/parameters/v1":
                return parameters(in.get("dataType"));
            case "api/search/city/suggestion/v1":
            case "api/search/business/suggestion/v1":
                return suggestions(path.contains("city"), in.get("fullText"));
            case "api/availability/services/v1":
                return services(mStore.restaurant(in.get("BusinessId")));
            case "api/availability/perServicePerDay/v1":
                return daysAvailable(mStore.restaurant(in.get("BusinessId")), in);
            case "api/availability/perServiceForDay/v1":
                return hoursAvailable(mStore.restaurant(in.get("BusinessId")), in);
            case "api/reservation/create/v1":
                return createReservation(mStore.restaurant(in.get("BusinessId")), in);
            case "api/reservation/list/v1":
                return reservations(user(in));
            case "maps/api/directions/json":
                return directions(in);
            default:
                return null;
        }
    }

    private static Answer ok(Xml xml) {
        return LocalServer.xml(200, xml);
    }

    /** A refusal in the older version's shape (always HTTP 200: its POSTs read only 2xx bodies). */
    private static Answer failed(String root, String code, String description) {
        return ok(new Xml().open(root).el("status", "validation_failed").open("validationErrors").open("validationError")
                .el("description", description).el("errorCode", code).close().close().close());
    }

    private static String blank(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    // Users

    /** The e-mail of the user with this login (a user name or an e-mail). */
    private String email(String login) {
        for (JsonObject user : mStore.users) {
            if (login != null && (login.equalsIgnoreCase(text(user, "login")) || login.equalsIgnoreCase(text(user, "email")))) {
                return text(user, "email");
            }
        }
        return null;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** The user the UserId and UserToken of a call name, or null. */
    private JsonObject user(Map<String, String> in) {
        JsonObject user = mStore.user(mTokens.get(in.get("UserToken")));
        return user != null && text(user, "id").equals(in.get("UserId")) ? user : null;
    }

    private Answer session(String root, JsonObject user) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, text(user, "email"));
        return ok(new Xml().open(root).el("status", "success").el("userId", text(user, "id")).el("userToken", token)
                .el("validity", ZonedDateTime.now(Store.ZONE).plusDays(30).format(Store.DATE_TIME)).close());
    }

    private Answer login(JsonObject user, String password) {
        if (user == null || password == null || !password.equals(text(user, "password"))) {
            return failed("loginResponse", "INVALID_CREDENTIALS", "Wrong login or password");
        }
        return session("loginResponse", user);
    }

    /** A Facebook account signs in to its user, made on its first visit. */
    private Answer loginFacebook(String facebookId) {
        if (blank(facebookId) == null) {
            return failed("loginResponse", "INVALID_CREDENTIALS", "No Facebook account");
        }
        for (JsonObject user : mStore.users) {
            if (facebookId.equals(text(user, "facebookId"))) {
                return session("loginResponse", user);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (mStore.users.size() + 1));
        user.addProperty("facebookId", facebookId);
        user.addProperty("email", facebookId + "@facebook.local");
        mStore.users.add(user);
        return session("loginResponse", user);
    }

    /** The form's fields as the user's (the names the app's user records use). */
    private static void copy(Map<String, String> in, JsonObject user) {
        String[][] fields = {{"Username", "login"}, {"LastName", "lastName"}, {"FirstName", "firstName"}, {"ZipCode", "zipCode"},
            {"City", "city"}, {"Language", "language"}, {"Email", "email"}, {"Password", "password"}, {"Street1", "street"},
            {"PhoneNumber", "phone"}, {"BirthDate", "birthDate"}};
        for (String[] field : fields) {
            if (blank(in.get(field[0])) != null) {
                user.addProperty(field[1], in.get(field[0]).trim());
            }
        }
        if (blank(in.get("Gender")) != null) {
            user.addProperty("gender", "F".equals(in.get("Gender")) ? "FEMALE" : "MALE");
        }
    }

    private Answer register(Map<String, String> in) {
        String root = "userRegisterResponse";
        for (String field : new String[]{"Username", "LastName", "FirstName", "Email", "Password", "Language"}) {
            if (blank(in.get(field)) == null) {
                return failed(root, "MISSING_" + field.toUpperCase(Locale.ROOT), field + " is missing");
            }
        }
        if (email(in.get("Username")) != null) {
            return failed(root, "USERNAME_ALREADY_EXISTS", "This user name is taken");
        }
        if (mStore.user(in.get("Email")) != null) {
            return failed(root, "EMAIL_ALREADY_EXISTS", "A user with this e-mail exists already");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (mStore.users.size() + 1));
        copy(in, user);
        mStore.users.add(user);
        return session(root, user);
    }

    private Answer details(JsonObject user) {
        if (user == null) {
            return failed("userGetDetailResponse", "INVALID_TOKEN", "Please log in again");
        }
        String gender = text(user, "gender");
        return ok(new Xml().open("userGetDetailResponse").el("status", "success").el("login", text(user, "login"))
                .el("email", text(user, "email")).el("firstName", text(user, "firstName")).el("lastName", text(user, "lastName"))
                .el("street1", text(user, "street")).el("zipCode", text(user, "zipCode")).el("city", text(user, "city"))
                .el("phoneNumber", text(user, "phone")).el("birthDate", text(user, "birthDate"))
                .el("gender", gender == null ? null : gender.substring(0, 1)).el("languageId", text(user, "language")).close());
    }

    private Answer setDetails(JsonObject user, Map<String, String> in) {
        if (user == null) {
            return failed("statusResponse", "INVALID_TOKEN", "Please log in again");
        }
        JsonObject other = mStore.user(in.get("Email"));
        if (other != null && other != user) {
            return failed("statusResponse", "EMAIL_ALREADY_EXISTS", "A user with this e-mail exists already");
        }
        Map<String, String> changes = new HashMap<>(in);
        changes.remove("Password");
        changes.remove("Username");
        String email = text(user, "email");
        copy(changes, user);
        if (!email.equalsIgnoreCase(text(user, "email"))) {
            mTokens.replaceAll((token, owner) -> owner.equalsIgnoreCase(email) ? text(user, "email") : owner);
            for (Favorite favorite : mStore.favorites) {
                favorite.email = favorite.email.equalsIgnoreCase(email) ? text(user, "email") : favorite.email;
            }
            for (Reservation reservation : mStore.reservations) {
                reservation.email = reservation.email.equalsIgnoreCase(email) ? text(user, "email") : reservation.email;
            }
        }
        return ok(new Xml().open("userSetDetailResponse").el("status", "success").close());
    }

    // Favourites (the app's "FAVORITE" list)

    private Answer favourite(boolean add, JsonObject user, Restaurant restaurant) {
        String root = add ? "favoriteAddResponse" : "favoriteRemoveResponse";
        if (user == null || restaurant == null) {
            return failed(root, "INVALID_REQUEST", "Unknown user or restaurant");
        }
        Favorite favorite = mStore.favorite(text(user, "email"), restaurant.businessId);
        boolean listed = favorite != null && favorite.favoriteTypes.contains("FAVORITE");
        if (add == listed) {
            return add ? failed(root, "FAVORITE_ALREADY_EXISTS", "Already a favourite") : failed(root, "FAVORITE_NOT_FOUND", "Not a favourite");
        }
        if (favorite == null) {
            favorite = new Favorite();
            favorite.email = text(user, "email");
            favorite.businessId = restaurant.businessId;
            mStore.favorites.add(favorite);
        }
        favorite.favoriteTypes.remove("FAVORITE");
        if (add) {
            favorite.favoriteTypes.add("FAVORITE");
        } else if (favorite.favoriteTypes.isEmpty()) {
            mStore.favorites.remove(favorite);
        }
        return ok(new Xml().open(root).el("status", "success").close());
    }

    private Answer favourites(JsonObject user, String base) {
        if (user == null) {
            return failed("favoriteGetResponse", "INVALID_TOKEN", "Please log in again");
        }
        Xml xml = new Xml().open("favoriteGetResponse").el("status", "success").open("businesses");
        for (Favorite favorite : mStore.favorites) {
            if (favorite.email.equalsIgnoreCase(text(user, "email")) && favorite.favoriteTypes.contains("FAVORITE")) {
                mServer.business(xml, mStore.restaurant(favorite.businessId), base, false);
            }
        }
        return ok(xml.close().close());
    }

    // Reviews

    private Answer createReview(JsonObject user, Restaurant restaurant, Map<String, String> in) {
        String root = "statusResponse";
        if (user == null || restaurant == null) {
            return failed(root, "INVALID_REQUEST", "Please log in again");
        }
        if (blank(in.get("title")) == null) {
            return failed(root, "MISSING_TITLE", "The title is missing");
        }
        if (blank(in.get("content")) == null) {
            return failed(root, "MISSING_CONTENT", "The review is missing");
        }
        if (!"true".equals(in.get("agreeTerms"))) {
            return failed(root, "TERMS_NOT_AGREED", "Please agree to the terms");
        }
        Review review = new Review();
        try {
            review.rating1 = rating(in.get("rating1"));
            review.rating2 = rating(in.get("rating2"));
            review.rating3 = rating(in.get("rating3"));
        } catch (IllegalArgumentException e) {
            return failed(root, "INVALID_RATING", "Ratings go from 0 to 10");
        }
        review.reviewId = "r" + restaurant.businessId + "-" + (restaurant.reviews.size() + 1);
        review.title = in.get("title").trim();
        review.content = in.get("content").trim();
        review.language = in.get("Language");
        review.userDescription = (text(user, "firstName") != null ? text(user, "firstName") + ", " : "")
                + (text(user, "city") != null ? text(user, "city") : "");
        review.creationDate = ZonedDateTime.now(Store.ZONE).format(Store.DATE_TIME);
        restaurant.reviews.add(review);
        return ok(new Xml().open("createReviewResponse").el("status", "success").close());
    }

    private static int rating(String value) {
        int rating = Integer.parseInt(value);
        if (rating < 0 || rating > 10) {
            throw new IllegalArgumentException(value);
        }
        return rating;
    }

    // Search

    /** The search filters only the older version sends: name, payment, facilities, stars, region, neighbourhoods. */
    boolean matches(Restaurant restaurant, Map<String, String> query) {
        String name = blank(query.get("name"));
        return (name == null || restaurant.businessName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                && in(query.get("payment"), restaurant.paymentTypeIds) && in(query.get("facilities"), restaurant.accommodationIds)
                && in(query.get("stars"), List.of(restaurant.stars))
                && in(query.get("region"), List.of(regions().indexOf(restaurant.region) + 1))
                && in(query.get("neighbourhoods"), List.of(neighbourhoods().indexOf(restaurant.city) + 1));
    }

    private static boolean in(String commaSeparated, List<Integer> ids) {
        if (blank(commaSeparated) == null) {
            return true;
        }
        for (String id : commaSeparated.split(",")) {
            if (ids.contains(Integer.valueOf(id.trim()))) {
                return true;
            }
        }
        return false;
    }

    /** The older version's sort orders; for the others (relevance, distance) one that keeps the order. */
    Comparator<Restaurant> order(String orderBy) {
        switch (orderBy == null ? "" : orderBy) {
            case "PROMOTION":
                return Comparator.comparing((Restaurant restaurant) -> mStore.visiblePromotions(restaurant).isEmpty());
            case "RATING":
                return Comparator.comparingDouble((Restaurant restaurant) ->
                        -restaurant.reviews.stream().mapToDouble(review -> review.rating1).average().orElse(-1));
            case "NROFRATINGS":
                return Comparator.comparingInt((Restaurant restaurant) -> -restaurant.reviews.size());
            default:
                return (first, second) -> 0;
        }
    }

    private List<String> regions() {
        List<String> regions = new ArrayList<>();
        for (Restaurant restaurant : mStore.restaurants) {
            if (!regions.contains(restaurant.region)) {
                regions.add(restaurant.region);
            }
        }
        return regions;
    }

    private List<String> neighbourhoods() {
        List<String> cities = new ArrayList<>();
        for (Store.City city : mStore.cities) {
            cities.add(city.name);
        }
        return cities;
    }

    private Answer parameters(String dataType) {
        Map<Integer, String> values = new LinkedHashMap<>();
        List<Named> named = "CUISINE".equals(dataType) ? mStore.kitchens : "BUDGET".equals(dataType) ? mStore.budgets
                : "PAYMENT".equals(dataType) ? mStore.payments : "ACCOMODATION".equals(dataType) ? mStore.accommodations : List.of();
        for (Named value : named) {
            values.put(value.id, value.name);
        }
        List<String> places = "REGION".equals(dataType) ? regions() : "NEIGHBOURHOOD".equals(dataType) ? neighbourhoods() : List.of();
        for (String place : places) {
            values.put(values.size() + 1, place);
        }
        Xml xml = new Xml().open("searchParameterResponse").open("searchParameters");
        values.forEach((id, name) -> xml.open("searchParameter").el("id", id).el("name", name).close());
        return ok(xml.close().close());
    }

    /** Cities (by the start of one of their names) or restaurants (by a part of their name). */
    private Answer suggestions(boolean cities, String fullText) {
        String wanted = fullText == null ? "" : fullText.trim().toLowerCase(Locale.ROOT);
        Xml xml = new Xml().open("searchSuggestionResponse").open("searchSuggestions");
        for (int i = 0; !wanted.isEmpty() && cities && i < mStore.cities.size(); i++) {
            Store.City city = mStore.cities.get(i);
            List<String> names = new ArrayList<>(city.aliases);
            names.add(city.name);
            if (names.stream().anyMatch(name -> name.toLowerCase(Locale.ROOT).startsWith(wanted))) {
                xml.open("searchSuggestion").el("id", i + 1).el("description", city.name).close();
            }
        }
        for (Restaurant restaurant : cities || wanted.isEmpty() ? List.<Restaurant>of() : mStore.restaurants) {
            if (restaurant.businessName.toLowerCase(Locale.ROOT).contains(wanted)) {
                xml.open("searchSuggestion").el("id", restaurant.businessId).el("description", restaurant.businessName).close();
            }
        }
        return ok(xml.close().close());
    }

    // Promotions and table booking

    private Answer promotions(Restaurant restaurant, String language) {
        Xml xml = new Xml().open("promotionResponse").el("status", "success");
        for (Promotion promotion : restaurant == null ? List.<Promotion>of() : mStore.visiblePromotions(restaurant)) {
            JsonObject text = promotion.text.has(lower(language)) ? promotion.text.getAsJsonObject(lower(language))
                    : promotion.text.has("en") ? promotion.text.getAsJsonObject("en") : promotion.text.entrySet().iterator().next().getValue().getAsJsonObject();
            xml.open("promotions").el("promotionId", promotion.id).el("title", text(text, "title")).el("description", text(text, "description"))
                    .el("fromDate", promotion.startDate).el("toDate", promotion.endDate).close();
        }
        return ok(xml.close());
    }

    private static String lower(String language) {
        return language == null ? "en" : language.toLowerCase(Locale.ROOT);
    }

    /** A service per kind of opening period (lunch, dinner or non-stop), over the days it opens. */
    private Map<Integer, LocalTime[]> serviceHours(Restaurant restaurant) {
        Map<Integer, LocalTime[]> services = new TreeMap<>();
        if (restaurant != null && restaurant.booking != null) {
            for (List<Map<String, String>> day : restaurant.booking.openingHours.values()) {
                for (Map<String, String> open : day) {
                    LocalTime opens = LocalTime.parse(open.get("opens")), closes = LocalTime.parse(open.get("closes"));
                    int type = serviceType(opens, closes);
                    LocalTime[] hours = services.computeIfAbsent(type, key -> new LocalTime[]{opens, closes});
                    hours[0] = opens.isBefore(hours[0]) ? opens : hours[0];
                    hours[1] = closes.isAfter(hours[1]) ? closes : hours[1];
                }
            }
        }
        return services;
    }

    private static int serviceType(LocalTime opens, LocalTime closes) {
        return opens.getHour() >= 16 ? 4 : closes.getHour() >= 19 ? 5 : 3;
    }

    private static String serviceId(Restaurant restaurant, int type) {
        return restaurant.booking.id + "-" + SERVICE_TYPES[type];
    }

    private Answer services(Restaurant restaurant) {
        Xml xml = new Xml().open("serviceResponse").el("status", "success");
        serviceHours(restaurant).forEach((type, hours) -> xml.open("services").el("fromTime", hours[0].format(HOUR))
                .el("serviceId", serviceId(restaurant, type)).el("serviceTypeId", type).el("toTime", hours[1].format(HOUR)).close());
        return ok(xml.close());
    }

    /** The service's bookable slots of a day; each with the seats left (0 when it can't be booked). */
    private Map<ZonedDateTime, Integer> seats(Restaurant restaurant, int type, LocalDate day, String promotionId) {
        Map<ZonedDateTime, Integer> seats = new LinkedHashMap<>();
        Promotion promotion = promotionId == null ? null : Store.promotion(restaurant.booking, promotionId);
        int guests = promotion != null ? promotion.min_guests : 1;
        List<Map<String, String>> hours = restaurant.booking.openingHours.get(day.getDayOfWeek().name().toLowerCase(Locale.ROOT));
        for (ZonedDateTime slot : Store.slots(restaurant.booking, day)) {
            for (Map<String, String> open : hours) {
                LocalTime opens = LocalTime.parse(open.get("opens")), closes = LocalTime.parse(open.get("closes"));
                LocalTime time = slot.toLocalTime();
                if (serviceType(opens, closes) == type && !time.isBefore(opens) && time.isBefore(closes)) {
                    boolean free = mStore.isAvailable(restaurant.booking, slot, guests, promotionId);
                    seats.put(slot, free ? restaurant.booking.capacity - mStore.bookedGuests(restaurant.booking, slot) : 0);
                }
            }
        }
        return seats;
    }

    private static String promotionId(Map<String, String> in) {
        return blank(in.get("promotionId"));
    }

    private Answer daysAvailable(Restaurant restaurant, Map<String, String> in) {
        if (restaurant == null || restaurant.booking == null) {
            return failed("statusResponse", "NO_BOOKINGS", "This restaurant takes no bookings");
        }
        Xml xml = new Xml().open("servicePerDayResponse").el("status", "success");
        LocalDate to = LocalDate.parse(in.get("toDate"));
        for (LocalDate day = LocalDate.parse(in.get("fromDate")); !day.isAfter(to); day = day.plusDays(1)) {
            for (Map.Entry<Integer, LocalTime[]> service : serviceHours(restaurant).entrySet()) {
                int most = seats(restaurant, service.getKey(), day, promotionId(in)).values().stream().mapToInt(Integer::intValue).max().orElse(0);
                if (most > 0) {
                    xml.open("availability").el("fromTime", service.getValue()[0].format(HOUR)).el("serviceId", serviceId(restaurant, service.getKey()))
                            .el("serviceTypeId", service.getKey()).el("toTime", service.getValue()[1].format(HOUR)).el("date", day)
                            .el("maxAvailability", most).close();
                }
            }
        }
        return ok(xml.close());
    }

    private int typeOf(Restaurant restaurant, String serviceId) {
        for (int type : serviceHours(restaurant).keySet()) {
            if (serviceId(restaurant, type).equals(serviceId)) {
                return type;
            }
        }
        return -1;
    }

    private Answer hoursAvailable(Restaurant restaurant, Map<String, String> in) {
        if (restaurant == null || restaurant.booking == null) {
            return failed("statusResponse", "NO_BOOKINGS", "This restaurant takes no bookings");
        }
        Xml xml = new Xml().open("serviceForDayResponse").el("status", "success");
        seats(restaurant, typeOf(restaurant, in.get("ServiceId")), LocalDate.parse(in.get("date")), promotionId(in)).forEach((slot, seats) ->
                xml.open("services").el("availability", seats).el("time", slot.format(HOUR)).close());
        return ok(xml.close());
    }

    private Answer createReservation(Restaurant restaurant, Map<String, String> in) {
        String root = "createReservationResponse";
        for (String field : new String[]{"FirstName", "LastName", "Email", "PhoneNumber"}) {
            if (blank(in.get(field)) == null) {
                return failed(root, "MISSING_" + field.toUpperCase(Locale.ROOT), field + " is missing");
            }
        }
        if (restaurant == null || restaurant.booking == null) {
            return failed(root, "NO_BOOKINGS", "This restaurant takes no bookings");
        }
        ZonedDateTime slot;
        int guests;
        try {
            // to the minute: the older version sends the seconds of the moment the hour was picked
            slot = LocalDateTime.parse(in.get("arrivalTime"), Store.DATE_TIME).withSecond(0).atZone(Store.ZONE);
            guests = Integer.parseInt(in.get("partySize"));
        } catch (RuntimeException e) {
            return failed(root, "INVALID_REQUEST", "Please choose a day, an hour and a party size");
        }
        if (!Store.slots(restaurant.booking, slot.toLocalDate()).contains(slot) || typeOf(restaurant, in.get("ServiceId")) < 0
                || !seats(restaurant, typeOf(restaurant, in.get("ServiceId")), slot.toLocalDate(), null).containsKey(slot)) {
            return failed(root, "INVALID_TIME", "Please choose one of the proposed hours");
        }
        if (!mStore.isAvailable(restaurant.booking, slot, guests, promotionId(in))) {
            return failed(root, "NOT_AVAILABLE", "No table is free for " + guests + " at that hour");
        }
        JsonObject user = user(in);
        Reservation reservation = new Reservation();
        reservation.id = "R" + (mStore.reservations.size() + 1);
        reservation.bookingId = restaurant.booking.id;
        reservation.email = user != null ? text(user, "email") : in.get("Email").trim();
        reservation.firstName = in.get("FirstName").trim();
        reservation.lastName = in.get("LastName").trim();
        reservation.phone = in.get("PhoneNumber").trim();
        reservation.gender = "F".equals(in.get("Gender")) ? "FEMALE" : "MALE";
        reservation.language = in.get("Language");
        reservation.guests = guests;
        reservation.dateFrom = slot.format(Store.DATE_TIME);
        reservation.promotionId = promotionId(in);
        reservation.status = "confirmed";
        reservation.created = ZonedDateTime.now(Store.ZONE).format(Store.DATE_TIME);
        mStore.reservations.add(reservation);
        return ok(new Xml().open(root).el("status", "success").el("reservationId", reservation.id).close());
    }

    private Answer reservations(JsonObject user) {
        if (user == null) {
            return failed("getReservationsResponse", "INVALID_TOKEN", "Please log in again");
        }
        Xml xml = new Xml().open("getReservationsResponse").el("status", "success").open("reservations");
        for (Reservation reservation : mStore.reservations) {
            if (reservation.email.equalsIgnoreCase(text(user, "email"))) {
                Restaurant restaurant = mStore.bookable(reservation.bookingId);
                ZonedDateTime slot = LocalDateTime.parse(reservation.dateFrom, Store.DATE_TIME).atZone(Store.ZONE);
                int type = -1;
                for (Map<String, String> open : restaurant.booking.openingHours.get(slot.getDayOfWeek().name().toLowerCase(Locale.ROOT))) {
                    LocalTime opens = LocalTime.parse(open.get("opens")), closes = LocalTime.parse(open.get("closes"));
                    type = !slot.toLocalTime().isBefore(opens) && slot.toLocalTime().isBefore(closes) ? serviceType(opens, closes) : type;
                }
                xml.open("reservation").el("reservationId", reservation.id).el("reservationToken", reservation.id)
                        .el("businessId", restaurant.businessId).el("arrivalTime", reservation.dateFrom).el("creationTime", reservation.created)
                        .el("email", reservation.email).el("firstName", reservation.firstName).el("lastName", reservation.lastName)
                        .el("gender", reservation.gender == null ? null : reservation.gender.substring(0, 1))
                        .el("language", reservation.language != null ? reservation.language : "EN").el("partySize", reservation.guests)
                        .el("phoneNumber", reservation.phone).el("serviceId", type < 0 ? null : serviceId(restaurant, type))
                        .el("status", reservation.status).el("userComment", reservation.comment).close();
            }
        }
        return ok(xml.close().close());
    }

    // Directions

    /**
     * A route from origin to destination ("lat,lng" each): a first step north or south, then one
     * east or west, at a walking or driving pace.
     */
    private Answer directions(Map<String, String> in) {
        // Unlike the real directions service, which also accepts place names and addresses and
        // routes along roads, this stub needs origin and destination each as a "lat,lng" pair.
        // Anything else gives status NOT_FOUND with an empty routes list. Any parsed pair always
        // gets exactly one route with two steps: first straight north or south to the
        // destination's latitude, then east or west to the destination.
        double[] from = point(in.get("origin")), to = point(in.get("destination"));
        JsonObject json = new JsonObject();
        if (from == null || to == null) {
            json.addProperty("status", "NOT_FOUND");
            json.add("routes", new JsonArray());
            return LocalServer.json(200, json);
        }
        // Any mode other than "walking" is handled as driving here, including bicycling and
        // transit, which the real service routes in their own way.
        boolean walking = "walking".equals(in.get("mode"));
        double[] corner = {to[0], from[1]};
        JsonArray steps = new JsonArray();
        steps.add(step(from, corner, to[0] >= from[0] ? "Head <b>north</b>" : "Head <b>south</b>", walking));
        steps.add(step(corner, to, "Turn " + ((to[1] >= from[1]) == (to[0] >= from[0]) ? "<b>right</b>" : "<b>left</b>")
                + " to your destination", walking));
        JsonObject leg = new JsonObject();
        leg.add("steps", steps);
        leg.add("distance", measure(steps, "distance", walking));
        leg.add("duration", measure(steps, "duration", walking));
        leg.addProperty("start_address", in.get("origin"));
        leg.addProperty("end_address", in.get("destination"));
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", location(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}));
        bounds.add("southwest", location(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", polyline(from, corner, to));
        JsonObject route = new JsonObject();
        route.addProperty("summary", walking ? "On foot" : "By car");
        route.addProperty("copyrights", "Local server");
        route.add("bounds", bounds);
        route.add("overview_polyline", polyline);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        json.addProperty("status", "OK");
        json.add("routes", routes);
        return LocalServer.json(200, json);
    }

    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject location(double[] point) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", point[0]);
        location.addProperty("lng", point[1]);
        return location;
    }

    private static JsonObject textValue(String text, int value) {
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        json.addProperty("value", value);
        return json;
    }

    /** Metres for the distance, seconds for the duration (5 km/h on foot, 40 km/h by car). */
    private static JsonObject measure(int metres, String what, boolean walking) {
        if ("distance".equals(what)) {
            return textValue(metres >= 1000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000.0) : metres + " m", metres);
        }
        // Travel time here comes only from the straight-line distance at a constant speed, not
        // from roads or traffic as the real service estimates it. For example, 1000 m on foot
        // gives 1000 / 5000 × 3600 = 720 seconds, shown as "12 mins".
        int seconds = (int) Math.round(metres / (walking ? 5000.0 : 40000.0) * 3600);
        return textValue(Math.max(1, Math.round(seconds / 60f)) + " mins", seconds);
    }

    private static JsonObject measure(JsonArray steps, String what, boolean walking) {
        int metres = 0;
        for (int i = 0; i < steps.size(); i++) {
            metres += steps.get(i).getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
        }
        return measure(metres, what, walking);
    }

    private static JsonObject step(double[] from, double[] to, String instructions, boolean walking) {
        // Each step's length is a flat-earth approximation on a sphere of radius 6371 km: the
        // longitude difference is scaled by the cosine of the mean latitude. It is not a road
        // distance as the real service gives.
        double x = Math.toRadians(to[1] - from[1]) * Math.cos(Math.toRadians((from[0] + to[0]) / 2)), y = Math.toRadians(to[0] - from[0]);
        int metres = (int) Math.round(Math.sqrt(x * x + y * y) * 6371000);
        JsonObject step = new JsonObject();
        step.add("distance", measure(metres, "distance", walking));
        step.add("duration", measure(metres, "duration", walking));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.addProperty("html_instructions", instructions);
        step.addProperty("travel_mode", walking ? "WALKING" : "DRIVING");
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", polyline(from, to));
        step.add("polyline", polyline);
        return step;
    }

    /** The encoded polyline format: each coordinate's change in 1e-5 degrees, 5 bits a character. */
    private static String polyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }
}
