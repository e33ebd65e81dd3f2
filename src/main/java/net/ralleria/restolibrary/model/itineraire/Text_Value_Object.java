/*
 * A distance or duration: the text to show and its value (metres or seconds).
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;

public class Text_Value_Object implements Serializable {

	private String text;
	private int value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
