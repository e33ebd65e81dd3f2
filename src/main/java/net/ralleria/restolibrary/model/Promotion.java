/*
 * One promotion of a business; Parcelable so that the list travels to the booking screens.
 * A promotion is valid while today lies between its from and to dates ("yyyy-MM-dd", a time part
 * after the date is ignored); a missing date leaves that side open.
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Promotion implements Parcelable {

	private String id;
	private String title;
	private String description;
	private String fromDate;
	private String toDate;

	public Promotion() {
	}

	private Promotion(Parcel in) {
		id = in.readString();
		title = in.readString();
		description = in.readString();
		fromDate = in.readString();
		toDate = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(fromDate);
		out.writeString(toDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
		public Promotion createFromParcel(Parcel in) {
			return new Promotion(in);
		}

		public Promotion[] newArray(int size) {
			return new Promotion[size];
		}
	};

	public boolean getIsValid() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return (day(fromDate) == null || day(fromDate).compareTo(today) <= 0)
				&& (day(toDate) == null || day(toDate).compareTo(today) >= 0);
	}

	private static String day(String date) {
		return date == null || date.length() < 10 ? null : date.substring(0, 10);
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public void setFromDate(String fromDate) { this.fromDate = fromDate; }
	public void setToDate(String toDate) { this.toDate = toDate; }
}
