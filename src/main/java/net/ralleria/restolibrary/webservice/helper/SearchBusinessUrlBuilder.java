/*
 * Collects search filters through chained setters and turns them into a GET URL for the business
 * search endpoint, taking the base URL and API token from Android string resources. Each setter
 * stores a string and returns the same instance, so calls can come in any order before build.
 * build then appends each non-empty filter in a fixed order, followed by an orderBy that is always
 * present, the page size, the mandatory language and business type, a clientsOnly flag and the
 * token. The builder is Parcelable so a configured search can pass between Android components;
 * writeToParcel and readFromParcel share one fixed field order.
 */
package net.ralleria.restolibrary.webservice.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.webservice.Constants;

public class SearchBusinessUrlBuilder implements Parcelable {

    /**
     * Mandatory for build: if this is null or empty, build throws an Error instead of returning a
     * URL.
     */
    protected String lang;
    /**
     * Mandatory in the same way as lang, and checked right after it, so a missing language is
     * reported first.
     */
    protected String businessType;
    /**
     * Stored as text; the int overload converts it, so pageNumber(2) stores "2".
     */
    private String pageNumber;

    /**
     * Static, so one value serves every instance: setting it through resultsPerPage or reading any
     * parcel changes it for all builders. It starts as "15".
     */
    protected static String resultsPerPage = "15";

    private String name;
    private String location;
    private String region;
    private String neighbourhood;
    private String budget;
    private String cuisine;
    private String atmosphere;
    private String occasion;
    private String association;
    /**
     * Sent under the facilities key rather than under its own name.
     */
    private String accomodation;
    private String stars;
    /**
     * Null and empty act the same in build: both fall back to distance or relevance ordering,
     * chosen by isAroundMe.
     */
    private String orderBy;
    protected String hasPromotion;
    private String payment;

    /**
     * Like lang, businessType and hasPromotion these are protected, so subclasses and code in this
     * package can set them directly; this class only copies them to and from a parcel.
     */
    protected String lat;
    protected String lng;
    protected String swLon;
    protected String swLat;
    protected String neLon;
    protected String neLat;

