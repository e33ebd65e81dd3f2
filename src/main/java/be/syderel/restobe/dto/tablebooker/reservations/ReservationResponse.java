/*
 * Declares an empty class with no fields or behaviour.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

public class ReservationResponse {

}
