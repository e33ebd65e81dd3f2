/*
 * Read-only holder that pairs a restaurant's booking-service id and its resto id with its name.
 * Gson fills the first two fields from the JSON keys tablebooker_id and resto_id, and it fills
 * name from a key of the same name.
 */
package be.syderel.restobe.dto.tablebooker;

import com.google.gson.annotations.SerializedName;

public class ReservationRestaurant {


    @SerializedName("tablebooker_id")
    private String tableBookerId;
    @SerializedName("resto_id")
    private String restoId;
    private String name;

    public ReservationRestaurant(String tableBookerId, String restoId, String name) {
        this.tableBookerId = tableBookerId;
        this.restoId = restoId;
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public String getRestoId() {
        return restoId;
    }

    public String getTableBookerId() {
        return tableBookerId;
    }
}
