/*
 * Groups a user's email, a business id and a list of favorite type strings, with getters for the
 * business id and the list.
 */
package be.syderel.restobe.dto.myresto;

import java.util.ArrayList;

public class MyRestoUserBusinessesList {
    private String email;
    private String businessId;
    private ArrayList<String> favoriteTypes ;

    public MyRestoUserBusinessesList(String email, String businessId, ArrayList<String> favoriteTypes) {
        this.email = email;
        this.businessId = businessId;
        this.favoriteTypes = favoriteTypes;
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * Returns the list given to the constructor itself, not a copy, so changes made by either side
     * are seen by both.
     */
    public ArrayList<String> getFavoriteTypes() {
        return favoriteTypes;
    }
}
