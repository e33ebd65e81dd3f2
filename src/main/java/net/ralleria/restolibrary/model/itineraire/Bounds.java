/*
 * Serializable holder for a rectangular area given by its north-east and south-west corner points;
 * both start null and are set only through the setters.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;

public class Bounds implements Serializable {

	private LatLngPoint northeast;
	private LatLngPoint southwest;

	public LatLngPoint getNortheast() {
		return northeast;
	}

	public void setNortheast(LatLngPoint northeast) {
		this.northeast = northeast;
	}

	public LatLngPoint getSouthwest() {
		return southwest;
	}

	public void setSouthwest(LatLngPoint southwest) {
		this.southwest = southwest;
	}
}
