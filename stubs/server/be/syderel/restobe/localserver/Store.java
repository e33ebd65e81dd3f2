/*
 * Loads restaurant data from a UTF-8 JSON file with Gson into in-memory lists and answers lookups
 * over them by scanning each list in turn. The booking helpers build half-hour slots from a
 * weekday's opening hours, add up the guests already reserved in a slot, and check a requested
 * slot against the store's clock, a window of three months ahead, an optional promotion and the
 * booking's capacity.
 */
package be.syderel.restobe.localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The local server's data, read from a plain JSON file at start and kept in memory: the facet
 * values, cities, restaurants (with reviews, menus and table booking), curated lists, users,
 * their favourites and the reservations. Shared by every API the server answers.
 */
class Store {

    static final ZoneId ZONE = ZoneId.of("Europe/Brussels");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int SLOT_MINUTES = 30;
    static final int MONTHS_AHEAD = 3;

    static class Named {
        int id;
        String name;
        Double price;
    }

    static class City {
        String name;
        List<String> aliases = new ArrayList<>();
    }

    static class Review {
        String reviewId, language, content, userDescription, creationDate, title;
        double rating1, rating2, rating3;
    }

    static class MenuTitle {
        String menuTypeId, title, type, content;
    }

    static class Promotion {
        String id, name, startDate, endDate, visibleFrom, percentage;
        boolean isFull;
        int min_guests, max_guests;
        JsonObject text;
    }

    static class Booking {
        String id, email;
        int capacity;
        /** Euros per guest that a booking must pay ahead (0: nothing to pay). */
        int depositPerGuest;
        boolean hasMenu, takeAway;
        JsonObject address;
        Map<String, List<Map<String, String>>> openingHours;
        List<Promotion> promotions = new ArrayList<>();
        List<JsonObject> menus = new ArrayList<>();
    }

    static class Restaurant {
        String businessId, businessName, street, boxNumber, zip, city, region, phone, url, description, closingDays, gmScore;
        double lat, lon;
        int stars, pictures;
        boolean bibGourmand;
        Integer budgetId;
        List<Integer> kitchenIds = new ArrayList<>(), paymentTypeIds = new ArrayList<>(), accommodationIds = new ArrayList<>();
        List<String> facilities = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<MenuTitle> menus = new ArrayList<>();
        Booking booking;
    }

    static class CuratedList {
        String id, name;
        List<String> businessIds = new ArrayList<>();
    }

    static class Favorite {
        String email, businessId;
        List<String> favoriteTypes = new ArrayList<>();
    }

    static class Reservation {
        String id, bookingId, email, firstName, lastName, phone, gender, language, comment, promotionId, deviceId, status, created;
        int guests;
        String dateFrom;
    }

    List<Named> kitchens = new ArrayList<>(), budgets = new ArrayList<>(), payments = new ArrayList<>(), accommodations = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Restaurant> restaurants = new ArrayList<>();
    List<CuratedList> lists = new ArrayList<>();
    List<JsonObject> users = new ArrayList<>();
    List<Favorite> favorites = new ArrayList<>();
    List<Reservation> reservations = new ArrayList<>();
    /** The clock bookings are checked against (a test may set it back, to book as some time ago). */
    transient Clock clock = Clock.system(ZONE);

