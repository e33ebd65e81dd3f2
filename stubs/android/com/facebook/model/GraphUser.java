/*
 * Stand-in for the Facebook SDK 3 GraphUser (com.facebook:facebook-android-sdk 3.x): the signed-in
 * user. Here the local test identity, which the new API's LoginManager stand-in signs in too: the
 * system properties restobe.facebook.email (required), restobe.facebook.first_name,
 * restobe.facebook.last_name and restobe.facebook.id (default: derived from the e-mail).
 */
package com.facebook.model;

public class GraphUser {

    private final String id;
    private final String email;
    private final String firstName;
    private final String lastName;

    private GraphUser(String id, String email, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    private static final String PROPERTY_PREFIX = "restobe.facebook.";

    /** The test identity of the setting, or null when no e-mail is set. */
    public static GraphUser testIdentity() {
        String email = System.getProperty(PROPERTY_PREFIX + "email");
        if (email == null || email.length() == 0) {
            return null;
        }
        return new GraphUser(System.getProperty(PROPERTY_PREFIX + "id", String.valueOf(email.toLowerCase().hashCode() & 0x7fffffff)),
                email, System.getProperty(PROPERTY_PREFIX + "first_name", ""), System.getProperty(PROPERTY_PREFIX + "last_name", ""));
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "GraphUser{id=" + id + ", email=" + email + ", name=" + firstName + " " + lastName + "}";
    }
}
