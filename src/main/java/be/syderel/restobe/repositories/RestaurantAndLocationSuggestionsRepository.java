/*
 * Requests search suggestions for a typed string and posts them into a LiveData that callers can
 * replace. Gson maps the body to an array, and the result is copied into an ArrayList. Both a
 * failed request and an unusable body post null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.SearchSuggestion;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;

public class RestaurantAndLocationSuggestionsRepository {
    private MutableLiveData<ArrayList<SearchSuggestion>> mSearchSuggestions = new MutableLiveData<>();

    /**
     * The callbacks look up this field at response time, so a replacement applies to requests
     * already in flight.
     */
    public void setSearchSuggestions(MutableLiveData<ArrayList<SearchSuggestion>> searchSuggestions){
        this.mSearchSuggestions = searchSuggestions;
    }


    /**
     * search is forwarded unchanged to Webservices.loadRestaurantAndLocationSuggestions.
     */
    public void getRestaurantAndLocationSuggestions(Context context, final String search){
        Webservices.getInstance(context).loadRestaurantAndLocationSuggestions(search,
                new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                // An empty, "null" or malformed body is treated like a
                                // network error and posts null.
                                SearchSuggestion[] suggestionsArray;
                                try {
                                    // JsonSyntaxException is a subclass of JsonParseException, so
                                    // malformed JSON is caught here. Other runtime exceptions are
                                    // not.
                                    suggestionsArray = new Gson().fromJson(response, SearchSuggestion[].class);
                                } catch (JsonParseException e) {
                                    suggestionsArray = null;
                                }
                                // A JSON "[]" posts an empty list rather than null, which lets
                                // observers tell "no suggestions" apart from a failure.
                                mSearchSuggestions.setValue(suggestionsArray == null ? null : new ArrayList<>(Arrays.asList(suggestionsArray)));
                        }
                    },
                new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network failure posts null, the same as an unusable body.
                            mSearchSuggestions.setValue(null);
                        }
                    });
    }
}
