/*
 * Asks for the hours available for a booking, given a business, guest count, day and optional
 * promotion, and maps the JSON reply with Gson into a replaceable LiveData. Unlike the
 * available-days request it takes no language. A network error posts null without logging.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableHoursResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TableBookerAvailableHoursRepository {
    private MutableLiveData<TableBookerAvailableHoursResponse> mTableBookerAvailableHours = new MutableLiveData<>();

    /**
     * The callbacks use whatever LiveData this field holds when the response arrives.
     */
    public void setTableBookerAvailableHours(MutableLiveData<TableBookerAvailableHoursResponse> hours){
        this.mTableBookerAvailableHours = hours;
    }

    public void getTableBookerAvailableHours(Context context, String businessId, int guestsCount, String showOnDay, TableBookerPromotion tableBookerPromotion){
        // The arguments are forwarded to Webservices.loadAvailableHours unchanged.
        Webservices.getInstance(context).loadAvailableHours(businessId, guestsCount, showOnDay,
                tableBookerPromotion,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Gson maps the reply's string form, and a mapping exception is not caught
                        // here.
                        mTableBookerAvailableHours.setValue(new Gson().fromJson(response.toString(), TableBookerAvailableHoursResponse.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Null tells observers the load failed.
                        mTableBookerAvailableHours.setValue(null);
                    }
                });
    }

}
