/*
 * One facility name of a business; Parcelable so that it travels inside a Business.
 */
package net.ralleria.restolibrary.model.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable wrapper around one string, so a Business can parcel its facilities with
 * writeTypedList.
 */
public class Facility implements Parcelable {

	private String facility;

	public Facility() {
	}

	public String getFacility() {
		return facility;
	}

	/**
	 * The setter returns this so that CREATOR can create and fill a Facility in one expression.
	 */
	public Facility setFacility(String facility) {
		this.facility = facility;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes just the one string, which createFromParcel reads back with a single readString.
		out.writeString(facility);
	}

	public static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
		public Facility createFromParcel(Parcel in) {
			return new Facility().setFacility(in.readString());
		}

		public Facility[] newArray(int size) {
			return new Facility[size];
		}
	};
}
