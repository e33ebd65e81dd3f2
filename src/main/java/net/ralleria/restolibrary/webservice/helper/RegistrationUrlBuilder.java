/*
 * Collects user registration fields through chained setters and turns them into a list of Apache
 * HttpClient NameValuePair entries rather than a URL. Keys are derived by passing labels such as
 * "Username=" to Constants.getParamWithoutEquals. Nine fields are required and checked in a fixed
 * order, four are optional and added only when non-null, and the API token from string resources
 * is always the last pair.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.webservice.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistrationUrlBuilder {
    private String userName;
    private String lastName;
    private String firstName;
    /**
     * zip and city start as "-", so they pass the required check even when never set. Only an
     * explicit null set makes build throw.
     */
    private String zip = "-";
    private String city = "-";
    private String email;
    private String lang;
    /**
     * Sent as LanguageId alongside lang, which is sent as Language; both are required.
     */
    private String langId;
    /**
     * Stored and sent as given, with no URL-encoding here.
     */
    private String pwd;
    private String street;
    private String phoneNumber;
    private String birthdate;
    private String gender;


    /**
     * Setters store values as given and return this. None of them validate, so an empty string
     * passes build's null checks.
     */
    public RegistrationUrlBuilder username(String username) {
        userName = username;
        return this;
    }

    public RegistrationUrlBuilder firstname(String firstname) {
        firstName = firstname;
        return this;
    }

    public RegistrationUrlBuilder lastname(String lastname) {
        lastName = lastname;
        return this;
    }

    public RegistrationUrlBuilder zip(String zip) {
        this.zip = zip;
        return this;
    }

    public RegistrationUrlBuilder city(String city) {
        this.city = city;
        return this;
    }

    public RegistrationUrlBuilder email(String email) {
        this.email = email;
        return this;
    }

    public RegistrationUrlBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }

    public RegistrationUrlBuilder langId(String langId) {
        this.langId = langId;
        return this;
    }

    public RegistrationUrlBuilder password(String password) {
        pwd = password;
        return this;
    }

    public RegistrationUrlBuilder street(String street) {
        this.street = street;
        return this;
    }

    public RegistrationUrlBuilder phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }
    public RegistrationUrlBuilder birthDate(String birthdate) {
        this.birthdate = birthdate;
        return this;
    }
    public RegistrationUrlBuilder gender(String gender) {
        this.gender = gender;
        return this;
    }


    /**
     * Required pairs are added in the order Username, LastName, FirstName, ZipCode, City,
     * Language, Email, LanguageId, Password, each checked just before it is added. The first null
     * field therefore stops the build with java.lang.Error and no list is returned. The optional
     * Street1, PhoneNumber, BirthDate and Gender follow, then apiToken.
     */
    public List<NameValuePair> build(Context context) {
        Boolean isValid;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        isValid = true;

        if(userName == null) {
            isValid = false;
            throw new Error("missing mandatoryUsername=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Username="), userName));

        if(lastName == null) {
            isValid = false;
            throw new Error("missing mandatoryLastName=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("LastName="), lastName));

        if(firstName == null) {
            isValid = false;
            throw new Error("missing mandatoryFirstName=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("FirstName="), firstName));

        if(zip == null) {
            isValid = false;
            throw new Error("missing mandatoryZipCode=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("ZipCode="), zip));

        if(city == null) {
            isValid = false;
            throw new Error("missing mandatoryCity=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("City="), city));


        if(lang == null) {
            isValid = false;
            throw new Error("missing mandatoryLanguage=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Language="), lang));


        if(email == null) {
            isValid = false;
            throw new Error("missing mandatoryEmail=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Email="), email));


        if(langId == null) {
            isValid = false;
            throw new Error("missing mandatoryLanguageId=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("LanguageId="), langId));


        if(pwd == null) {
            isValid = false;
            throw new Error("missing mandatoryPassword=");
        }
        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Password="), pwd));

        // Optional fields are left out entirely when null rather than sent empty. For example,
        // with only gender set, the list ends with Password, Gender, apiToken.
        if(street != null) {
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Street1="), street));
        }

        if(phoneNumber != null) {
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("PhoneNumber="), phoneNumber));
        }

        if(birthdate != null) {
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("BirthDate="), birthdate));
        }

        if(gender != null) {
            nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Gender="), gender));
        }

        nameValuePairs.add(new BasicNameValuePair(Constants.getParamWithoutEquals("apiToken="), context.getResources().getString(R.string.API_TOKEN)));

        // Every failed check throws, so reaching here returns the filled list. It holds 10 pairs
        // when no optional field is set (9 required plus apiToken) and up to 14.
        return (isValid) ? nameValuePairs : null;

    }
}
