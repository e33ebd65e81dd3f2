/*
 * One search suggestion (a city or a business name) with its id.
 */
package net.ralleria.restolibrary.model;

public class Suggestion {

	private Integer id;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
