/*
 * One menu of a business: its id, its title and its type ("cms" = HTML content, "url", "pdf" or
 * "file" = a document address); Parcelable so that the list travels to the menu titles screen.
 */
package net.ralleria.restolibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuTitle implements Parcelable {

	private String menuTypeId;
	private String title;
	private String type;

	public MenuTitle() {
	}

	private MenuTitle(Parcel in) {
		menuTypeId = in.readString();
		title = in.readString();
		type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(menuTypeId);
		out.writeString(title);
		out.writeString(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MenuTitle> CREATOR = new Parcelable.Creator<MenuTitle>() {
		public MenuTitle createFromParcel(Parcel in) {
			return new MenuTitle(in);
		}

		public MenuTitle[] newArray(int size) {
			return new MenuTitle[size];
		}
	};

	public String getMenuTypeId() { return menuTypeId; }
	public void setMenuTypeId(String menuTypeId) { this.menuTypeId = menuTypeId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
