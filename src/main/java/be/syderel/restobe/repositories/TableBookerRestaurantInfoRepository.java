/*
 * Fetches the restaurant details for one TableBooker id and publishes the object parsed by Gson
 * into a LiveData, or null on a request error. The setter replaces that LiveData, so observers
 * must watch the one passed in before getTableBookerRestaurant runs.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerRestaurant;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TableBookerRestaurantInfoRepository {
    private MutableLiveData<TableBookerRestaurant> mTableBookerRestaurant = new MutableLiveData<>();

    public void setTableBookerRestaurant(MutableLiveData<TableBookerRestaurant> tableBookerRestaurant) {
        mTableBookerRestaurant = tableBookerRestaurant;
    }

    public void getTableBookerRestaurant(Context context, String tableBookerId) {
        Webservices.getInstance(context).loadTableBookerRestaurantInfo(tableBookerId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                // Unlike the menus, the parsed result is posted even when it is null.
                TableBookerRestaurant restaurant = gson.fromJson(response.toString(), TableBookerRestaurant.class);
                mTableBookerRestaurant.setValue(restaurant);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Observers cannot tell a failed request from a response that parsed to null,
                // because both arrive as null.
                mTableBookerRestaurant.setValue(null);
            }
        });
    }
}
