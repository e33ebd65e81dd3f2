package be.syderel.restobe.dto.myresto;

/**
 * The identity a Facebook login hands over; posted as JSON to create or log in the matching user.
 */
public class FacebookUser extends ToJSONObject {

    private String facebookId;
    private String email;
    private String firstName;
    private String lastName;
    private boolean disconnectedFromFacebook;

    public FacebookUser(String facebookId, String email, String firstName, String lastName) {
        this.facebookId = facebookId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isDisconnectedFromFacebook() {
        return disconnectedFromFacebook;
    }
}
