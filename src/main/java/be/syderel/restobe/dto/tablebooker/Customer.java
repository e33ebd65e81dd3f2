package be.syderel.restobe.dto.tablebooker;

import com.google.gson.annotations.SerializedName;

/**
 * The person a reservation was made for, as Gson reads it from the reservation.
 */
public class Customer {

    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    private String email;
    private String phone;
}