    static Store load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Store.class);
        }
    }

    Restaurant restaurant(String businessId) {
        for (Restaurant restaurant : restaurants) {
            if (restaurant.businessId.equals(businessId)) {
                return restaurant;
            }
        }
        return null;
    }

    Restaurant bookable(String bookingId) {
        for (Restaurant restaurant : restaurants) {
            if (restaurant.booking != null && restaurant.booking.id.equals(bookingId)) {
                return restaurant;
            }
        }
        return null;
    }

    Named budget(Restaurant restaurant) {
        for (Named budget : budgets) {
            if (restaurant.budgetId != null && budget.id == restaurant.budgetId) {
                return budget;
            }
        }
        return null;
    }

    static String name(List<Named> values, int id) {
        for (Named value : values) {
            if (value.id == id) {
                return value.name;
            }
        }
        return null;
    }

    /**
     * A city name, one of its aliases (other languages, postal code), the postal code or the region.
     */
    boolean isIn(Restaurant restaurant, String location) {
        String wanted = location.trim();
        for (City city : cities) {
            if (city.name.equalsIgnoreCase(restaurant.city)
                    && (city.name.equalsIgnoreCase(wanted) || city.aliases.stream().anyMatch(wanted::equalsIgnoreCase))) {
                return true;
            }
        }
        return wanted.equalsIgnoreCase(restaurant.city) || wanted.equalsIgnoreCase(restaurant.zip) || wanted.equalsIgnoreCase(restaurant.region);
    }

    JsonObject user(String email) {
        for (JsonObject user : users) {
            if (email != null && user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    Favorite favorite(String email, String businessId) {
        for (Favorite favorite : favorites) {
            if (favorite.email.equalsIgnoreCase(email) && favorite.businessId.equals(businessId)) {
                return favorite;
            }
        }
        return null;
    }

    // Table booking

    List<Promotion> visiblePromotions(Restaurant restaurant) {
        List<Promotion> visible = new ArrayList<>();
        if (restaurant.booking != null) {
            LocalDate today = LocalDate.now(ZONE);
            for (Promotion promotion : restaurant.booking.promotions) {
                if (!today.isBefore(LocalDate.parse(promotion.visibleFrom)) && !today.isAfter(LocalDate.parse(promotion.endDate))) {
                    visible.add(promotion);
                }
            }
        }
        return visible;
    }

    static Promotion promotion(Booking booking, String promotionId) {
        for (Promotion promotion : booking.promotions) {
            if (promotion.id.equals(promotionId)) {
                return promotion;
            }
        }
        return null;
    }

    static boolean promotionValid(Promotion promotion, LocalDate date, int guests) {
        return promotion != null && !promotion.isFull && guests >= promotion.min_guests && guests <= promotion.max_guests
                && !date.isBefore(LocalDate.parse(promotion.startDate)) && !date.isAfter(LocalDate.parse(promotion.endDate));
    }

    /**
     * The day's time slots, every half hour from opening until an hour before closing.
     */
    static List<ZonedDateTime> slots(Booking booking, LocalDate date) {
        List<ZonedDateTime> slots = new ArrayList<>();
        List<Map<String, String>> hours = booking.openingHours.get(date.getDayOfWeek().name().toLowerCase(Locale.ROOT));
        if (hours != null) {
            for (Map<String, String> open : hours) {
                LocalTime last = LocalTime.parse(open.get("closes")).minusHours(1);
                for (LocalTime time = LocalTime.parse(open.get("opens")); !time.isAfter(last); time = time.plusMinutes(SLOT_MINUTES)) {
                    slots.add(date.atTime(time).atZone(ZONE));
                }
            }
        }
        return slots;
    }

    int bookedGuests(Booking booking, ZonedDateTime slot) {
        String dateFrom = slot.format(DATE_TIME);
        int guests = 0;
        for (Reservation reservation : reservations) {
            if (reservation.bookingId.equals(booking.id) && reservation.dateFrom.equals(dateFrom)) {
                guests += reservation.guests;
            }
        }
        return guests;
    }

    /**
     * A slot can be booked when it lies between now and three months ahead, the promotion (if any)
     * holds for that day and party, and the seats left cover the party.
     */
    boolean isAvailable(Booking booking, ZonedDateTime slot, int guests, String promotionId) {
        ZonedDateTime now = ZonedDateTime.now(clock);
        if (guests < 1 || slot.isBefore(now) || slot.isAfter(now.plusMonths(MONTHS_AHEAD))) {
            return false;
        }
        if (promotionId != null && !promotionValid(promotion(booking, promotionId), slot.toLocalDate(), guests)) {
            return false;
        }
        return bookedGuests(booking, slot) + guests <= booking.capacity;
    }

    /**
     * The slot for an epoch-seconds timeslot, or null when it is no slot of that restaurant.
     */
    static ZonedDateTime slot(Booking booking, String timeslot) {
        try {
            ZonedDateTime time = ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(timeslot)), ZONE);
            return slots(booking, time.toLocalDate()).contains(time) ? time : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
