/*
 * Availability of one service of a business on one day (date "yyyy-MM-dd").
 */
package net.ralleria.restolibrary.model.business;

/**
 * A write-mostly holder: only date can be read back in this class, and the other values are set
 * but have no getters.
 */
public class BusinessAvailability {

	private String fromTime;
	private String serviceId;
	private String toTime;
	private String date;
	/**
	 * maxAvailability stays a string and is not parsed here.
	 */
	private String maxAvailability;
	/**
	 * serviceTypeId is a primitive int, so it reads 0 when never set.
	 */
	private int serviceTypeId;

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMaxAvailability(String maxAvailability) {
		this.maxAvailability = maxAvailability;
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
}
