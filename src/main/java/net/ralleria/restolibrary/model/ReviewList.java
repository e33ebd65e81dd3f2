package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper that carries a list of Review through a Parcel. A null list written by
 * writeTypedList reads back as an empty list.
 */
public class ReviewList  implements Parcelable {
	
	private List<Review> list;


	public ReviewList(){
		
	}
	
	public ReviewList(Parcel parcel){
		readFromParcel(parcel);
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(list);
	}
	
	public void readFromParcel(Parcel parcel) {
		// readTypedList fills an existing list, so one is created first. When called on an
		// instance again, it reuses the list it already has.
		if (list == null){
			list = new ArrayList<Review>();
		}
		parcel.readTypedList(list, Review.CREATOR);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public ReviewList createFromParcel(Parcel parcel) {
			return new ReviewList(parcel);
		}

		@Override
		public ReviewList[] newArray(int size) {
			return new ReviewList[size];
		}
	};

	public List<Review> getList() {
		return list;
	}

	public void setList(List<Review> list) {
		this.list = list;
	}

}
