/*
 * One instruction of a leg (HTML text), with its distance, duration, ends and travel mode.
 */
package net.ralleria.restolibrary.model.itineraire;

import java.io.Serializable;

/**
 * One step of a leg. Every field type is String, Text_Value_Object, LatLngPoint or
 * OverviewPolyline, and each of these is serializable, so a whole route can be serialized.
 */
public class Step implements Serializable {

	/**
	 * distance and duration each pair a display text with a number that this class never reads.
	 */
	private Text_Value_Object distance;
	private Text_Value_Object duration;
	private LatLngPoint start_location;
	private LatLngPoint end_location;
	/**
	 * html_instructions holds HTML markup, so it must be rendered as HTML rather than shown as
	 * plain text.
	 */
	private String html_instructions;
	private String maneuver;
	/**
	 * polyline holds the step's line only in encoded form, and nothing in this class decodes it.
	 */
	private OverviewPolyline polyline;
	/**
	 * travel_mode is a plain string and is not checked against any fixed set of values here.
	 */
	private String travel_mode;

	public Text_Value_Object getDistance() {
		return distance;
	}

	public void setDistance(Text_Value_Object distance) {
		this.distance = distance;
	}

	public Text_Value_Object getDuration() {
		return duration;
	}

	public void setDuration(Text_Value_Object duration) {
		this.duration = duration;
	}

	public void setStart_location(LatLngPoint start_location) {
		this.start_location = start_location;
	}

	public void setEnd_location(LatLngPoint end_location) {
		this.end_location = end_location;
	}

	public String getHtml_instructions() {
		return html_instructions;
	}

	public void setHtml_instructions(String html_instructions) {
		this.html_instructions = html_instructions;
	}

	public void setManeuver(String maneuver) {
		this.maneuver = maneuver;
	}

	public void setPolyline(OverviewPolyline polyline) {
		this.polyline = polyline;
	}

	public String getTravel_mode() {
		return travel_mode;
	}

	public void setTravel_mode(String travel_mode) {
		this.travel_mode = travel_mode;
	}
}
