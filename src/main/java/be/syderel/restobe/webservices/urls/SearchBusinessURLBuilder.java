/*
 * Builds the business search URL for one fixed set of filters passed to the constructor. build
 * starts from the base URL and search path and adds each filter in turn. It skips null or empty
 * values and flags that are off, and ends with Language and apiToken. The static helpers turn
 * facet selections into comma-separated id strings of the kind the cuisineIds and budgetIds
 * arguments hold.
 */
package be.syderel.restobe.webservices.urls;

import android.net.Uri;

import be.syderel.restobe.dto.resto.FacetValue;
import be.syderel.restobe.utils.Constants;
import be.syderel.restobe.webservices.WebserviceConstants;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * The business search URL for one set of filters. The kitchen and budget ids are sent under the
 * parameter names their facets give as selector.
 */
public class SearchBusinessURLBuilder {

    /**
     * Around me the data source stops after page 5 and caps the total at 100, so those pages hold 20.
     */
    private static final int AROUND_ME_RESULTS_PER_PAGE = Constants.Search.AROUND_ME_MAX_RESTAURANTS / 5;

    private String searchSeed;
    private int pageNumber;
    /**
     * Name of the query parameter for cuisineIds; when it is null, the ids are not sent at all.
     */
    private String cuisineIdSelector;
    private String cuisineIds;
    private String budgetIdSelector;
    private String budgetIds;
    private String minimumPrice;
    private String maximumPrice;
    /**
     * Boxed so that a missing position can be null and left out of the query.
     */
    private Double latitude;
    private Double longitude;
    private String location;
    private boolean withTimeSlots;
    private boolean aroundMe;
    private boolean promotions;
    /**
     * For this field and gaultMillau, zero or below means no filter; only positive values are
     * sent.
     */
    private int michelin;
    private int gaultMillau;
    /**
     * Optional visible map area; when set, its four corner coordinates are sent.
     */
    private LatLngBounds bounds;

    /**
     * Seventeen positional arguments, several of them adjacent Strings or booleans, so a swapped
     * pair still compiles; keep call sites in exactly this order.
     */
    public SearchBusinessURLBuilder(String searchSeed, int pageNumber, String cuisineIdSelector, String cuisineIds,
                                    String budgetIdSelector, String budgetIds, String minimumPrice, String maximumPrice,
                                    Double latitude, Double longitude, String location, boolean withTimeSlots, boolean aroundMe,
                                    boolean promotions, int michelin, int gaultMillau, LatLngBounds bounds) {
        this.searchSeed = searchSeed;
        this.pageNumber = pageNumber;
        this.cuisineIdSelector = cuisineIdSelector;
        this.cuisineIds = cuisineIds;
        this.budgetIdSelector = budgetIdSelector;
        this.budgetIds = budgetIds;
        this.minimumPrice = minimumPrice;
        this.maximumPrice = maximumPrice;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.withTimeSlots = withTimeSlots;
        this.aroundMe = aroundMe;
        this.promotions = promotions;
        this.michelin = michelin;
        this.gaultMillau = gaultMillau;
        this.bounds = bounds;
    }

