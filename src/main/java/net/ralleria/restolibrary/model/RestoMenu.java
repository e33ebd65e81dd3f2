/*
 * The content of one menu: HTML text for a "cms" menu, a URL for the other types.
 */
package net.ralleria.restolibrary.model;

public class RestoMenu {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
