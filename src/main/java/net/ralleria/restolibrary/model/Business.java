/*
 * One restaurant as the XML web services describe it (search, details and favourites). Parcelable,
 * because it travels in the intents between the screens. Text fields that the screens compare
 * with equals() start as "" (counters as "0"), the lists start empty.
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.ralleria.restolibrary.model.business.Cuisine;
import net.ralleria.restolibrary.model.business.Facility;
import net.ralleria.restolibrary.model.business.PaymentTypeId;
import net.ralleria.restolibrary.model.business.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Counters such as numberOfPromotions and numberOfMenu stay strings here, and only isPositive
 * turns them into numbers. The coordinates and ratings are boxed Float, so they can hold null.
 */
public class Business implements Parcelable {

	private String id;
	private String typeId;
	private String name;
	private String street;
	private String boxNumber;
	private String zip;
	private String city;
	/**
	 * The "" default makes hasPhoneNumber false for a new Business. After a Parcel round trip the
	 * field holds whatever was written, and that can be null if setPhone(null) was called.
	 */
	private String phone = "";
	private String fax;
	private String url;
	/**
	 * The four lists are created at declaration because the Parcel constructor's readTypedList
	 * adds into the list it is given rather than creating one.
	 */
	private List<Cuisine> cuisinesList = new ArrayList<Cuisine>();
	private ArrayList<Picture> picturesList = new ArrayList<Picture>();
	private ArrayList<Facility> facilityList = new ArrayList<Facility>();
	private List<PaymentTypeId> paymentTypeIdList = new ArrayList<PaymentTypeId>();
	/**
	 * lat and lng have no default and stay null until set. writeValue and readValue carry that
	 * null through the Parcel, which writeFloat could not.
	 */
	private Float lat;
	private Float lng;
	/**
	 * getAvgRating1 unboxes this field to a float, so it must not be null when read. The 0f
	 * default covers a Business that never had a rating set.
	 */
	private Float avgRating1 = 0f;
	private Float avgRating2 = 0f;
	private Float avgRating3 = 0f;
	/**
	 * A "0" default makes hasPromotions and hasMenu return false until a setter stores a positive
	 * count.
	 */
	private String numberOfRatings = "0";
	private String numberOfPromotions = "0";
	private String numberOfMenu = "0";
	private boolean hasRestobookings;
	private String closingDays = "";
	private String budgetId = "";
	private String description = "";
	private String firstPromotionDescription = "";
	private String michelinRating = "0";

	public Business() {
	}

	/**
	 * This constructor reads the fields in exactly the order writeToParcel writes them. A field
	 * added, removed or moved in only one of the two shifts every later read onto the wrong value.
	 */
	private Business(Parcel in) {
		id = in.readString();
		typeId = in.readString();
		name = in.readString();
		street = in.readString();
		boxNumber = in.readString();
		zip = in.readString();
		city = in.readString();
		phone = in.readString();
		fax = in.readString();
		url = in.readString();
		in.readTypedList(cuisinesList, Cuisine.CREATOR);
		in.readTypedList(picturesList, Picture.CREATOR);
		in.readTypedList(facilityList, Facility.CREATOR);
		in.readTypedList(paymentTypeIdList, PaymentTypeId.CREATOR);
		// Reading with the Float class loader gives back the Float, or null, that writeValue
		// wrote, so the cast holds.
		lat = (Float) in.readValue(Float.class.getClassLoader());
		lng = (Float) in.readValue(Float.class.getClassLoader());
		avgRating1 = (Float) in.readValue(Float.class.getClassLoader());
		avgRating2 = (Float) in.readValue(Float.class.getClassLoader());
		avgRating3 = (Float) in.readValue(Float.class.getClassLoader());
		numberOfRatings = in.readString();
		numberOfPromotions = in.readString();
		numberOfMenu = in.readString();
		// Anything other than 1 reads as false. This matches the 1 or 0 that writeToParcel writes.
		hasRestobookings = in.readInt() == 1;
		closingDays = in.readString();
		budgetId = in.readString();
		description = in.readString();
		firstPromotionDescription = in.readString();
		michelinRating = in.readString();
	}

