/*
 * One service of a business (breakfast, lunch, diner...) with its hours; serviceTypeId tells
 * which kind of service it is (1-7).
 */
package net.ralleria.restolibrary.model.business;

public class BusinessServices {

	private String fromTime;
	private String serviceId;
	private String toTime;
	private int serviceTypeId;

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public int getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
}
