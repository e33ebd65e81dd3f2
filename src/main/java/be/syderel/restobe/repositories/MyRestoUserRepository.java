/*
 * Fetches one user as a JSON object through Webservices.getUser, maps it with Gson and posts it
 * into a replaceable LiveData. A network error posts null.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyRestoUserRepository {
    private MutableLiveData<MyRestoUser> mMyRestoUser = new MutableLiveData<>();

    /**
     * The callbacks write to whatever LiveData this field holds when the response arrives.
     */
    public void setMyRestoUser(MutableLiveData<MyRestoUser> myRestoUser){
        this.mMyRestoUser = myRestoUser;
    }

    public void getMyRestoUser(Context context, String userId){
        Webservices.getInstance(context).getUser(userId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Fields missing from the JSON keep their Java defaults on the mapped object.
                MyRestoUser myRestoUser = new Gson().fromJson(response.toString(), MyRestoUser.class);
                mMyRestoUser.setValue(myRestoUser);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Null signals a failed load to observers.
                mMyRestoUser.setValue(null);
            }
        });
    }
}
