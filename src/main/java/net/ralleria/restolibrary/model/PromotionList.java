/*
 * Wraps a list of Promotion so the whole list can be sent through a Parcel. writeToParcel writes
 * it as a typed list, and the Parcel constructor reads it back in the same order through
 * Promotion.CREATOR.
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PromotionList  implements Parcelable {
	
	private List<Promotion> list;


	public PromotionList(){
		
	}
	
	public PromotionList(Parcel parcel){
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
		// The no-argument constructor leaves the list null, so reading creates it before
		// readTypedList fills it.
		if (list == null){
			list = new ArrayList<Promotion>();
		}
		parcel.readTypedList(list, Promotion.CREATOR);
	}
	
	/**
	 * Used by Android to rebuild instances from a Parcel; each call goes through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public PromotionList createFromParcel(Parcel parcel) {
			return new PromotionList(parcel);
		}

		@Override
		public PromotionList[] newArray(int size) {
			return new PromotionList[size];
		}
	};

	public List<Promotion> getList() {
		return list;
	}

	public void setList(List<Promotion> list) {
		this.list = list;
	}

}
