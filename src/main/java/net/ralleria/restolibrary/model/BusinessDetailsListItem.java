/*
 * One cell of the business detail grid: its label and its icon.
 */
package net.ralleria.restolibrary.model;

import android.graphics.drawable.Drawable;

public class BusinessDetailsListItem {

	private String title;
	private Drawable icon;

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public BusinessDetailsListItem(String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
	}
}
