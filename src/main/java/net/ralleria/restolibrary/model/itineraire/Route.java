/*
 * One route of an itinerary: its area, its legs and the texts to show with it.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {

	private String copyrights;
	private String summary;
	private Bounds bounds;
	private List<Leg> legs;

	public void setCopyrights(String copyrights) {
		this.copyrights = copyrights;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public List<Leg> getLegs() {
		return legs;
	}

	public void setLegs(List<Leg> legs) {
		this.legs = legs;
	}
}
