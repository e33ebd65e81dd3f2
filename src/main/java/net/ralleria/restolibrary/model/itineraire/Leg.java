/*
 * One leg of a route, from its start address to its end address, made of steps.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable works only if each field's type is too. Text_Value_Object, LatLngPoint and Step are
 * Serializable, and the List passed to setSteps must be a serializable implementation as well.
 */
public class Leg implements Serializable {

	/**
	 * distance and duration each hold a display text and a number, which Text_Value_Object keeps
	 * as a pair.
	 */
	private Text_Value_Object distance;
	private Text_Value_Object duration;
	private String start_address;
	private String end_address;
	/**
	 * The two ends are LatLngPoint rather than LatLng so that the leg stays serializable.
	 */
	private LatLngPoint start_location;
	private LatLngPoint end_location;
	/**
	 * steps stays null until setSteps is called, so callers of getSteps must handle null.
	 */
	private List<Step> steps;

	public void setDistance(Text_Value_Object distance) {
		this.distance = distance;
	}

	public Text_Value_Object getDuration() {
		return duration;
	}

	public void setDuration(Text_Value_Object duration) {
		this.duration = duration;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public void setStart_location(LatLngPoint start_location) {
		this.start_location = start_location;
	}

	public void setEnd_location(LatLngPoint end_location) {
		this.end_location = end_location;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
}
