/*
 * Holds one page of reservations as mapped by Gson, with the paging counters taken from snake_case
 * keys through SerializedName. Only the reservation list has a getter.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyReservationsResponse {

    private int count;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_pages")
    private int totalPages;
    @SerializedName("per_page")
    private int perPage;

    /**
     * Filled from the "reservations" key; Gson leaves it null when the key is absent.
     */
    private ArrayList<Reservation> reservations;

    public MyReservationsResponse(int count, int currentPage, int totalPages, int perPage, ArrayList<Reservation> reservations) {
        this.count = count;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.perPage = perPage;
        this.reservations = reservations;
    }

    public ArrayList<Reservation> getReservations() {
        return reservations;
    }

}
