/*
 * Holds shared strings and formatters for building web-service requests and reading their replies.
 * The PARAM_ values are query-parameter names that already end in '='. They are joined with
 * FIRST_PARAM before the first one and NEXT_PARAM before each later one. The api/ values are
 * endpoint paths appended to a base URL, and the RETURN_ values are compared with status text
 * taken from replies. The SimpleDateFormat fields are single shared instances, each created once
 * when the class initializes.
 */
package net.ralleria.restolibrary.webservice;

import java.text.SimpleDateFormat;

import net.ralleria.restolibrary.application.LanguageUtils;

public class Constants {

	/**
	 * Letter case differs between entries (BusinessId= beside businessType=), so these strings
	 * must be used exactly as written.
	 */
	public static final String PARAM_RESERVATION_TOKEN = "reservationToken=";

	public static final String PARAM_RESERVATION_ID = "reservationId=";

	public static final String PARAM_API_TOKEN = "apiToken=";

	public static final String PARAM_ASSOCIATION = "association=";

	public static final String PARAM_CONTENT = "content=";

	public static final String PARAM_TITLE = "title=";

	public static final String PARAM_BUSINESS_ID = "BusinessId=";

	public static final String PARAM_MENU_TYPE_ID = "MenuTypeId=";

	public static final String PARAM_BUSINESS_TYPE = "businessType=";

	public static final String PARAM_NEIGHBOURHOOD = "neighbourhoods=";

	public final static String PARAM_KITCHEN = "cuisines=";

	public final static String PARAM_BUDGET = "budgets=";

	public final static String PARAM_ACCOMODATION = "facilities=";

	public final static String PARAM_SWLATITUDE = "SWLat=";

	public final static String PARAM_SWLONGITUDE = "SWLon=";

	public final static String PARAM_NELATITUDE = "NELat=";

	public final static String PARAM_NELONGITUDE = "NELon=";

	public final static String PARAM_FULLTEXT = "fullText=";

	public final static String PARAM_ORDER_BY = "orderBy=";

	public final static String PARAM_USER_TOKEN = "UserToken=";

	public final static String PARAM_USER_ID = "UserId=";

	public final static String PARAM_SERVICE_ID = "ServiceId=";

	public final static String PARAM_RESULTS_PER_PAGE = "resultsPerPage=";

	public final static String PARAM_PAGENUMBER = "pageNumber=";

	public final static String PARAM_LOCATION = "Location=";

	public final static String PARAM_ZIPCODE = "ZipCode=";

	public final static String PARAM_CITY = "City=";

	public final static String PARAM_STREET = "Street1=";

	public final static String PARAM_PHONENUMBER = "PhoneNumber=";

	public final static String PARAM_LANGUAGE = "Language=";

	public final static String PARAM_LANGUAGEID = "LanguageId=";

	public final static String PARAM_LASTNAME = "LastName=";

	public final static String PARAM_FIRSTNAME = "FirstName=";

	public final static String PARAM_LOGIN = "Login=";

	public final static String PARAM_USERNAME = "Username=";

	public final static String PARAM_PASSWORD = "Password=";

	public final static String PARAM_RATING1 = "rating1=";

	public final static String PARAM_RATING2 = "rating2=";

	public final static String PARAM_RATING3 = "rating3=";

	public final static String PARAM_LATITUDE = "lat=";

	public final static String PARAM_LONGITUDE = "lon=";

	public final static String PARAM_FB_TOKEN = "Fbtoken=";

	public final static String PARAM_FB_ID = "FbUid=";

	public final static String PARAM_EMAIL = "Email=";

	public final static String PARAM_BIRTHDATE = "BirthDate=";

	public final static String PARAM_GENDER = "Gender=";

	public final static String PARAM_AGREE_TERMS = "agreeTerms=";

	public final static String PARAM_STARS = "stars=";

	public final static String PARAM_OCCASION = "occasion=";

	public final static String PARAM_ATMOSPHERE = "atmospheres=";

	public final static String PARAM_PAYMENT = "payment=";

	public final static String PARAM_DATA_TYPE = "dataType=";

	public final static String PARAM_CLIENTS_ONLY = "clientsOnly=";

	public final static String PARAM_HAS_PROMOTION = "hasPromotion=";

	public final static String PARAM_PROMOTION_ID = "promotionId=";

	public final static String PARAM_DATE = "date=";

	public final static String PARAM_PARTY_SIZE = "partySize=";

	public final static String PARAM_ARRIVAL_TIME = "arrivalTime=";

	public final static String PARAM_FROM_DATE = "fromDate=";

	public final static String PARAM_TO_DATE = "toDate=";

	public final static String PARAM_REGION = "region=";

	public final static String LOGIN_PATH = "api/user/login/v1";

	public final static String LOGIN_FACEBOOK_PATH = "api/user/login/fb/v1";

	public static final String USER_GETDETAILS_PATH = "api/user/getDetails/v1";

	/**
	 * AbstractSetUserDetailLoader appends this directly onto the BASEURL resource string.
	 */
	public static final String USER_SETDETAILS_PATH = "api/user/setDetails/v1";

	public static final String USER_ADD_FAVOURITE_PATH = "api/user/addFavourite/v1";

	public static final String USER_REMOVE_FAVOURITE_PATH = "api/user/removeFavourite/v1";

	public static final String USER_GET_FAVOURITES_PATH = "api/user/getFavourites/v1";

