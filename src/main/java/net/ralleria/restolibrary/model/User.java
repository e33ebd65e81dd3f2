/*
 * The user of the app: the id and token handed out by the login, whether the user is logged in,
 * and the profile details the details service returns.
 */
package net.ralleria.restolibrary.model;

import java.util.Date;

/**
 * A mutable holder that is not Parcelable or Serializable, with the login fields and the profile
 * fields side by side.
 */
public class User {

	private String id;
	/**
	 * token and id are set as a pair by whoever handles the login result. This class does not
	 * check that they match.
	 */
	private String token;
	/**
	 * validity has only a setter in this class, so nothing here compares it with the current time.
	 */
	private Date validity;
	/**
	 * isLogged defaults to false, so a fresh User counts as logged out until setIsLogged(true) is
	 * called.
	 */
	private boolean isLogged;
	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	private String gender;
	private String street;
	private String zip;
	private String city;
	private String phoneNumber;
	/**
	 * birthdate stays as the service's text, unlike validity, which is held as a Date.
	 */
	private String birthdate;
	/**
	 * lang is stored as given and is not checked against any list of languages.
	 */
	private String lang;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setValidity(Date validity) {
		this.validity = validity;
	}

	public boolean getIsLogged() {
		return isLogged;
	}

	public void setIsLogged(boolean isLogged) {
		this.isLogged = isLogged;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
