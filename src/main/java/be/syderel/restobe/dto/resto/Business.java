/*
 * Holds one restaurant listing: address, contact details, ratings, budget, flags and several id
 * and picture lists. parseBusiness reads it from a webservice XML business element, either from a
 * positioned XmlPullParser or from a raw string, and parseBusinesses collects every business child
 * of an enclosing element. The object can also travel between Android components through
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order. The helper methods derive display values from the stored fields: an address line,
 * takeaway and menu availability, and a 1-to-3 currency-sign count.
 */
package be.syderel.restobe.dto.resto;

import android.os.Parcel;
import android.os.Parcelable;

import be.syderel.restobe.BuildConfig;
import be.syderel.restobe.dto.ParselableXMLObject;
import be.syderel.restobe.webservices.WebserviceConstants;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends ParselableXMLObject to inherit the pull-parser helpers (readText, skip, the list readers
 * and the namespace ns) that the static parse methods call.
 */
public class Business extends ParselableXMLObject implements Parcelable {
    /**
     * Android rebuilds instances through this CREATOR, which delegates to the protected Parcel
     * constructor; newArray only allocates an empty array of the given size.
     */
    public static final Creator<Business> CREATOR = new Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
    /**
     * Public because callers need the same element name to locate business entries. The parsers in
     * this class match against it before delegating to parseBusiness.
     */
    public static final String BUSINESS = "business";
    /**
     * These names are the child elements matched in parseBusiness's switch. A plural name wraps a
     * list whose items use the matching singular name, such as cuisines and cuisine, or
     * menuTypeIds and menuTypeId.
     */
    private static final String CUISINE = "cuisine";
    private static final String CUISINES = "cuisines";
    private static final String PICTURE = "picture";
    private static final String PICTURES = "pictures";
    private static final String TIMESLOTS = "timeslots";
    private static final String AVG_RATING_1 = "avgRating1";
    private static final String AVG_RATING_2 = "avgRating2";
    private static final String AVG_RATING_3 = "avgRating3";
    private static final String BUDGET_PRICE = "budgetPrice";
    private static final String BUDGET_ID = "budgetId";
    private static final String PHONE = "phone";
    private static final String AVG_RATING_COMBINED = "avgRatingCombined";
    private static final String BUSINESS_NAME = "businessName";
    private static final String NR_OF_MENUS = "nrOfMenus";
    private static final String BOX_NUMBER = "boxNumber";
    private static final String STREET = "street";
    private static final String IS_TOP_RESULT = "isTopResult";
    private static final String NR_OF_RATINGS = "nrOfRatings";
    private static final String HAS_OLD_RESERVATION_FORM = "hasOldReservationForm";
    private static final String BIB_GOURMAND = "bibGourmand";
    private static final String CITY = "city";
    private static final String DESCRIPTION = "description";
    private static final String IS_PREMIUM = "isPremium";
    private static final String BUSINESS_TYPE_ID = "businessTypeId";
    private static final String BUSINESS_ID = "businessId";
    private static final String LAT = "lat";
    private static final String ZIP = "zip";
    private static final String LON = "lon";
    private static final String URL = "url";
    private static final String CITY_URL = "cityUrl";
    private static final String IS_CLIENT = "isClient";
    private static final String HAS_TABLEBOOKER = "hasTablebooker";
    private static final String HAS_TAKEAWAY_MODULE = "hasOBMTakeaway";
    private static final String REGION = "region";
    private static final String FAX = "fax";
    private static final String MENU_TYPE_IDS = "menuTypeIds";
    private static final String NR_OF_PROMOTIONS = "nrOfPromotions";
    private static final String FACILITIES = "facilities";
    private static final String FACILITY = "facility";
    private static final String ACCOMMODATION_IDS = "accommodationIds";
    private static final String ACCOMMODATION_ID = "accommodationId";
    private static final String MENU_TYPE_ID = "menuTypeId";
    private static final String PAYMENT_TYPE_IDS = "paymentTypeIds";
    private static final String PAYMENT_TYPE_ID = "paymentTypeId";
    private static final String CLOSING_DAYS = "closingDays";
    private static final String GM_SCORE = "gmScore";
    private static final String STARS = "stars";

