/*
 * Loads a business's menu titles through Webservices.loadBusinessMenus, parses them with
 * MenuTitlesResponse.parseMenuTitlesResponse and posts the result into a replaceable LiveData.
 * Both a parse failure and a network error are printed and post null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.resto.MenuTitlesResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RestoMenuTitlesRepository {
    private MutableLiveData<MenuTitlesResponse> mRestoMenuTitles = new MutableLiveData<>();

    /**
     * Despite its name, this replaces the LiveData that getMenus writes into and does not set menu
     * data.
     */
    public void setMenus(MutableLiveData<MenuTitlesResponse> restoMenuTitles){
        this.mRestoMenuTitles = restoMenuTitles;
    }

    /**
     * id is passed through as the business identifier for the request.
     */
    public void getMenus(Context context, String id){
        Webservices.getInstance(context).loadBusinessMenus(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // When parsing fails the error is logged and null is posted, so the last
                // value does not stay.
                try {
                    mRestoMenuTitles.setValue(MenuTitlesResponse.parseMenuTitlesResponse(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    mRestoMenuTitles.setValue(null);
                }
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged before null is posted, so observers see only null.
                        error.printStackTrace();
                        mRestoMenuTitles.setValue(null);
                    }
                });
    }
}
