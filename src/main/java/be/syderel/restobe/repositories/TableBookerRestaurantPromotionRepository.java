/*
 * Loads the promotions for one TableBooker id, parses the JSON object with Gson, removes empty
 * promotions and publishes the result into a LiveData. A request error, a JSON syntax error and a
 * null parse all post null, so observers need only one null check. The setter replaces the
 * LiveData that getTableBookerPromotion writes into, so it must be called first.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.promotions.TableBookerPromotionsResponse;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class TableBookerRestaurantPromotionRepository {
    private MutableLiveData<TableBookerPromotionsResponse> mTableBookerPromotion = new MutableLiveData<>();

    public void setTableBookerPromotion(MutableLiveData<TableBookerPromotionsResponse> mTableBookerPromotion) {
        this.mTableBookerPromotion = mTableBookerPromotion;
    }

    public void getTableBookerPromotion(Context context, String tableBookerId) {
        Webservices.getInstance(context).loadTableBookerRestaurantPromotions(tableBookerId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // A body whose shape does not match the response class throws
                    // JsonSyntaxException, which is caught below.
                    TableBookerPromotionsResponse promoResponse = gson.fromJson(response.toString(), TableBookerPromotionsResponse.class);
                    if (promoResponse != null) {
                        // Filtering happens before setValue, so observers receive the response
                        // with empty promotions already removed.
                        promoResponse.removeEmptyPromotion();
                        mTableBookerPromotion.setValue(promoResponse);
                    } else {
                        mTableBookerPromotion.setValue(null);
                    }
                } catch (JsonSyntaxException exception) {
                    mTableBookerPromotion.setValue(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mTableBookerPromotion.setValue(null);
            }
        });
    }
}
