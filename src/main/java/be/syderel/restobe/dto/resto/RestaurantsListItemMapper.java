/*
 * Pairs a List with the content shown under it: either a paged set of businesses or a single
 * reservation, chosen by the constructor used.
 */
package be.syderel.restobe.dto.resto;

import androidx.paging.PagedList;

import be.syderel.restobe.dto.tablebooker.reservations.Reservation;

public class RestaurantsListItemMapper {

    public static final String LIST_ITEM_RESERVATION = "list_item_reservation";
    private List list;
    private PagedList<Business> businesses;
    private Reservation reservation;

    public RestaurantsListItemMapper(List list, PagedList<Business> businesses) {
        this.list = list;
        this.businesses = businesses;
    }

    /**
     * Leaves businesses null, just as the other constructor leaves reservation null.
     */
    public RestaurantsListItemMapper(List list, Reservation reservation) {
        this.list = list;
        this.reservation = reservation;
    }

    public List getList() {
        return list;
    }

    public PagedList<Business> getBusinesses() {
        return businesses;
    }

    /**
     * Lets a newer paged list replace the current one without rebuilding the item.
     */
    public void setBusinesses(PagedList<Business> businesses) {
        this.businesses = businesses;
    }

    public Reservation getReservation() {
        return reservation;
    }
}
