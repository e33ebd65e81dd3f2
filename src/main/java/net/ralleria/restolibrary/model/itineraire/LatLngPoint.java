/*
 * A point of an itinerary (latitude, longitude); kept as plain numbers so that it serializes.
 */
package net.ralleria.restolibrary.model.itineraire;

import com.google.android.gms.maps.model.LatLng;
import java.io.Serializable;

public class LatLngPoint implements Serializable {

	private double lat;
	private double lng;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public LatLng toLatLng() {
		return new LatLng(lat, lng);
	}
}
