/*
 * Loads one business's details through Webservices and publishes them in a LiveData.
 * Business.parseBusiness turns a successful body into the value, and a network error posts null,
 * so observers read null as failure.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.Business;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BusinessDetailsRepository {
    private MutableLiveData<Business> mBusiness = new MutableLiveData<>();

    /**
     * The callbacks read this field when the response arrives, so whichever LiveData it holds at
     * that moment receives the result.
     */
    public void setBusiness(MutableLiveData<Business> business){
        this.mBusiness = business;
    }

    public void getBusiness(Context context, String businessId){
        Webservices.getInstance(context).loadBusinessDetails(businessId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    // setValue must run on the main thread, and Volley delivers its listeners
                    // there.
                    mBusiness.setValue(Business.parseBusiness(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    mBusiness.setValue(null);
            }
        });
    }
}
