/*
 * Runs a business search. It packs the query and filter arguments into a SearchBusinessURLBuilder,
 * hands it to Webservices.loadSearchResponse, parses the body with
 * SearchResponse.parseSearchResponse and posts the result into a replaceable LiveData. A parse
 * failure posts null after printing the error, and a network error posts null silently.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.SearchResponse;
import be.syderel.restobe.webservices.Webservices;
import be.syderel.restobe.webservices.urls.SearchBusinessURLBuilder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchResponseRepository {
    private MutableLiveData<SearchResponse> mSearchResponse = new MutableLiveData<>();

    /**
     * The callbacks resolve this field at response time, so swapping it redirects pending results.
     */
    public void setSearchResponse(MutableLiveData<SearchResponse> searchResponse){
        this.mSearchResponse = searchResponse;
    }

    /**
     * lat and lng are boxed and may be null. page, filterBy and hoursDay are passed through
     * unchecked.
     */
    public void getSearchResponse(Context context, final String query, final int page,
                                  final String city, final String restaurantTypes, final String nationalities,
                                  final String sort, final String criteria,  final String district, final Double lat,
                                  final Double lng, final String postalCodeOrCityName, boolean openNow,
                                  boolean hasTerrace, int filterBy, int hoursDay){

            // The builder's arguments follow this method's order. A literal false is inserted
            // after postalCodeOrCityName and a trailing null is added, both fixed for every
            // search.
            Webservices.getInstance(context).loadSearchResponse(new SearchBusinessURLBuilder(query, page, city, restaurantTypes, nationalities, sort,
                            criteria, district, lat, lng, postalCodeOrCityName, false, openNow, hasTerrace, filterBy, hoursDay, null),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Posting null on a parse failure clears the previous results, so
                            // observers do not keep showing an old page.
                            try {
                                SearchResponse searchResponse = SearchResponse.parseSearchResponse(response);
                                mSearchResponse.setValue(searchResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mSearchResponse.setValue(null);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error is not logged here, unlike the parse failure above.
                            mSearchResponse.setValue(null);
                        }
                    }
            );
    }
}