	/**
	 * Any change to the order here must be made in the Parcel constructor as well.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(typeId);
		out.writeString(name);
		out.writeString(street);
		out.writeString(boxNumber);
		out.writeString(zip);
		out.writeString(city);
		out.writeString(phone);
		out.writeString(fax);
		out.writeString(url);
		out.writeTypedList(cuisinesList);
		out.writeTypedList(picturesList);
		out.writeTypedList(facilityList);
		out.writeTypedList(paymentTypeIdList);
		out.writeValue(lat);
		out.writeValue(lng);
		out.writeValue(avgRating1);
		out.writeValue(avgRating2);
		out.writeValue(avgRating3);
		out.writeString(numberOfRatings);
		out.writeString(numberOfPromotions);
		out.writeString(numberOfMenu);
		out.writeInt(hasRestobookings ? 1 : 0);
		out.writeString(closingDays);
		out.writeString(budgetId);
		out.writeString(description);
		out.writeString(firstPromotionDescription);
		out.writeString(michelinRating);
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors or other special objects.
		return 0;
	}

	/**
	 * Android looks up this static field by the name CREATOR when it rebuilds a Business from an
	 * intent extra or a typed list.
	 */
	public static final Parcelable.Creator<Business> CREATOR = new Parcelable.Creator<Business>() {
		public Business createFromParcel(Parcel in) {
			return new Business(in);
		}

		public Business[] newArray(int size) {
			return new Business[size];
		}
	};

	/** URL of the first picture, or null when the business has none. */
	public String getFirstPicture() {
		// The null check covers a list set to null through setPicturesList. For pictures [a, b] it
		// returns a's path.
		return picturesList == null || picturesList.isEmpty() ? null : picturesList.get(0).getPicturePath();
	}

	/**
	 * For example "3" or " 2 " gives true, while "0", "", "abc" and null give false.
	 */
	public boolean hasPromotions() {
		return isPositive(numberOfPromotions);
	}

	public boolean hasMenu() {
		return isPositive(numberOfMenu);
	}

	public boolean hasPhoneNumber() {
		// A phone of "   " trims to an empty string, so the business counts as having no number.
		return phone != null && phone.trim().length() > 0;
	}

	public boolean hasRestobookings() {
		return hasRestobookings;
	}

	/**
	 * The value is trimmed before parsing. Text that is not a whole number, or is beyond the int
	 * range such as "99999999999", throws NumberFormatException and counts as not positive.
	 */
	private static boolean isPositive(String number) {
		try {
			return number != null && Integer.parseInt(number.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getBoxNumber() { return boxNumber; }
	public void setBoxNumber(String boxNumber) { this.boxNumber = boxNumber; }
	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setFax(String fax) { this.fax = fax; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public List<Cuisine> getCuisinesList() { return cuisinesList; }
	public void setCuisinesList(List<Cuisine> cuisinesList) { this.cuisinesList = cuisinesList; }
	public ArrayList<Picture> getPicturesList() { return picturesList; }
	public void setPicturesList(ArrayList<Picture> picturesList) { this.picturesList = picturesList; }
	public List<Facility> getFacilityList() { return facilityList; }
	public void setFacilityList(ArrayList<Facility> facilityList) { this.facilityList = facilityList; }
	public List<PaymentTypeId> getPaymentTypeIdList() { return paymentTypeIdList; }
	public void setPaymentTypeIdList(List<PaymentTypeId> paymentTypeIdList) { this.paymentTypeIdList = paymentTypeIdList; }
	public Float getLat() { return lat; }
	public void setLat(Float lat) { this.lat = lat; }
	public Float getLng() { return lng; }
	public void setLng(Float lng) { this.lng = lng; }
	/**
	 * This unboxes avgRating1, so it throws NullPointerException if setAvgRating1(null) was called
	 * before.
	 */
	public float getAvgRating1() { return avgRating1; }
	public void setAvgRating1(Float avgRating1) { this.avgRating1 = avgRating1; }
	public void setAvgRating2(Float avgRating2) { this.avgRating2 = avgRating2; }
	public void setAvgRating3(Float avgRating3) { this.avgRating3 = avgRating3; }
	public String getNumberOfRatings() { return numberOfRatings; }
	public void setNumberOfRatings(String numberOfRatings) { this.numberOfRatings = numberOfRatings; }
	public void setNumberOfPromotions(String numberOfPromotions) { this.numberOfPromotions = numberOfPromotions; }
	public void setNumberOfMenu(String numberOfMenu) { this.numberOfMenu = numberOfMenu; }
	public void setHasRestobookings(boolean hasRestobookings) { this.hasRestobookings = hasRestobookings; }
	public String getClosingDays() { return closingDays; }
	public void setClosingDays(String closingDays) { this.closingDays = closingDays; }
	public String getBudgetId() { return budgetId; }
	public void setBudgetId(String budgetId) { this.budgetId = budgetId; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getFirstPromotionDescription() { return firstPromotionDescription; }
	public void setFirstPromotionDescription(String firstPromotionDescription) { this.firstPromotionDescription = firstPromotionDescription; }
	public String getMichelinRating() { return michelinRating; }
	public void setMichelinRating(String michelinRating) { this.michelinRating = michelinRating; }
}
