/*
 * One cuisine name of a business; Parcelable so that it travels inside a Business.
 */
package net.ralleria.restolibrary.model.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable wrapper around one string, so a Business can parcel its cuisines with
 * writeTypedList.
 */
public class Cuisine implements Parcelable {

	private String cuisine;

	public Cuisine() {
	}

	public String getCuisine() {
		return cuisine;
	}

	/**
	 * The setter returns this so that CREATOR can build and fill a Cuisine in one expression.
	 */
	public Cuisine setCuisine(String cuisine) {
		this.cuisine = cuisine;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the single string goes into the Parcel, and createFromParcel reads back exactly
		// that one value.
		out.writeString(cuisine);
	}

	public static final Parcelable.Creator<Cuisine> CREATOR = new Parcelable.Creator<Cuisine>() {
		public Cuisine createFromParcel(Parcel in) {
			return new Cuisine().setCuisine(in.readString());
		}

		public Cuisine[] newArray(int size) {
			return new Cuisine[size];
		}
	};
}
