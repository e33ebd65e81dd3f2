/*
 * Sends every request of the app through one Volley queue, held by a process-wide instance built
 * on the application context. The url and restoUrl helpers turn a path plus name, value pairs into
 * an address under the configurable base URL; restoUrl also adds Language and apiToken for the
 * search API. The json helper builds request bodies from the same kind of pairs. Each request
 * passes through add, which sets one timeout, no retries and no caching before queueing it. Search
 * calls hand back raw strings and account and booking calls hand back JSON, while a few calls
 * parse the answer into an object before calling the listener.
 */
package be.syderel.restobe.webservices;

import android.content.Context;
import android.net.Uri;

import be.syderel.restobe.dto.myresto.FacebookUser;
import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.RegistrationUser;
import be.syderel.restobe.dto.resto.ListsBusinessesResponse;
import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.reservations.MyReservationsResponse;
import be.syderel.restobe.utils.Constants;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.urls.SearchBusinessURLBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call to the three back ends (see WebserviceConstants). Answers are delivered on the main
 * thread; the ...Synchronous calls block the calling (paging) thread and return null on any failure.
 */
public class Webservices {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static Webservices sInstance;

    private final Context mContext;
    private final RequestQueue mRequestQueue;

    private Webservices(Context context) {
        // The application context is kept rather than the caller's, so the long-lived instance
        // never holds on to an Activity; the queue is started only here.
        mContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * synchronized so two threads calling at once can't build two instances with two request
     * queues.
     */
    public static synchronized Webservices getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Webservices(context);
        }
        return sInstance;
    }

    /**
     * Upper-cases the stored language preference, so a stored "fr" goes out as "FR".
     */
    private String getLanguage() {
        return PreferencesHelper.getLanguage(mContext).toUpperCase();
    }

    /**
     * A URL under the base URL with the given query (name, value pairs; null values are left out).
     */
    private static String url(String path, Object... query) {
        // appendEncodedPath keeps the slashes of paths such as myresto/api/user as separate
        // segments, and getBaseUrl always ends in a slash. query alternates names and values: the
        // count must be even, since an odd count makes query[i + 1] throw
        // ArrayIndexOutOfBoundsException, and each name must be a String.
        Uri.Builder builder = Uri.parse(WebserviceConstants.getBaseUrl()).buildUpon().appendEncodedPath(path);
        for (int i = 0; i < query.length; i += 2) {
            // A null value drops the whole pair; other values go through String.valueOf. For
            // example, url(TABLEBOOKER_AVAILABLE_DAYS, "id", "42", "guests", 2, "promotion", null)
            // gives the base URL plus tablebooker/api/availability/days?id=42&guests=2.
            if (query[i + 1] != null) {
                builder.appendQueryParameter((String) query[i], String.valueOf(query[i + 1]));
            }
        }
        return builder.build().toString();
    }

    /**
     * A URL of the restaurant search API, which also takes the language and the API token.
     */
    private String restoUrl(String path, Object... query) {
        // Builds the plain URL first and parses it back to append Language and apiToken after the
        // caller's pairs, so they are always the last two parameters.
        return Uri.parse(url(path, query)).buildUpon().appendQueryParameter("Language", getLanguage())
                .appendQueryParameter("apiToken", be.syderel.restobe.webservice.Constants.API_TOKEN).build().toString();
    }

    private <T> void add(Request<T> request) {
        // No retry: a repeated POST would book or register twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.Webservices.WEBSERVICE_TIMEOUT, 0, 1f));
        // Turning off the cache makes each call reach the server, so repeated GETs are never
        // answered from Volley's cache.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    private void getString(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(new StringRequest(Request.Method.GET, url, listener, errorListener));
    }

    /**
     * One RequestFuture serves as both listener and error listener, and the wait is capped at the
     * same timeout as the request. Any failure ends in null: a Volley error wrapped in
     * ExecutionException, a timeout or an interruption. Volley delivers answers on the main
     * thread, so a call made there would wait for a delivery it blocks itself and end in the
     * timeout.
     */
    private String getStringSynchronous(String url) {
        RequestFuture<String> future = RequestFuture.newFuture();
        add(new StringRequest(Request.Method.GET, url, future, future));
        try {
            return future.get(Constants.Webservices.WEBSERVICE_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A GET carries no body, hence the null request object; the answer must parse as a JSON object
     * or the error listener gets a ParseError.
     */
    private void getJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        add(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    private void postJson(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        add(new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener));
    }

    /**
     * fields alternates keys and values like url's query, but a null value is kept as
     * JSONObject.NULL, so the key still appears, as in "promotion_id": null. A nested JSONObject
     * is stored as an object. A JSONException, such as the one for a NaN double, is rethrown
     * unchecked as IllegalArgumentException.
     */
    private static JSONObject json(Object... fields) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1] == null ? JSONObject.NULL : fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String promotionId(TableBookerPromotion promotion) {
        // A null promotion gives a null id, which url leaves out of the query and json sends as an
        // explicit null.
        return promotion != null ? promotion.getId() : null;
    }

    // Restaurant search API (XML)

    public void loadSearchResponse(SearchBusinessURLBuilder urlBuilder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The builder holds every filter; only the language is supplied here, at call time.
        getString(urlBuilder.build(getLanguage()), listener, errorListener);
    }

    public String loadSearchResponseSynchronous(SearchBusinessURLBuilder urlBuilder) {
        return getStringSynchronous(urlBuilder.build(getLanguage()));
    }

    public void loadBusinessDetails(String businessId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.BUSINESS_DETAILS, "BusinessId", businessId), listener, errorListener);
    }

    public void loadBusinessMenus(String businessId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.BUSINESS_MENU_TITLES, "BusinessId", businessId), listener, errorListener);
    }

    public void loadBusinessMenuDetails(String businessId, String menuTypeId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.BUSINESS_MENU, "BusinessId", businessId, "MenuTypeId", menuTypeId), listener, errorListener);
    }

    /**
     * Reviews come newest first, so the latest one is the only review of page 1 with one per page.
     */
    public void loadLastBusinessReview(String businessId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.BUSINESS_REVIEWS, "BusinessId", businessId, "pageNumber", 1, "resultsPerPage", 1), listener, errorListener);
    }

    public String loadBusinessReviewsSynchronous(String businessId, int page) {
        // page goes out as pageNumber, with NUMBER_OF_ITEMS_PER_SEARCH_PAGE reviews per page.
        return getStringSynchronous(restoUrl(WebserviceConstants.BUSINESS_REVIEWS, "BusinessId", businessId, "pageNumber", page,
                "resultsPerPage", Constants.UI.NUMBER_OF_ITEMS_PER_SEARCH_PAGE));
    }

    public void loadListsNames(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.LISTS_NAMES), listener, errorListener);
    }

    /**
     * Shared by the asynchronous and the blocking list load, so both ask for the same page. Null
     * coordinates leave lat and lon out of the query.
     */
    private String listsBusinessesUrl(String listId, Double latitude, Double longitude, int page) {
        return restoUrl(WebserviceConstants.LISTS_BUSINESSES, "listId", listId, "lat", latitude, "lon", longitude, "pageNumber", page,
                "resultsPerPage", Constants.UI.NUMBER_OF_ITEMS_PER_LISTS_BUSINESS);
    }

    public void loadListsBusinesses(String listId, Double latitude, Double longitude, int page,
                                    final Response.Listener<ListsBusinessesResponse> listener, final Response.ErrorListener errorListener) {
        getString(listsBusinessesUrl(listId, latitude, longitude, page), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ListsBusinessesResponse listsResponse;
                // Parsing runs in the response callback on the main thread. A parse failure
                // becomes a ParseError for the error listener, and the return stops the success
                // listener from also running, so the caller gets exactly one of the two callbacks.
                try {
                    listsResponse = ListsBusinessesResponse.parseListsResponse(response);
                } catch (Exception e) {
                    errorListener.onErrorResponse(new ParseError(e));
                    return;
                }
                listener.onResponse(listsResponse);
            }
        }, errorListener);
    }

    public ListsBusinessesResponse loadListsBusinessesSynchronous(String listId, Double latitude, Double longitude, int page) {
        String response = getStringSynchronous(listsBusinessesUrl(listId, latitude, longitude, page));
        try {
            // A failed request (null from getStringSynchronous) and a parse error both end in
            // null, so the caller can't tell them apart.
            return response != null ? ListsBusinessesResponse.parseListsResponse(response) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The answer is a JSON array of {name, location, id, type}.
     */
    public void loadRestaurantAndLocationSuggestions(String text, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getString(restoUrl(WebserviceConstants.SEARCH_SUGGESTIONS, "query", text), listener, errorListener);
    }

    /**
     * The answer holds &lt;status&gt;success&lt;/status&gt;, or create_failed when the email is taken.
     */
    public void createUser(final RegistrationUser registrationUser, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // StringRequest sends no body of its own, so getBodyContentType and getBody are overridden
        // to post the user as UTF-8 JSON while the answer is still read as a string.
        add(new StringRequest(Request.Method.POST, restoUrl(WebserviceConstants.USER_CREATE), listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return registrationUser.getAsJson().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        });
    }

    // User-account API (JSON); users are known by their email

    /**
     * An unknown email answers a body that is no JSON object, which reaches the error listener as a
     * ParseError caused by a JSONException.
     */
    public void getUser(String email, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getJson(url(WebserviceConstants.MY_RESTO_USER, "email", email), listener, errorListener);
    }

    /**
     * Creates or updates the user with that email; answers the stored user.
     */
    public void updateUser(MyRestoUser user, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postJson(url(WebserviceConstants.MY_RESTO_USER_UPDATE), user.getAsJson(), listener, errorListener);
    }

    /**
     * Overloads the registration createUser but targets the account API, posts JSON and answers a
     * JSONObject instead of a string.
     */
    public void createUser(FacebookUser facebookUser, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postJson(url(WebserviceConstants.MY_RESTO_USER_CREATE_FACEBOOK), facebookUser.getAsJson(), listener, errorListener);
    }

    public void loginFacebookUser(FacebookUser facebookUser, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postJson(url(WebserviceConstants.MY_RESTO_LOGIN_FACEBOOK), facebookUser.getAsJson(), listener, errorListener);
    }

    /**
     * Answers the user; a wrong email or password answers HTTP 500.
     */
    public void login(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Both fields go in a JSON body; a null password is sent as an explicit JSON null rather
        // than left out.
        postJson(url(WebserviceConstants.MY_RESTO_LOGIN), json("username", username, "password", password), listener, errorListener);
    }

    public void getUserBusinessesLists(String email, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The lists endpoint answers a JSON array, so a JsonArrayRequest is used instead of
        // getJson.
        add(new JsonArrayRequest(Request.Method.GET, url(WebserviceConstants.MY_RESTO_LISTS, "email", email), null, listener, errorListener));
    }

    /**
     * listType is FAVORITE, WISH_LIST or BEEN_THERE.
     */
    public void addOrRemoveFromList(boolean add, String email, String listType, String businessId,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The boolean only picks the endpoint; both endpoints get the same body, with listType
        // under the key favoriteType.
        postJson(url(add ? WebserviceConstants.MY_RESTO_LISTS_ADD : WebserviceConstants.MY_RESTO_LISTS_REMOVE),
                json("email", email, "businessId", businessId, "favoriteType", listType), listener, errorListener);
    }

    // Table booking API (JSON)

    /**
     * Answers {"tablebooker_id": id}, with null when the restaurant can't be booked.
     */
    public void loadTableBookerIdFromRestoId(String restoId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getJson(url(WebserviceConstants.TABLEBOOKER_ID, "resto_id", restoId), listener, errorListener);
    }

    public void loadTableBookerRestaurantInfo(String tableBookerId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // id is the booking-side id that loadTableBookerIdFromRestoId returns for a restaurant
        // search id.
        getJson(url(WebserviceConstants.TABLEBOOKER_RESTAURANT, "id", tableBookerId), listener, errorListener);
    }

    public void loadTableBookerRestaurantPromotions(String tableBookerId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getJson(url(WebserviceConstants.TABLEBOOKER_PROMOTIONS, "id", tableBookerId), listener, errorListener);
    }

    public void loadTableBookerMenus(String tableBookerId, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Menus come as a JSON array, hence JsonArrayRequest rather than getJson.
        add(new JsonArrayRequest(Request.Method.GET, url(WebserviceConstants.TABLEBOOKER_MENUS, "id", tableBookerId), null,
                listener, errorListener));
    }

    public void loadMenuItems(String menuId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getJson(url(WebserviceConstants.TABLEBOOKER_MENU, "id", menuId), listener, errorListener);
    }

    /**
     * The bookable days from fromDate to toDate (both yyyy-MM-dd), as epoch seconds.
     */
    public void loadAvailableDays(String fromDate, int guests, String tableBookerId, String toDate, TableBookerPromotion promotion,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // guests is sent as its decimal string; with no promotion, the promotion parameter is left
        // out.
        getJson(url(WebserviceConstants.TABLEBOOKER_AVAILABLE_DAYS, "id", tableBookerId, "guests", guests, "from", fromDate, "to", toDate,
                "promotion", promotionId(promotion)), listener, errorListener);
    }

    /**
     * The bookable time slots (epoch seconds) of a day given as the epoch seconds of its UTC midnight.
     */
    public void loadAvailableHours(String tableBookerId, int guests, String day, TableBookerPromotion promotion,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // day is passed through as a string of epoch seconds, such as "1700006400" for a UTC
        // midnight, with no conversion.
        getJson(url(WebserviceConstants.TABLEBOOKER_AVAILABLE_HOURS, "id", tableBookerId, "guests", guests, "day", day,
                "promotion", promotionId(promotion)), listener, errorListener);
    }

    public void checkReservation(String deviceId, int guests, String tableBookerId, String timeslot, TableBookerPromotion promotion,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike the GETs, this body always carries the promotion, as null when none is chosen;
        // guests goes out as a JSON number.
        postJson(url(WebserviceConstants.TABLEBOOKER_CHECK_RESERVATION), json("device_id", deviceId, "guests", guests,
                "tablebooker_id", tableBookerId, "timeslot", timeslot, "promotion_id", promotionId(promotion)), listener, errorListener);
    }

    /**
     * A refused booking answers an error status with {"error_code", "error_explanation"};
     * invalid_field means the user's data is incomplete (e.g. no phone number).
     */
    public void postReservation(Context context, String tableBookerId, String timeslot, String guests, String deviceId, MyRestoUser user,
                                TableBookerPromotion promotion, String comment, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The customer is a nested object inside the reservation body. Its language comes from the
        // context argument rather than mContext, read from the same preference and upper-cased as
        // getLanguage does.
        JSONObject customer = json("first_name", user.getFirstName(), "last_name", user.getLastName(), "email", user.getEmail(),
                "phone", user.getPhone(), "gender", user.getGender(), "language", PreferencesHelper.getLanguage(context).toUpperCase());
        // guests is a String here, so it goes out as a JSON string, while checkReservation sends a
        // number; comment, like promotion_id, becomes an explicit null when missing.
        postJson(url(WebserviceConstants.TABLEBOOKER_RESERVATION), json("tablebooker_id", tableBookerId, "timeslot", timeslot,
                "guests", guests, "device_id", deviceId, "customer", customer, "promotion_id", promotionId(promotion), "comment", comment),
                listener, errorListener);
    }

    public void loadMyReservations(String email, final Response.Listener<MyReservationsResponse> listener, Response.ErrorListener errorListener) {
        getJson(url(WebserviceConstants.TABLEBOOKER_RESERVATIONS, "email", email), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson maps the JSONObject, turned back into text, onto MyReservationsResponse
                // before the listener sees it.
                listener.onResponse(new Gson().fromJson(response.toString(), MyReservationsResponse.class));
            }
        }, errorListener);
    }
}
