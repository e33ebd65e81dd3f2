/*
 * One user review of a business, as the reviews service returns it; Parcelable so that the list
 * travels to the reviews screen. creationDate keeps the service text ("yyyy-MM-dd HH:mm:ss").
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Review goes into a Parcel field by field, in the same order in writeToParcel and in the
 * private constructor.
 */
public class Review implements Parcelable {

	private String reviewId;
	private String language;
	private String content;
	private String userDescription;
	private String userCity;
	private String userAge;
	private String title;
	/**
	 * creationDate is stored as text, not as a Date, and is never parsed here.
	 */
	private String creationDate;
	/**
	 * rating1 starts at 0f because both getRating1 and writeToParcel unbox it, and both need a
	 * non-null value.
	 */
	private Float rating1 = 0f;

	public Review() {
	}

	/**
	 * The reads must follow the order of writeToParcel exactly, or every later field gets the
	 * wrong value.
	 */
	private Review(Parcel in) {
		reviewId = in.readString();
		language = in.readString();
		content = in.readString();
		userDescription = in.readString();
		userCity = in.readString();
		userAge = in.readString();
		title = in.readString();
		creationDate = in.readString();
		// readFloat returns a primitive, so a review always comes back with a number here, never
		// null.
		rating1 = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(reviewId);
		out.writeString(language);
		out.writeString(content);
		out.writeString(userDescription);
		out.writeString(userCity);
		out.writeString(userAge);
		out.writeString(title);
		out.writeString(creationDate);
		// writeFloat takes a primitive, so rating1 is unboxed here and must not be null when the
		// review is parcelled.
		out.writeFloat(rating1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR is the field Android reads by name to rebuild reviews, for example inside
	 * ReviewList's readTypedList.
	 */
	public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
		public Review createFromParcel(Parcel in) {
			return new Review(in);
		}

		public Review[] newArray(int size) {
			return new Review[size];
		}
	};

	public void setReviewId(String reviewId) { this.reviewId = reviewId; }
	public void setLanguage(String language) { this.language = language; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUserDescription() { return userDescription; }
	public void setUserDescription(String userDescription) { this.userDescription = userDescription; }
	public void setUserCity(String userCity) { this.userCity = userCity; }
	public void setUserAge(String userAge) { this.userAge = userAge; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCreationDate() { return creationDate; }
	public void setCreationDate(String creationDate) { this.creationDate = creationDate; }
	/**
	 * This unboxes rating1, so it fails if setRating1(null) was called.
	 */
	public float getRating1() { return rating1; }
	public void setRating1(Float rating1) { this.rating1 = rating1; }
}