    /**
     * These address parts are only joined together in getAddress, which tolerates any of them
     * being null.
     */
    private String boxNumber;
    private String street;
    private String zip;
    private String city;
    private String region;
    /**
     * Boxed Double so that a business with no lat or lon element keeps null rather than 0.0. The
     * Parcel code writes them with writeValue so the null survives.
     */
    private Double lat;
    private Double lon;
    private String fax;
    private String url;
    private String cityUrl;

    private String phone;
    private String description;
    /**
     * Each list stays null when its wrapper element is absent from the XML. hasPictures and the
     * menu and takeaway checks test for null before use.
     */
    private ArrayList<String> cuisines;
    private ArrayList<String> facilities;
    private ArrayList<Integer> menuTypeIds;
    private ArrayList<TimeSlot> timeSlots;
    private ArrayList<Integer> paymentTypeIds;
    private ArrayList<Integer> accommodationIds;
    private ArrayList<String> pictures;

    private String businessName;
    /**
     * Ids are kept as the raw element text. getNumberOfCurrencySignsToHighLight must parse
     * budgetId back into an Integer and handles the case where that fails.
     */
    private String businessTypeId;
    private String businessId;
    private String budgetId;
    private String budgetPrice;
    private String closingDays;

    /**
     * The three partial ratings keep the raw text, while avgRatingCombined is reformatted to one
     * decimal during parsing.
     */
    private String avgRating1;
    private String avgRating2;
    private String avgRating3;
    private String avgRatingCombined;

    private boolean hasOldReservationForm;
    private boolean isTopResult;
    private boolean isPremium;
    private boolean bibGourmand;
    private boolean isClient;
    private boolean hasTablebooker;
    private boolean hasTakeAwayModule;
    /**
     * Never set from XML and not a constructor argument, so it starts false. It is still written
     * to the Parcel and compared in equals, so two otherwise identical businesses differ once one
     * is selected.
     */
    private boolean selected;

    private int nrOfMenus;
    private int nrOfRatings;
    /**
     * Filled from the nrOfPromotions element despite the different spelling of the field name.
     */
    private int nbrOfPromotions;

    private String gmScore;
    /**
     * Filled from the stars element; it defaults to 0 when that element is missing.
     */
    private int michelinStars;

