/*
 * The encoded points of a route or step line.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;

public class OverviewPolyline implements Serializable {

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
