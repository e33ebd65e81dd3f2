/*
 * Asks for the days available for a booking, given a business, guest count, language, day and
 * optional promotion, and maps the JSON reply with Gson into a replaceable LiveData. A network
 * error is printed and posts null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotion;
import be.syderel.restobe.dto.tablebooker.reservations.TableBookerAvailableDaysResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TableBookerAvailableDaysRepository {
    private MutableLiveData<TableBookerAvailableDaysResponse> mTableBookerAvailableDays = new MutableLiveData<>();

    /**
     * The callbacks read this field when the response arrives.
     */
    public void setTableBookerAvailableDays(MutableLiveData<TableBookerAvailableDaysResponse> days){
        this.mTableBookerAvailableDays = days;
    }

    public void getTableBookerAvailableDays(Context context, String businessId, int guestsCount, String resLanguage, String showOnDay, TableBookerPromotion tableBookerPromotion){
        // All arguments, including tableBookerPromotion, are forwarded unchanged. Whether null is
        // accepted is decided by Webservices.
        Webservices.getInstance(context).loadAvailableDays(businessId, guestsCount, resLanguage, showOnDay,
                tableBookerPromotion,
                new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The JSONObject is serialized back to a string for Gson.
                                    // There is no try block, so a mapping exception leaves this
                                    // callback without posting anything.
                                    mTableBookerAvailableDays.setValue(new Gson().fromJson(response.toString(), TableBookerAvailableDaysResponse.class));
                                }
                            },
                new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    // Null marks the failure for observers.
                                    mTableBookerAvailableDays.setValue(null);
                                }
                            });
    }
}
