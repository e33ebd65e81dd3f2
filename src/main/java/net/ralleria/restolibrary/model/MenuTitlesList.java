/*
 * Wraps a list of MenuTitle so the whole list can be sent through a Parcel. writeToParcel writes
 * it as a typed list, and the Parcel constructor reads it back in the same order through
 * MenuTitle.CREATOR.
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MenuTitlesList implements Parcelable {

	private List<MenuTitle> list;

	public MenuTitlesList() {

	}

	public MenuTitlesList(Parcel parcel) {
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
		if (list == null) {
			list = new ArrayList<MenuTitle>();
		}
		parcel.readTypedList(list, MenuTitle.CREATOR);
	}

	/**
	 * Used by Android to rebuild instances from a Parcel; each call goes through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public MenuTitlesList createFromParcel(Parcel parcel) {
			return new MenuTitlesList(parcel);
		}

		@Override
		public MenuTitlesList[] newArray(int size) {
			return new MenuTitlesList[size];
		}
	};

	public List<MenuTitle> getList() {
		return list;
	}

	public void setList(List<MenuTitle> list) {
		this.list = list;
	}

}
