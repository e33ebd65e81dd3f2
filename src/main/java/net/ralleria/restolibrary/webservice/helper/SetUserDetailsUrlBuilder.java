/*
 * Gathers optional profile fields through chained setters and turns them into a list of name/value
 * form parameters for updating the signed-in user's details. build adds one pair for each non-null
 * field in a fixed order. It then appends the user id and token, read from the global
 * RestoApplication.user, and the API token from string resources. Keys are written with a trailing
 * "=" and passed through Constants.getParamWithoutEquals before use.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.webservice.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the name/value parameters for setting the user details.
 * A parameter is only added when its value is not null; user id, user token
 * and api token are always added.
 */
public class SetUserDetailsUrlBuilder {

    /**
     * Every field starts null and stays out of the parameters until its setter gives it a value.
     */
    private String zip;
    private String lastName;
    private String firstName;
    private String city;
    private String email;
    private String lang;
    private String street;
    private String phoneNumber;
    private String birthdate;
    private String gender;

    public SetUserDetailsUrlBuilder firstname(String firstname) {
        firstName = firstname;
        return this;
    }//firstname

    public SetUserDetailsUrlBuilder lastname(String lastname) {
        lastName = lastname;
        return this;
    }//lastname

    public SetUserDetailsUrlBuilder zip(String zip) {
        this.zip = zip;
        return this;
    }//zip

    public SetUserDetailsUrlBuilder city(String city) {
        this.city = city;
        return this;
    }//city

    public SetUserDetailsUrlBuilder email(String email) {
        this.email = email;
        return this;
    }//email

    public SetUserDetailsUrlBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }//lang

    public SetUserDetailsUrlBuilder street(String street) {
        this.street = street;
        return this;
    }//street

    public SetUserDetailsUrlBuilder phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }//phoneNumber

    public SetUserDetailsUrlBuilder birthDate(String birthdate) {
        this.birthdate = birthdate;
        return this;
    }//birthdate

    public SetUserDetailsUrlBuilder gender(String gender) {
        this.gender = gender;
        return this;
    }//gender

    /**
     * RestoApplication.user must be non-null, because its id and token are read on every call.
     * Each call builds a new list, so calling build again does not duplicate pairs.
     */
    public List<NameValuePair> build(Context context) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Boolean isValid = true;
        Boolean first = true;
        //optional params
        if (email != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Email="), email));

        if (lastName != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("LastName="), lastName));

        if (firstName != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("FirstName="), firstName));

        if (zip != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("ZipCode="), zip));

        if (city != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("City="), city));

        if (lang != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Language="), lang));

        // The street value is sent under the Street1 key.
        if (street != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Street1="), street));

        if (phoneNumber != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("PhoneNumber="),
                    phoneNumber));

        if (birthdate != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("BirthDate="), birthdate));

        if (gender != null)
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Gender="), gender));

        // user id and token and api key
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserId="), RestoApplication.user.getId()));
        // These three closing pairs are added on every call, whatever optional fields are set.
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserToken="), RestoApplication.user.getToken()));
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("apiToken="), context.getResources().getString(R.string.API_TOKEN)));

        return (isValid) ? nameValuePairs : null;
    }//build
}//SetUserDetailsUrlBuilder