    public SearchBusinessUrlBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }//lang

    public SearchBusinessUrlBuilder cuisine(String cuisine) {
        this.cuisine = cuisine;
        return this;
    }//cuisine

    public SearchBusinessUrlBuilder occasion(String occasion) {
        this.occasion = occasion;
        return this;
    }//occasion

    public SearchBusinessUrlBuilder atmosphere(String atmosphere) {
        this.atmosphere = atmosphere;
        return this;
    }//atmosphere

    public SearchBusinessUrlBuilder association(String association) {
        this.association = association;
        return this;
    }//association

    public SearchBusinessUrlBuilder accomodation(String accomodation) {
        this.accomodation = accomodation;
        return this;
    }//accomodation

    public SearchBusinessUrlBuilder region(String region) {
        this.region = region;
        return this;
    }//region

    public SearchBusinessUrlBuilder location(String location) {
        this.location = location;
        return this;
    }//location

    public SearchBusinessUrlBuilder businessType(String bizType) {
        this.businessType = bizType;
        return this;
    }//businessType

    public SearchBusinessUrlBuilder pageNumber(String page) {
        this.pageNumber = page;
        return this;
    }//pageNumber

    public SearchBusinessUrlBuilder name(String name) {
        this.name = name;
        return this;
    }//name

    public SearchBusinessUrlBuilder hasPromotion(String hasPromotion) {
        this.hasPromotion = hasPromotion;
        return this;
    }//hasPromotion

    /**
     * A budget of "0" is ignored.
     *
     * @param budget
     * @return
     */
    public SearchBusinessUrlBuilder budget(String budget) {
        // budget must not be null, because equals is called on it. Passing "0" keeps whatever
        // value an earlier call set, so the budgets parameter appears in the URL only if a
        // non-zero budget was given at some point.
        if (!budget.equals("0"))
            this.budget = budget;
        return this;
    }//budget

    public SearchBusinessUrlBuilder pageNumber(int page) {
        this.pageNumber = String.valueOf(page);
        return this;
    }//pageNumber

    public SearchBusinessUrlBuilder resultsPerPage(String resultats) {
        // Writes the static field, so the new page size applies to every builder in the process,
        // not only this one.
        resultsPerPage = resultats;
        return this;
    }//resultsPerPage

    public SearchBusinessUrlBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }//orderBy

    public SearchBusinessUrlBuilder stars(String stars) {
        this.stars = stars;
        return this;
    }//stars

    public SearchBusinessUrlBuilder payment(String payment) {
        this.payment = payment;
        return this;
    }//payment

    public SearchBusinessUrlBuilder neighbourhood(String neighbourhood) {
        this.neighbourhood = neighbourhood;
        return this;
    }//neighbourhood

    public SearchBusinessUrlBuilder() {
    }

    /**
     * Used by CREATOR; the fields are filled in the same order writeToParcel wrote them.
     */
    public SearchBusinessUrlBuilder(Parcel in) {
        readFromParcel(in);
    }

    public static String getResultsPerPage() {
        return resultsPerPage;
    }

    /**
     *
     * @param context
     * @param isAroundMe If true and no order is set, results are ordered by
     * distance; on the BE or LU base URL only clients are requested
     * @return
     */
    public String build(Context context, Boolean isAroundMe) {
        // True when the configured base URL equals the BE or LU resource URL, ignoring case; it
        // only affects the clientsOnly flag, and only when isAroundMe is true.
        Boolean isBEOrLU = false;
        if (context.getResources().getString(R.string.BASEURL).equalsIgnoreCase(context.getResources().getString(R.string.BEURL))
                || context.getResources().getString(R.string.BASEURL).equalsIgnoreCase(context.getResources().getString(R.string.LUURL))) {
            isBEOrLU = true;
        }

        // Example with only lang "fr" and businessType "1" set and isAroundMe false: BASEURL +
        // "api/search/business/v1?orderBy=" + ORDERBY_RELEVANCE +
        // "&resultsPerPage=15&Language=fr&businessType=1&clientsOnly=false&apiToken=" + token.
        String baseURL = context.getResources().getString(R.string.BASEURL) + "api/search/business/v1";
        StringBuilder builder = new StringBuilder(baseURL);
        Boolean isValid = true;
        // Chooses whether the next parameter starts with ? or &; each appended parameter sets it
        // to false.
        Boolean first = true; //first item after the ?
        
        // Each filter from here to neighbourhood is skipped when null or empty. Several keys
        // differ from the field names: budgets, cuisines, atmospheres, facilities and
        // neighbourhoods.
        if (location != null && !location.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("Location=");
            builder.append(location);
            first = false;
        }
        if (name != null && !name.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("name=");
            builder.append(name);
            first = false;
        }
        if (hasPromotion != null && !hasPromotion.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("hasPromotion=");
            builder.append(hasPromotion);
            first = false;
        }
        if (pageNumber != null && !pageNumber.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("pageNumber=");
            builder.append(pageNumber);
            first = false;
        }
        if (budget != null && !budget.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("budgets=");
            builder.append(budget);
            first = false;
        }
        if (cuisine != null && !cuisine.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("cuisines=");
            builder.append(cuisine);
            first = false;
        }
        if (occasion != null && !occasion.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("occasion=");
            builder.append(occasion);
            first = false;
        }
        if (atmosphere != null && !atmosphere.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("atmospheres=");
            builder.append(atmosphere);
            first = false;
        }
        if (association != null && !association.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("association=");
            builder.append(association);
            first = false;
        }
        if (accomodation != null && !accomodation.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("facilities=");
            builder.append(accomodation);
            first = false;
        }
        if (region != null && !region.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("region=");
            builder.append(region);
            first = false;
        }
        if (stars != null && !stars.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("stars=");
            builder.append(stars);
            first = false;
        }
        if (payment != null && !payment.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("payment=");
            builder.append(payment);
            first = false;
        }
        if (neighbourhood != null && !neighbourhood.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("neighbourhoods=");
            builder.append(neighbourhood);
            first = false;
        }
        // An orderBy is always appended: the stored value if it is non-empty, otherwise distance
        // when isAroundMe is true and relevance when it is false. Because this step always runs,
        // every later parameter is joined with &.
        if (orderBy != null) {
            if (!orderBy.equals("")) {
                builder.append(first ? "?" : "&");
                builder.append("orderBy=");
                builder.append(orderBy);
                first = false;

            } else {
                builder.append(first ? "?" : "&");
                builder.append("orderBy=");
                builder.append((isAroundMe) ? Constants.ORDERBY_DISTANCE : Constants.ORDERBY_RELEVANCE);
                first = false;
            }
        } else {
            builder.append(first ? "?" : "&");
            builder.append("orderBy=");
            builder.append((isAroundMe) ? Constants.ORDERBY_DISTANCE : Constants.ORDERBY_RELEVANCE);
            first = false;
        }
        // Reads the static page size, so a value set on another builder or read from a parcel
        // appears here. It is appended before the mandatory checks run.
        if (resultsPerPage != null && !resultsPerPage.equals("")) {
            builder.append(first ? "?" : "&");
            builder.append("resultsPerPage=");
            builder.append(resultsPerPage);
            first = false;
        }

        // A missing language throws Error, which is not an Exception subclass, so catch
        // (Exception) blocks will not stop it and no URL is returned.
        if (lang == null) {
            isValid = false;
            throw new Error("missing mandatory Language=");
        }
        if (lang.equals("")) {
            isValid = false;
            throw new Error("missing mandatory Language=");
        }
        builder.append(first ? "?" : "&");
        builder.append("Language=");
        builder.append(lang);
        first = false;


        // Same rule as the language check, with its own message.
        if (businessType == null) {
            isValid = false;
            throw new Error("missing mandatorybusinessType=");
        }
        if (businessType.equals("")) {
            isValid = false;
            throw new Error("missing mandatorybusinessType=");
        }
        builder.append(first ? "?" : "&");
        builder.append("businessType=");
        builder.append(businessType);
        first = false;




        // clientsOnly=true is sent only when isAroundMe is true and the base URL is the BE or LU
        // one; every other combination sends false. isAroundMe must not be null, since it is
        // unboxed here and in the orderBy step.
        if (isAroundMe) {
            if (isBEOrLU) {
                builder.append((first) ? "?" : "&");
                builder.append("clientsOnly=true");
            } else {
                builder.append((first) ? "?" : "&");
                builder.append("clientsOnly=false");
            }
        } else {
            builder.append((first) ? "?" : "&");
            builder.append("clientsOnly=false");
        }
        builder.append((first) ? "?" : "&");
        // The API token from resources is always the last parameter.
        builder.append("apiToken=" + context.getResources().getString(R.string.API_TOKEN));

        return (isValid) ? builder.toString() : "";
    }//build

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel exactly, because Parcel strings are read back
        // by position. A new field has to be added at the same place in both methods.
        dest.writeString(lang);
        dest.writeString(businessType);
        dest.writeString(pageNumber);
        dest.writeString(resultsPerPage);
        dest.writeString(location);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeString(budget);
        dest.writeString(cuisine);
        dest.writeString(atmosphere);
        dest.writeString(occasion);
        dest.writeString(association);
        dest.writeString(accomodation);
        dest.writeString(stars);
        dest.writeString(orderBy);
        dest.writeString(hasPromotion);
        dest.writeString(payment);
        dest.writeString(neighbourhood);
        dest.writeString(swLon);
        dest.writeString(swLat);
        dest.writeString(neLon);
        dest.writeString(neLat);
        dest.writeString(lng);
        dest.writeString(lat);
    }

    public void readFromParcel(Parcel in) {
        lang = in.readString();
        businessType = in.readString();
        pageNumber = in.readString();
        // Overwrites the static page size, so unparcelling one builder changes the page size for
        // every builder.
        resultsPerPage = in.readString();
        location = in.readString();
        name = in.readString();
        region = in.readString();
        budget = in.readString();
        cuisine = in.readString();
        atmosphere = in.readString();
        occasion = in.readString();
        association = in.readString();
        accomodation = in.readString();
        stars = in.readString();
        orderBy = in.readString();
        hasPromotion = in.readString();
        payment = in.readString();
        neighbourhood = in.readString();
        swLon = in.readString();
        swLat = in.readString();
        neLon = in.readString();
        neLat = in.readString();
        lng = in.readString();
        lat = in.readString();
    }

    /**
     * Uses the raw Creator type; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SearchBusinessUrlBuilder createFromParcel(Parcel in) {
            return new SearchBusinessUrlBuilder(in);
        }

        @Override
        public SearchBusinessUrlBuilder[] newArray(int size) {
            return new SearchBusinessUrlBuilder[size];
        }
    };
}//SearchBusinessUrlBuilder