	public static final String BUSINESS_SEARCH_PATH = "api/search/business/v1";

	public static final String BUSINESS_GETMENUTITLES_PATH = "api/business/getMenuTitles/v1";

	public static final String BUSINESS_GETMENU_PATH = "api/business/getMenu/v1";

	public static final String BUSINESS_GETREVIEWS_PATH = "api/business/getReviews/v1";

	public static final String BUSINESS_CREATE_REVIEW_PATH = "api/business/review/create/v1";

	public static final String BUSINESS_GET_DETAILS = "api/business/getDetails/v1";

	public static final String BUSINESS_GET_PROMOTIONS = "api/business/promotions/v1";

	public static final String GET_PARAMETERS_PATH = "api/search/parameters/v1";

	public static final String GET_SUGGESTION = "api/search/business/suggestion/v1";

	public static final String GET_SUGGESTION_CITY = "/api/search/city/suggestion/v1";

	public static final String GET_AVAILABILITY_PATH = "api/availability/services/v1";

	public static final String GET_AVAILABILITY_PER_SERVICE_PER_DAY_PATH = "api/availability/perServicePerDay/v1";

	public static final String GET_AVAILABILITY_PER_SERVICE_FOR_DAY_PATH = "api/availability/perServiceForDay/v1";

	public static final String CREATE_RESERVATION_PATH = "api/reservation/create/v1";

	public static final String CANCEL_RESERVATION_PATH = "api/reservation/cancel/v1";

	public static final String GET_RESERVATIONS_PATH = "api/reservation/list/v1";

	public static final String REGISTRATION_PATH = "api/user/register/v1";

	/**
	 * Compared with String.equals, so the match is exact and case-sensitive: "Success" would not
	 * count.
	 */
	public static final String RETURN_VALIDATION_SUCCESS = "success";

	/**
	 * When a reply carries this status, AbstractSetUserDetailLoader goes on to read the validation
	 * error codes that follow it.
	 */
	public static final String RETURN_VALIDATION_FAILED = "validation_failed";

	public static final String RETURN_ADD_FAVORITE_EXISTS = "FAVORITE_ALREADY_EXISTS";

	public static final String RETURN_REGISTRATION_USER_EXISTS = "USERNAME_ALREADY_EXISTS";

	public static final float HIGH_LEVEL = 1.5f;

	public static final float MEDIUM_LEVEL = 1f;

	public static final float LOW_LEVEL = 0.75f;

	/**
	 * Example: BUSINESS_GETMENU_PATH + FIRST_PARAM + PARAM_BUSINESS_ID + 12 + NEXT_PARAM +
	 * PARAM_MENU_TYPE_ID + 3 gives api/business/getMenu/v1?BusinessId=12&MenuTypeId=3.
	 */
	public static final String FIRST_PARAM = "?";

	public static final String NEXT_PARAM = "&";

	/**
	 * Built without a Locale argument, so it uses the default format locale at class
	 * initialization rather than LanguageUtils.getLocale().
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The locale from LanguageUtils.getLocale() is captured once when the class initializes, so a
	 * later change there does not reach these formatters. HH covers 0 to 23, so a time such as
	 * 18:30:00 matches.
	 */
	public static final SimpleDateFormat DATE_FORMAT_SERVICE_RETURN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageUtils.getLocale());

	/**
	 * Gives day, month and four-digit year, day first, separated by slashes.
	 */
	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_DAY = new SimpleDateFormat("dd/MM/yyyy", LanguageUtils.getLocale());

	/**
	 * Uses the same order as DATE_FORMAT_RESERVATION_DAY but with spaces, and MM keeps the month
	 * numeric.
	 */
	public static final SimpleDateFormat DATE_FORMAT_COMMENTS = new SimpleDateFormat("dd MM yyyy", LanguageUtils.getLocale());

	/**
	 * HH is the 24-hour clock, so five past seven in the evening formats as 19:05.
	 */
	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_HOUR = new SimpleDateFormat("HH:mm");

	/**
	 * MMM gives a short month name in the default locale, for example Jan for January in English.
	 */
	public static final SimpleDateFormat DATE_FORMAT_MONTH_AS_STRING = new SimpleDateFormat("MMM");

	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_YEAR_ONLY = new SimpleDateFormat("yyyy", LanguageUtils.getLocale());

	/**
	 * MM pads the month to two digits, so March formats as 03.
	 */
	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_MONTH_ONLY = new SimpleDateFormat("MM", LanguageUtils.getLocale());

	/**
	 * dd pads the day of the month to two digits, so the 5th formats as 05.
	 */
	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_DAY_ONLY = new SimpleDateFormat("dd", LanguageUtils.getLocale());

	/**
	 * The pattern here is "mm", so it formats the minutes of the hour.
	 */
	public static final SimpleDateFormat DATE_FORMAT_RESERVATION_MINUTE_ONLY = new SimpleDateFormat("mm", LanguageUtils.getLocale());

	public static String ORDERBY_RELEVANCE = "RELEVANCE";

	public static String ORDERBY_DISTANCE = "DISTANCE";

	/**
	 * Enlève le = à la fin du paramètre
	 */
	public static String getParamWithoutEquals(String param) {
		// Drops the last character whatever it is, so UserToken= becomes UserToken. An empty
		// string makes substring(0, -1) throw StringIndexOutOfBoundsException.
		return param.substring(0, param.length() - 1);
	}
}
