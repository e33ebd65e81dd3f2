/*
 * Collects reservation details through chained setters and turns them into an ordered list of
 * Apache HttpClient name/value pairs rather than a URL string. build checks ten mandatory fields
 * in a fixed order and throws java.lang.Error at the first one that is null. It then adds the
 * optional promotion, the user credentials from the static RestoApplication.user when present, and
 * finally the API token from the Context resources. Each key is produced by
 * Constants.getParamWithoutEquals from a query-style name such as BusinessId=.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.webservice.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateReservationUrlBuilder implements Parcelable {
    /**
     * Every value is held as a string, including partySize and arrivalTime, and is placed in the
     * pair list unchanged.
     */
    protected String businessId;

    protected String firstName;
    protected String lastName;
    protected String lang;
    protected String email;
    protected String phoneNumber;
    protected String gender;
    protected String partySize;
    protected String serviceId;
    protected String arrivalTime;
    protected String promotionId;

    protected String userId;
    protected String userToken;


    public CreateReservationUrlBuilder businessId(String val) {
        businessId = val;
        return this;
    }

    public CreateReservationUrlBuilder firstName(String val) {
        firstName = val;
        return this;
    }

    public CreateReservationUrlBuilder lastName(String val) {
        lastName = val;
        return this;
    }

    public CreateReservationUrlBuilder lang(String val) {
        lang = val;
        return this;
    }

    public CreateReservationUrlBuilder email(String val) {
        email = val;
        return this;
    }

    public CreateReservationUrlBuilder phoneNumber(String val) {
        phoneNumber = val;
        return this;
    }

    public CreateReservationUrlBuilder gender(String val) {
        gender = val;
        return this;
    }

    public CreateReservationUrlBuilder partySize(String val) {
        partySize = val;
        return this;
    }

    public CreateReservationUrlBuilder serviceId(String val) {
        serviceId = val;
        return this;
    }

    public CreateReservationUrlBuilder arrivalTime(String val) {
        arrivalTime = val;
        return this;
    }

    public CreateReservationUrlBuilder promotionId(String val) {
        promotionId = val;
        return this;
    }

    public CreateReservationUrlBuilder userId(String val) {
        userId = val;
        return this;
    }

    /**
     * Pairs come in this order: BusinessId, FirstName, LastName, Email, Language, PhoneNumber,
     * Gender, partySize, ServiceId, arrivalTime, then the optional promotionId, UserId and
     * UserToken, and apiToken last. A complete call with a user yields fourteen pairs. The first
     * null mandatory field aborts with Error, so a partly filled list is never handed back.
     */
    public List<NameValuePair> build(Context context) {
        boolean isValid = true;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // BusinessId
        if (businessId == null) {
            isValid = false;
            // This is an Error, not an Exception, so callers that catch Exception will not see it.
            throw new Error("missing mandatory" + "BusinessId" + "=");
        }
        // The key passes through Constants.getParamWithoutEquals; the value is added as given,
        // even when it is empty.
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("BusinessId="), businessId));

        // FirstName
        if (firstName == null) {
            isValid = false;
            throw new Error("missing mandatory" + "FirstName" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("FirstName="), firstName));


        // LastName
        if (lastName == null) {
            isValid = false;
            throw new Error("missing mandatory" + "LastName" + "=");
        }
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("LastName="), lastName));

        // Email
        if (email == null) {
            isValid = false;
            throw new Error("missing mandatory" + "Email" + "=");
        }

        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Email="), email));
        // Language
        if (lang == null) {
            isValid = false;
            throw new Error("missing mandatory" + "Language" + "=");
        }

        // The lang field is sent under the key derived from Language=, after Email and before
        // PhoneNumber.
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Language="), lang));

        // PhoneNumber
        if (phoneNumber == null) {
            isValid = false;
            throw new Error("missing mandatory" + "PhoneNumber" + "=");
        }
        // PhoneNumber
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("PhoneNumber="), phoneNumber));


        // Gender
        if (gender == null) {
            isValid = false;
            throw new Error("missing mandatory" + "Gender" + "=");
        }
        // Gender
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("Gender="), gender));


        // partySize
        if (partySize == null) {
            isValid = false;
            throw new Error("missing mandatory" + "partySize" + "=");
        }

        // partySize
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("partySize="), partySize));


        // ServiceId
        if (serviceId == null) {
            isValid = false;
            throw new Error("missing mandatory" + "ServiceId" + "=");
        }
        // ServiceId
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("ServiceId="), serviceId));

        // arrivalTime
        if (arrivalTime == null) {
            isValid = false;
            throw new Error("missing mandatory" + "arrivalTime" + "=");
        }

        // arrivalTime
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("arrivalTime="), arrivalTime));

        // promotionId
        if (promotionId != null) {
            nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("promotionId="), promotionId));
        }

        // UserId
        if (RestoApplication.user != null && RestoApplication.user.getId() != null && RestoApplication.user.getToken() != null) {
            nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserId="), RestoApplication.user.getId()));
            // UserToken
            nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("UserToken="), RestoApplication.user.getToken()));
        }
        // API TOKEN
        nvps.add(new BasicNameValuePair(Constants.getParamWithoutEquals("apiToken="), context.getResources().getString(R.string.API_TOKEN)));


        return (isValid == true ? nvps : null);
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are flagged in the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
