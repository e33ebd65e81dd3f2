/*
 * One time slot of a service on a day ("HH:mm") and the places still free there ("0" = full).
 * Slots sort by time.
 */
package net.ralleria.restolibrary.model.business;

public class Services implements Comparable<Services> {

	private String time;
	private String availability;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	@Override
	public int compareTo(Services another) {
		return time.compareTo(another.getTime());
	}
}
