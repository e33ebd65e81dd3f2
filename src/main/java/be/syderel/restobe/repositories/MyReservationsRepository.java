/*
 * Loads the reservations for an auth token through Webservices.loadMyReservations and posts them
 * into a LiveData that callers can replace. A non-null response is posted, and a network error
 * posts null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.reservations.MyReservationsResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MyReservationsRepository {
    private MutableLiveData<MyReservationsResponse> mReservationsResponse = new MutableLiveData<>();

    /**
     * The callbacks resolve this field when the response arrives, not when the request is made.
     */
    public void setReservationsResponse(MutableLiveData<MyReservationsResponse> reservationsResponse){
        this.mReservationsResponse = reservationsResponse;
    }


    /**
     * authToken is forwarded as given. Whether it may be null or empty is decided by Webservices.
     */
    public void getMyReservations(Context context, final String authToken) {
        Webservices.getInstance(context).loadMyReservations(authToken, new Response.Listener<MyReservationsResponse>() {
                    @Override
                    public void onResponse(MyReservationsResponse response) {
                        // A null response is dropped without posting, so observers keep the last
                        // value. Only a network error posts null.
                        if (response != null){
                            mReservationsResponse.setValue(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Observers should treat null as a failed load.
                        mReservationsResponse.setValue(null);
                    }
                });
    }
}