    /**
     * Stores every argument as given, so the lists are shared with the caller rather than copied,
     * and leaves selected at false.
     */
    public Business(String budgetId, String businessName, int nrOfMenus, String phone, String boxNumber, String avgRatingCombined, ArrayList<TimeSlot> timeSlots, String street, ArrayList<String> pictures, boolean isTopResult, int nrOfRatings, boolean hasOldReservationForm, boolean bibGourmand, String city, String description, boolean isPremium, String businessTypeId, String businessId, Double lat, boolean isClient, ArrayList<String> cuisines, String zip, Double lon, String avgRating1, String avgRating2, String avgRating3, String budgetPrice, String url, String cityUrl, boolean hasTablebooker, boolean hasTakeAwayModule, String region, String fax, ArrayList<Integer> menuTypeIds, int nbrOfPromotions, ArrayList<String> facilities, ArrayList<Integer> accommodationIds, ArrayList<Integer> paymentTypeIds, String closingDays, String gmScore, int michelinStars) {
        this.budgetId = budgetId;
        this.businessName = businessName;
        this.nrOfMenus = nrOfMenus;
        this.phone = phone;
        this.boxNumber = boxNumber;
        this.avgRatingCombined = avgRatingCombined;
        this.timeSlots = timeSlots;
        this.street = street;
        this.pictures = pictures;
        this.isTopResult = isTopResult;
        this.nrOfRatings = nrOfRatings;
        this.hasOldReservationForm = hasOldReservationForm;
        this.bibGourmand = bibGourmand;
        this.city = city;
        this.description = description;
        this.isPremium = isPremium;
        this.businessTypeId = businessTypeId;
        this.businessId = businessId;
        this.lat = lat;
        this.isClient = isClient;
        this.cuisines = cuisines;
        this.zip = zip;
        this.lon = lon;
        this.avgRating1 = avgRating1;
        this.avgRating2 = avgRating2;
        this.avgRating3 = avgRating3;
        this.budgetPrice = budgetPrice;
        this.url = url;
        this.cityUrl = cityUrl;
        this.hasTablebooker = hasTablebooker;
        this.hasTakeAwayModule = hasTakeAwayModule;
        this.region = region;
        this.fax = fax;
        this.menuTypeIds = menuTypeIds;
        this.nbrOfPromotions = nbrOfPromotions;
        this.facilities = facilities;
        this.accommodationIds = accommodationIds;
        this.paymentTypeIds = paymentTypeIds;
        this.closingDays = closingDays;
        this.gmScore = gmScore;
        this.michelinStars = michelinStars;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getAvgRatingCombined() {
        return avgRatingCombined;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this business.
     */
    public ArrayList<String> getPictures() {
        return pictures;
    }

    /**
     * A null list and an empty list both count as having no pictures.
     */
    public boolean hasPictures() {
        return pictures != null && pictures.size() > 0;
    }

    public String getCity() {
        return city;
    }

    public Double getLat() {
        return lat;
    }

    public ArrayList<String> getCuisines() {
        return cuisines;
    }

    public Double getLon() {
        return lon;
    }

    public int getNrOfRatings() {
        return nrOfRatings;
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * Selection is client-side state that the parsers never touch; only setSelected and the Parcel
     * constructor change it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public boolean isHasTablebooker() {
        return hasTablebooker;
    }

    public boolean isHasTakeAwayModule() {
        return hasTakeAwayModule;
    }

    public String getDescription() {
        return description;
    }

    public String getAvgRating1() {
        return avgRating1;
    }

    public String getAvgRating2() {
        return avgRating2;
    }

    public String getAvgRating3() {
        return avgRating3;
    }

    public String getBudgetPrice() {
        return budgetPrice;
    }

    public ArrayList<Integer> getAccommodationIds() {
        return accommodationIds;
    }

    public ArrayList<Integer> getPaymentTypeIds() {
        return paymentTypeIds;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public String getPhone() {
        return phone;
    }

    public String getGmScore() {
        return gmScore;
    }

    public int getMichelinStars() {
        return michelinStars;
    }

    public int getNbrOfPromotions() {
        return nbrOfPromotions;
    }

    public ArrayList<Integer> getMenuTypeIds() {
        return menuTypeIds;
    }

    /*
     * Methods
     * */
    public String getAddress() {
        // Each null part becomes an empty string but its separator stays. For example, street "Rue
        // A", a null boxNumber, zip "1000" and a null city give "Rue A , 1000 ".
        return (street != null ? street : "") + " " +
                (boxNumber != null ? boxNumber : "") + ", " +
                (zip != null ? zip : "") + " " +
                (city != null ? city : "");
    }

    public Boolean hasTakeAway() {
        // Returns false for a null list. Otherwise it checks whether the takeaway accommodation
        // constant is among the parsed accommodation ids.
        return accommodationIds != null && accommodationIds.contains(WebserviceConstants.ACCOMMODATION_ID_TAKE_AWAY);
    }

    public Boolean shouldLoadMenus() {
        // The build flag overrides everything else: when it is set this always returns false.
        // Otherwise menus load only when at least one menu type id was parsed.
        return !BuildConfig.LOAD_ONLY_TABLEBOOKER_MENUS && getMenuTypeIds() != null && getMenuTypeIds().size() > 0;
    }

    /**
     * Maps the budget's position in the ordered list of possible ids onto a scale that splits the
     * list roughly into thirds, and returns 1 whenever no position can be found.
     */
    public int getNumberOfCurrencySignsToHighLight(ArrayList<Integer> possibleBudgetIds) {
        if (possibleBudgetIds == null) {
            // With no list of possible ids there is nothing to rank against, so the lowest count
            // is returned.
            return 1;
        }

        // The budget id is stored as a String, so it must parse as an integer. A null or
        // non-numeric value falls back to 1. indexOf compares boxed Integers with equals, so value
        // matching works for any id.
        int indexOfCurrentBudgetId;
        try {
            indexOfCurrentBudgetId = possibleBudgetIds.indexOf(Integer.valueOf(getBudgetId()));
        } catch (NumberFormatException e) {
            return 1;
        }
        if (indexOfCurrentBudgetId != -1) {
            // The result is ceil of position divided by a third of the list size. With 6 ids,
            // index 3 gives ceil(4 / 2.0) = 2 and index 5 gives ceil(6 / 2.0) = 3. With 4 ids,
            // index 0 gives ceil(1 / 1.333) = 1.
            return (int) Math.ceil(((double) (indexOfCurrentBudgetId + 1)) / (((double) possibleBudgetIds.size()) / 3.0));
        } else {
            // A budget id that is not in the list falls back to a single sign, the same as the
            // null and parse-failure cases.
            return 1;
        }
    }

    /*
     * Parsing
     * */
    public static ArrayList<Business> parseBusinesses(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Returns an empty list, never null, when the enclosing element has no business children.
        ArrayList<Business> restaurants = new ArrayList<>();

        // The parser is expected to sit on the start tag of the container element. Each child is
        // consumed fully by parseBusiness or skip, so the first END_TAG reached here closes the
        // container.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(BUSINESS)) {
                restaurants.add(parseBusiness(parser));
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                // Any other child element is passed to skip, so unknown elements do not end the
                // loop early.
                skip(parser);
            }
        }

        return restaurants;
    }

    /**
     * Convenience entry for a standalone XML string that builds its own parser and returns the
     * first business element found.
     */
    public static Business parseBusiness(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));

            // The loop also stops at END_DOCUMENT so input with no business element ends here
            // instead of reading past the end. It likewise stops at the first closing tag it
            // meets: for input such as "<a></a><business>" the business element is never reached
            // and the result is null.
            while (parser.next() != XmlPullParser.END_TAG && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(BUSINESS)) {
                    return parseBusiness(parser);
                }
            }
        } catch (Exception e) {
            // Every failure, including malformed XML and NumberFormatException from numeric
            // fields, is only printed, so callers see null rather than an exception.
            e.printStackTrace();
        }

        // A null result means a parse failure or no business element before the loop ended.
        return null;
    }

    public static Business parseBusiness(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Precondition: the parser must be positioned on the business start tag, or require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, ns, BUSINESS);

        // Each field starts at the default it keeps when its element is missing: null for text and
        // lists, 0 for counts and false for flags.
        String budgetId = null;
        String closingDays = null;
        String businessName = null;
        String phone = null;
        String businessId = null;
        String businessTypeId = null;
        String description = null;
        String gmScore = null;
        String avgRating1 = null;
        String avgRating2 = null;
        String avgRating3 = null;
        String avgRatingCombined = null;
        String zip = null;
        String city = null;
        String region = null;
        String street = null;
        String boxNumber = null;
        String fax = null;
        String budgetPrice = null;
        String url = null;
        String cityUrl = null;
        Double lat = null;
        Double lon = null;

        int nrOfMenus = 0;
        int nrOfRatings = 0;
        int michelinStars = 0;
        int nbrOfPromotions = 0;

        boolean isTopResult = false;
        boolean hasOldReservationForm = false;
        boolean bibGourmand = false;
        boolean isPremium = false;
        boolean isClient = false;
        boolean hasTablebooker = false;
        boolean hasTakeAwayModule = false;

        ArrayList<Integer> menuTypeIds = null;
        ArrayList<Integer> accommodationIds = null;
        ArrayList<Integer> paymentTypeIds = null;

        ArrayList<String> pictures = null;
        ArrayList<String> cuisines = null;
        ArrayList<String> facilities = null;

        ArrayList<TimeSlot> timeSlots = null;

        // Every recognised child is read to its end tag by readText, the list readers or
        // TimeSlot.parseTimeSlots, and every unrecognised one is skipped. As a result the first
        // END_TAG seen at this level is the closing business tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text, whitespace and other non-start events between child elements are ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // When an element name appears twice, the later value overwrites the earlier one.
            switch (parser.getName()) {
                case BUDGET_ID:
                    budgetId = readText(parser);
                    break;
                case CLOSING_DAYS:
                    closingDays = readText(parser);
                    break;
                case BUSINESS_NAME:
                    businessName = readText(parser);
                    break;
                case PHONE:
                    phone = readText(parser);
                    break;
                case BUSINESS_ID:
                    businessId = readText(parser);
                    break;
                case STARS:
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and this
                    // method does not catch it; the String overload does.
                    michelinStars = Integer.valueOf(readText(parser));
                    break;
                case BUSINESS_TYPE_ID:
                    businessTypeId = readText(parser);
                    break;
                case DESCRIPTION:
                    description = readText(parser);
                    break;
                case GM_SCORE:
                    gmScore = readText(parser);
                    break;
                case ZIP:
                    zip = readText(parser);
                    break;
                case CITY:
                    city = readText(parser);
                    break;
                case REGION:
                    region = readText(parser);
                    break;
                case STREET:
                    street = readText(parser);
                    break;
                case BOX_NUMBER:
                    boxNumber = readText(parser);
                    break;
                case BUDGET_PRICE:
                    budgetPrice = readText(parser);
                    break;
                case URL:
                    url = readText(parser);
                    break;
                case CITY_URL:
                    cityUrl = readText(parser);
                    break;
                case FAX:
                    fax = readText(parser);
                    break;
                case NR_OF_MENUS:
                    nrOfMenus = Integer.valueOf(readText(parser));
                    break;
                case NR_OF_PROMOTIONS:
                    nbrOfPromotions = Integer.valueOf(readText(parser));
                    break;
                case NR_OF_RATINGS:
                    nrOfRatings = Integer.valueOf(readText(parser));
                    break;
                case AVG_RATING_1:
                    avgRating1 = readText(parser);
                    break;
                case AVG_RATING_2:
                    avgRating2 = readText(parser);
                    break;
                case AVG_RATING_3:
                    avgRating3 = readText(parser);
                    break;
                case AVG_RATING_COMBINED:
                    // The value is parsed as a double and printed with one decimal using the
                    // English locale, so the separator is always a dot; for example "7.46" is
                    // stored as "7.5".
                    double d = Double.valueOf(readText(parser));
                    avgRatingCombined = String.format(Locale.ENGLISH, "%.1f", d);
                    break;
                case LAT:
                    // parseDouble does not accept an empty or non-numeric value. A failure here
                    // aborts the whole business, not just this field.
                    lat = Double.parseDouble(readText(parser));
                    break;
                case LON:
                    lon = Double.parseDouble(readText(parser));
                    break;
                case IS_TOP_RESULT:
                    // Boolean.valueOf yields true only for "true" in any letter case. Any other
                    // text gives false without throwing, and the same holds for parseBoolean
                    // below.
                    isTopResult = Boolean.valueOf(readText(parser));
                    break;
                case HAS_OLD_RESERVATION_FORM:
                    hasOldReservationForm = Boolean.valueOf(readText(parser));
                    break;
                case BIB_GOURMAND:
                    bibGourmand = Boolean.valueOf(readText(parser));
                    break;
                case IS_PREMIUM:
                    isPremium = Boolean.valueOf(readText(parser));
                    break;
                case IS_CLIENT:
                    isClient = Boolean.valueOf(readText(parser));
                    break;
                case HAS_TABLEBOOKER:
                    hasTablebooker = Boolean.parseBoolean(readText(parser));
                    break;
                case HAS_TAKEAWAY_MODULE:
                    hasTakeAwayModule = Boolean.parseBoolean(readText(parser));
                    break;
                case PICTURES:
                    // The wrapper element is read into a list built from its picture items,
                    // replacing the null default.
                    pictures = readStringArrayList(parser, PICTURE);
                    break;
                case CUISINES:
                    cuisines = readStringArrayList(parser, CUISINE);
                    break;
                case FACILITIES:
                    facilities = readStringArrayList(parser, FACILITY);
                    break;
                case TIMESLOTS:
                    // Time slots are parsed by TimeSlot, which continues from this same parser
                    // position.
                    timeSlots = TimeSlot.parseTimeSlots(parser);
                    break;
                case MENU_TYPE_IDS:
                    // The id lists are read as Integers, which the takeaway and menu checks rely
                    // on.
                    menuTypeIds = readIntegerArrayList(parser, MENU_TYPE_ID);
                    break;
                case ACCOMMODATION_IDS:
                    accommodationIds = readIntegerArrayList(parser, ACCOMMODATION_ID);
                    break;
                case PAYMENT_TYPE_IDS:
                    paymentTypeIds = readIntegerArrayList(parser, PAYMENT_TYPE_ID);
                    break;
                default:
                    // Unknown elements are skipped so new server fields do not break parsing.
                    skip(parser);
            }
        }

        // Argument order must follow the constructor signature exactly. Many neighbouring
        // parameters share the type String, so a swap would still compile but would store values
        // in the wrong fields.
        return new Business(budgetId, businessName, nrOfMenus, phone, boxNumber, avgRatingCombined, timeSlots, street, pictures, isTopResult, nrOfRatings, hasOldReservationForm, bibGourmand, city, description, isPremium, businessTypeId, businessId, lat, isClient, cuisines, zip, lon, avgRating1, avgRating2, avgRating3, budgetPrice, url, cityUrl, hasTablebooker, hasTakeAwayModule, region, fax, menuTypeIds, nbrOfPromotions, facilities, accommodationIds, paymentTypeIds, closingDays, gmScore, michelinStars);
    }

    @Override
    public boolean equals(Object o) {
        // Two references to the same object are equal at once, before any field is compared.
        if (this == o) return true;
        // The instanceof test also rejects null.
        if (!(o instanceof Business)) return false;
        Business business = (Business) o;
        // Boxed and list fields are compared through Objects.equals, so two nulls count as equal
        // and lists are compared element by element.
        return nrOfMenus == business.nrOfMenus &&
                isTopResult == business.isTopResult &&
                nrOfRatings == business.nrOfRatings &&
                hasOldReservationForm == business.hasOldReservationForm &&
                bibGourmand == business.bibGourmand &&
                isPremium == business.isPremium &&
                isClient == business.isClient &&
                hasTablebooker == business.hasTablebooker &&
                hasTakeAwayModule == business.hasTakeAwayModule &&
                selected == business.selected &&
                nbrOfPromotions == business.nbrOfPromotions &&
                Objects.equals(budgetId, business.budgetId) &&
                Objects.equals(businessName, business.businessName) &&
                Objects.equals(phone, business.phone) &&
                Objects.equals(boxNumber, business.boxNumber) &&
                Objects.equals(avgRatingCombined, business.avgRatingCombined) &&
                Objects.equals(timeSlots, business.timeSlots) &&
                Objects.equals(street, business.street) &&
                Objects.equals(pictures, business.pictures) &&
                Objects.equals(city, business.city) &&
                Objects.equals(description, business.description) &&
                Objects.equals(businessTypeId, business.businessTypeId) &&
                Objects.equals(businessId, business.businessId) &&
                Objects.equals(lat, business.lat) &&
                Objects.equals(cuisines, business.cuisines) &&
                Objects.equals(zip, business.zip) &&
                Objects.equals(lon, business.lon) &&
                Objects.equals(avgRating1, business.avgRating1) &&
                Objects.equals(avgRating2, business.avgRating2) &&
                Objects.equals(avgRating3, business.avgRating3) &&
                Objects.equals(budgetPrice, business.budgetPrice) &&
                Objects.equals(url, business.url) &&
                Objects.equals(cityUrl, business.cityUrl) &&
                Objects.equals(region, business.region) &&
                Objects.equals(fax, business.fax) &&
                Objects.equals(menuTypeIds, business.menuTypeIds) &&
                Objects.equals(facilities, business.facilities) &&
                Objects.equals(accommodationIds, business.accommodationIds) &&
                Objects.equals(paymentTypeIds, business.paymentTypeIds) &&
                Objects.equals(closingDays, business.closingDays);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields compared in equals, so equal objects hash alike.
        return Objects.hash(businessId, businessName, budgetId, lat, lon);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the binary layout read back by the Parcel constructor. Adding,
        // removing or reordering a field on only one side shifts every later value.
        dest.writeString(this.budgetId);
        dest.writeString(this.businessName);
        dest.writeInt(this.nrOfMenus);
        dest.writeString(this.phone);
        dest.writeString(this.boxNumber);
        dest.writeString(this.avgRatingCombined);
        // writeList handles the TimeSlot list, whose elements must themselves be writable to a
        // Parcel.
        dest.writeList(this.timeSlots);
        dest.writeString(this.street);
        dest.writeStringList(this.pictures);
        dest.writeByte(this.isTopResult ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nrOfRatings);
        dest.writeByte(this.hasOldReservationForm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bibGourmand ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeString(this.description);
        dest.writeByte(this.isPremium ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessTypeId);
        dest.writeString(this.businessId);
        // writeValue records a type tag with the value, which allows a null coordinate; the read
        // side reads it back with readValue.
        dest.writeValue(this.lat);
        dest.writeByte(this.isClient ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.cuisines);
        dest.writeString(this.zip);
        dest.writeValue(this.lon);
        dest.writeString(this.avgRating1);
        dest.writeString(this.avgRating2);
        dest.writeString(this.avgRating3);
        dest.writeString(this.budgetPrice);
        dest.writeString(this.url);
        dest.writeString(this.cityUrl);
        dest.writeByte(this.hasTablebooker ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTakeAwayModule ? (byte) 1 : (byte) 0);
        // selected is included here, so a selection survives being passed between components even
        // though XML parsing never sets it.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.region);
        dest.writeString(this.fax);
        dest.writeList(this.menuTypeIds);
        dest.writeInt(this.nbrOfPromotions);
        dest.writeStringList(this.facilities);
        dest.writeList(this.accommodationIds);
        dest.writeList(this.paymentTypeIds);
        dest.writeString(this.closingDays);
        dest.writeString(this.gmScore);
        dest.writeInt(this.michelinStars);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected Business(Parcel in) {
        this.budgetId = in.readString();
        this.businessName = in.readString();
        this.nrOfMenus = in.readInt();
        this.phone = in.readString();
        this.boxNumber = in.readString();
        this.avgRatingCombined = in.readString();
        // readList fills a freshly created list, so a list written as null comes back empty rather
        // than null. The same applies to the three Integer id lists further down.
        this.timeSlots = new ArrayList<>();
        in.readList(this.timeSlots, TimeSlot.class.getClassLoader());
        this.street = in.readString();
        // createStringArrayList returns null for a list that was written as null, so for the
        // String lists a null stays null.
        this.pictures = in.createStringArrayList();
        this.isTopResult = in.readByte() != 0;
        this.nrOfRatings = in.readInt();
        this.hasOldReservationForm = in.readByte() != 0;
        this.bibGourmand = in.readByte() != 0;
        this.city = in.readString();
        this.description = in.readString();
        this.isPremium = in.readByte() != 0;
        this.businessTypeId = in.readString();
        this.businessId = in.readString();
        // Reads the Double written by writeValue, including a null, and casts it back.
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.isClient = in.readByte() != 0;
        this.cuisines = in.createStringArrayList();
        this.zip = in.readString();
        this.lon = (Double) in.readValue(Double.class.getClassLoader());
        this.avgRating1 = in.readString();
        this.avgRating2 = in.readString();
        this.avgRating3 = in.readString();
        this.budgetPrice = in.readString();
        this.url = in.readString();
        this.cityUrl = in.readString();
        this.hasTablebooker = in.readByte() != 0;
        this.hasTakeAwayModule = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.region = in.readString();
        this.fax = in.readString();
        // Same pattern as the time slots: the list is created first and then filled by readList
        // using the Integer class loader.
        this.menuTypeIds = new ArrayList<>();
        in.readList(this.menuTypeIds, Integer.class.getClassLoader());
        this.nbrOfPromotions = in.readInt();
        this.facilities = in.createStringArrayList();
        this.accommodationIds = new ArrayList<>();
        in.readList(this.accommodationIds, Integer.class.getClassLoader());
        this.paymentTypeIds = new ArrayList<>();
        in.readList(this.paymentTypeIds, Integer.class.getClassLoader());
        this.closingDays = in.readString();
        this.gmScore = in.readString();
        this.michelinStars = in.readInt();
    }
}
