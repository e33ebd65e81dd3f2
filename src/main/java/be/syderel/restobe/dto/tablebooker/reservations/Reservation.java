/*
 * Models one booked reservation as mapped by Gson, with start and end kept as strings and turned
 * into Date values by DateUtils on every getter call. shouldBeShowedOnHomeScreen uses those dates
 * to test whether now falls in a window around the booking.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import be.syderel.restobe.dto.tablebooker.Customer;
import be.syderel.restobe.dto.tablebooker.ReservationRestaurant;
import be.syderel.restobe.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Reservation {

    private String id;
    private Customer customer;
    private ReservationRestaurant restaurant;
    private int guests;
    @SerializedName("date_from") private String dateFrom;
    @SerializedName("date_to") private String dateTo;
    private String status;
    private String created;
    private String updated;
    private String url;

    public Reservation() {

    }

    public Reservation(String id, Customer customer, ReservationRestaurant restaurant, int guests, String dateFrom, String dateTo, String status, String created, String updated, String url) {
        this.id = id;
        this.customer = customer;
        this.restaurant = restaurant;
        this.guests = guests;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.status = status;
        this.created = created;
        this.updated = updated;
        this.url = url;
    }

    public ReservationRestaurant getRestaurant() { return restaurant; }
    public int getGuests() { return guests; }
    /**
     * Parses on each call; the resulting Date depends on DateUtils.getStringDateFormatted and the
     * format of date_from.
     */
    public Date getDateFrom() { return DateUtils.getStringDateFormatted(dateFrom); }
    public Date getDateTo() { return DateUtils.getStringDateFormatted(dateTo); }
    public String getUrl() { return url; }
    public String getStatus() { return status; }

    /**
     * True from 15 minutes (900000 ms) before the start until the end inclusive: for 19:00 to
     * 21:00, 18:45 gives true since 18:45 plus 15 minutes equals the start, 18:44 gives false,
     * 21:00 true, 21:01 false. If either date getter yields null, getTime throws.
     */
    public boolean shouldBeShowedOnHomeScreen() {

        Date currentDate = new Date();
        return currentDate.getTime() + 900000 >= getDateFrom().getTime() && currentDate.getTime() <= getDateTo().getTime();

    }

}
