/*
 * Holds one picture path string and makes it Parcelable so it can pass through a Parcel; the path
 * is the only state written and read, so writeToParcel and readFromParcel must keep the same
 * single-string order.
 */
package net.ralleria.restolibrary.model.business;

import android.os.Parcel;
import android.os.Parcelable;

public class Picture implements Parcelable {

	private String picturePath;

	public String getPicturePath() {
		return picturePath;
	}

	public Picture setPicturePath(String picturePath) {
		this.picturePath = picturePath;
		return this;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	private Picture(Parcel in) {
		readFromParcel(in);
	}

	public Picture() {
		
	}

	public void readFromParcel(Parcel in) {
		picturePath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(picturePath);

	}

	public static final Creator CREATOR = new Creator() {
		public Picture createFromParcel(Parcel in) {
			return new Picture(in);
		}

		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};




}
