package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.SearchSuggestion;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Publishes restaurant and location suggestions for the search text. A network error posts null.
 */
public class RestaurantAndLocationSuggestionsRepository {
    private MutableLiveData<ArrayList<SearchSuggestion>> mSearchSuggestions = new MutableLiveData<>();

    public void setSearchSuggestions(MutableLiveData<ArrayList<SearchSuggestion>> searchSuggestions){
        this.mSearchSuggestions = searchSuggestions;
    }


    public void getRestaurantAndLocationSuggestions(Context context, final String search){
        Webservices.getInstance(context).loadRestaurantAndLocationSuggestions(search,
                new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                // An empty or "null" body makes Gson return null, and then
                                // Arrays.asList throws. Any parsing exception is not caught.
                                SearchSuggestion[] suggestionsArray = new Gson().fromJson(response, SearchSuggestion[].class);
                                // The result is copied into an ArrayList so observers get a list
                                // they can change.
                                mSearchSuggestions.setValue(new ArrayList<>(Arrays.asList(suggestionsArray)));
                        }
                    },
                new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mSearchSuggestions.setValue(null);
                        }
                    });
    }
}
