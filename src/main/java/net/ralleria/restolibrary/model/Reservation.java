/*
 * One table reservation of the logged-in user, as the reservation list service returns it;
 * the business it is for is looked up afterwards and set here.
 */
package net.ralleria.restolibrary.model;

import java.util.Date;

/**
 * A plain holder that is filled setter by setter and is not Parcelable. Most fields have only a
 * setter in this class.
 */
public class Reservation {

	/**
	 * Arrival and creation times are stored as Date objects, while partySize and the ids stay as
	 * strings.
	 */
	private Date arrivalTime;
	private Date creationTime;
	private String businessId;
	private String email;
	private String firstName;
	private String lastName;
	private String gender;
	private String language;
	/**
	 * partySize is kept as the service's text and is not checked as a number here.
	 */
	private String partySize;
	private String phoneNumber;
	private String id;
	private String token;
	private String serviceId;
	private String status;
	private String userComment;
	/**
	 * business stays null until setBusiness is called, so callers of getBusiness must handle null.
	 */
	private Business business;

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(Date arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPartySize() {
		return partySize;
	}

	public void setPartySize(String partySize) {
		this.partySize = partySize;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public Business getBusiness() {
		return business;
	}

	/**
	 * The same Business instance is kept, not a copy, so later changes to it show through this
	 * reservation.
	 */
	public void setBusiness(Business business) {
		this.business = business;
	}
}
