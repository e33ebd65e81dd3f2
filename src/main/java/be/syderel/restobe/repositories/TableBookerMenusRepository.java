/*
 * Requests the menus for one TableBooker id through the shared Webservices instance and publishes
 * them into a LiveData as a list. setMenus swaps in the LiveData that observers watch, so it must
 * be called before getMenus for the result to reach them.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class TableBookerMenusRepository {
    private MutableLiveData<ArrayList<TableBookerMenu>> mMenus = new MutableLiveData<>();

    public void setMenus(MutableLiveData<ArrayList<TableBookerMenu>> menus) {
        mMenus = menus;
    }

    public void getMenus (Context context, String tableBookerId) {
        Webservices.getInstance(context).loadTableBookerMenus(tableBookerId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                // Gson maps the JSON array onto a menu array, so an empty array gives an empty
                // list, not null.
                TableBookerMenu[] menuArray = gson.fromJson(response.toString(), TableBookerMenu[].class);
                // When parsing gives null, nothing is posted and observers keep the previous
                // value.
                if (menuArray != null) {
                    ArrayList<TableBookerMenu> list = new ArrayList<>(Arrays.asList(menuArray));
                    mMenus.setValue(list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Null tells observers the request failed, as distinct from an empty list.
                mMenus.setValue(null);
            }
        });
    }
}
