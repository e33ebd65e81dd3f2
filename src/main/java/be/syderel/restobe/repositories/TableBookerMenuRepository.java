/*
 * Loads one menu by id through Webservices.loadMenuItems, maps the JSON reply with Gson into a
 * TableBookerMenu and posts it into a replaceable LiveData. A network error is printed and posts
 * null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TableBookerMenuRepository {
    private MutableLiveData<TableBookerMenu> mMenu = new MutableLiveData<>();

    /**
     * The callbacks read this field at response time, so a replacement also catches pending
     * results.
     */
    public void setMenu(MutableLiveData<TableBookerMenu> menu){
        this.mMenu = menu;
    }

    public void getMenu(Context context, String menuId){
        Webservices.getInstance(context).loadMenuItems(menuId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fields absent from the JSON keep their Java defaults, and a mapping
                        // exception is not caught.
                        mMenu.setValue(new Gson().fromJson(response.toString(), TableBookerMenu.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Null signals the failed load to observers.
                        mMenu.setValue(null);
                    }
                });
    }
}
