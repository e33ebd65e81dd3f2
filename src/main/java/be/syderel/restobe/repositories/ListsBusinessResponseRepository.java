/*
 * Fetches the businesses belonging to lists through Webservices.loadListsBusinesses and posts the
 * typed response into a LiveData that callers can replace with the setter. Success posts the
 * response as received, and a network error posts null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ListsBusinessesResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ListsBusinessResponseRepository {
    private MutableLiveData<ListsBusinessesResponse> mListsResponse = new MutableLiveData<>();

    /**
     * Replace this before calling getListsBusinessesResponse if observers are attached to another
     * LiveData. The callbacks read the field only when the response arrives.
     */
    public void setListsBusinessesResponse(MutableLiveData<ListsBusinessesResponse> listsResponse){
        this.mListsResponse = listsResponse;
    }


    public void getListsBusinessesResponse(Context context, final Double latitude, final Double longitude, final String businessName){
        // latitude and longitude are boxed, so they may be null and are passed through unchanged.
        // The literal 1 is a fixed argument for every call.
        Webservices.getInstance(context).loadListsBusinesses(businessName, latitude, longitude, 1, new Response.Listener<ListsBusinessesResponse>() {
                    @Override
                    public void onResponse(ListsBusinessesResponse response) {
                        // Exceptions thrown by setValue, including those from observers it
                        // notifies synchronously, are printed and swallowed, and nothing is
                        // retried.
                        try {
                            mListsResponse.setValue(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Null marks a failed request for observers.
                        mListsResponse.setValue(null);
                    }
                });
    }
}