    public String build(String language) {
        Uri.Builder url = Uri.parse(WebserviceConstants.getBaseUrl()).buildUpon().appendEncodedPath(WebserviceConstants.SEARCH_BUSINESS);
        append(url, "searchSeed", searchSeed);
        url.appendQueryParameter("pageNumber", String.valueOf(pageNumber));
        // Around me, AROUND_ME_RESULTS_PER_PAGE applies: with a maximum of 100 that is 100 / 5 =
        // 20, so pages 1 to 5 cover all 100 results. Other searches use
        // NUMBER_OF_ITEMS_PER_SEARCH_PAGE.
        url.appendQueryParameter("resultsPerPage", String.valueOf(aroundMe ? AROUND_ME_RESULTS_PER_PAGE : Constants.UI.NUMBER_OF_ITEMS_PER_SEARCH_PAGE));
        // The ids go under the name their facet supplies; a null or empty id string is dropped by
        // append.
        if (cuisineIdSelector != null) {
            append(url, cuisineIdSelector, cuisineIds);
        }
        if (budgetIdSelector != null) {
            append(url, budgetIdSelector, budgetIds);
        }
        append(url, "minPrice", minimumPrice);
        append(url, "maxPrice", maximumPrice);
        // Doubles go out through toString, so 50.85 becomes "50.85".
        append(url, "lat", latitude);
        append(url, "lon", longitude);
        append(url, "Location", location);
        if (bounds != null) {
            url.appendQueryParameter("SWLat", String.valueOf(bounds.southwest.latitude));
            url.appendQueryParameter("SWLon", String.valueOf(bounds.southwest.longitude));
            url.appendQueryParameter("NELat", String.valueOf(bounds.northeast.latitude));
            url.appendQueryParameter("NELon", String.valueOf(bounds.northeast.longitude));
        }
        // Around-me results are ordered by distance, and every other search by relevance.
        url.appendQueryParameter("orderBy", aroundMe ? "DISTANCE" : "RELEVANCE");
        // Flags are sent only when true; false leaves the parameter out.
        if (withTimeSlots) {
            url.appendQueryParameter("timeslots", "true");
        }
        if (promotions) {
            url.appendQueryParameter("hasPromotion", "true");
        }
        if (michelin > 0) {
            url.appendQueryParameter("michelinStars", String.valueOf(michelin));
        }
        if (gaultMillau > 0) {
            url.appendQueryParameter("gmScore", String.valueOf(gaultMillau));
        }
        // The language comes from the caller, so the same builder can produce URLs in different
        // languages.
        url.appendQueryParameter("Language", language);
        url.appendQueryParameter("apiToken", be.syderel.restobe.webservice.Constants.API_TOKEN);
        return url.build().toString();
    }

    private static void append(Uri.Builder url, String name, Object value) {
        // Skips null values and values whose text is empty; a string of spaces still passes.
        if (value != null && !"".equals(value.toString())) {
            url.appendQueryParameter(name, value.toString());
        }
    }

    /**
     * The selected kitchen ids, comma separated; null when none is selected or the facets are not
     * loaded.
     */
    public static String getKitchenIdParamForURL(ArrayList<FacetValue> kitchenFacetValues) {
        StringBuilder ids = new StringBuilder();
        if (kitchenFacetValues != null) {
            for (FacetValue facetValue : kitchenFacetValues) {
                // Only selected facets with a non-empty identifier count. For example, selected
                // ids "3", "" and "7" give "3,7", and no match gives null, so append drops the
                // parameter.
                if (facetValue.isSelected() && !"".equals(facetValue.getIdentifier())) {
                    ids.append(ids.length() > 0 ? "," : "").append(facetValue.getIdentifier());
                }
            }
        }
        return ids.length() > 0 ? ids.toString() : null;
    }

    /**
     * The budget ids from the cheapest to the dearest selected budget (the two range pins),
     * comma separated; null when none is selected.
     */
    public static String getBudgetIdParamForURL(ArrayList<FacetValue> budgetFacetValues) {
        Double min = null;
        Double max = null;
        if (budgetFacetValues != null) {
            for (FacetValue facetValue : budgetFacetValues) {
                if (facetValue.isSelected()) {
                    // First pass: finds the lowest and highest value among the selected budgets;
                    // both stay null when nothing is selected.
                    min = min == null ? facetValue.getIntValue() : Math.min(min, facetValue.getIntValue());
                    max = max == null ? facetValue.getIntValue() : Math.max(max, facetValue.getIntValue());
                }
            }
        }
        StringBuilder ids = new StringBuilder();
        if (min != null) {
            for (FacetValue facetValue : budgetFacetValues) {
                // Second pass takes every budget in that range, selected or not. Selecting the
                // values 1 and 3 out of 1 to 4 sends the ids of 1, 2 and 3. The list can't be null
                // here, because min is set only after iterating it.
                if (!"".equals(facetValue.getIdentifier()) && facetValue.getIntValue() >= min && facetValue.getIntValue() <= max) {
                    ids.append(ids.length() > 0 ? "," : "").append(facetValue.getIdentifier());
                }
            }
        }
        return ids.length() > 0 ? ids.toString() : null;
    }
}
