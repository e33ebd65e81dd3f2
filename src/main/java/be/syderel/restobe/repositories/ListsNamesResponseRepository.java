/*
 * Fetches list names through Webservices.loadListsNames, parses the body with
 * ListsNamesResponse.parseListsResponse and posts the result into a replaceable LiveData. A
 * network error posts null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.ListsNamesResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ListsNamesResponseRepository {
    private MutableLiveData<ListsNamesResponse> mListsResponse = new MutableLiveData<>();

    /**
     * The callbacks read this field at response time, so swapping it after a request is sent still
     * redirects that request's result.
     */
    public void setListsResponse(MutableLiveData<ListsNamesResponse> listsResponse){
        this.mListsResponse = listsResponse;
    }


    public void getListsResponse(Context context){
        Webservices.getInstance(context).loadListsNames(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If parsing throws, the error is printed and nothing is posted, so
                        // observers keep the previous value. This differs from the error path,
                        // which posts null.
                        try {
                            mListsResponse.setValue(ListsNamesResponse.parseListsResponse(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Null tells observers the request failed.
                        mListsResponse.setValue(null);
                    }
                });
    }
}
