/*
 * Fetches a user's business-list entries as a JSON array and maps them with Gson into a LiveData
 * holding an ArrayList. It also offers two static helpers that filter such a list by a favorite
 * type. The request posts a list on success and null on a network error. The helpers work on any
 * list and need no request.
 */
package be.syderel.restobe.repositories;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import be.syderel.restobe.dto.myresto.MyRestoUserBusinessesList;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class MyRestoUserBusinessesRepository {
    private MutableLiveData<ArrayList<MyRestoUserBusinessesList>> mMyRestoUserBusinessesList = new MutableLiveData<>();

    public void setMyRestoUserBusinessesList(MutableLiveData<ArrayList<MyRestoUserBusinessesList>> myRestoUserBusinessesList){
        this.mMyRestoUserBusinessesList = myRestoUserBusinessesList;
    }

    public void getMyRestoUserBusinessesList(Context context, final String userId){
        Webservices.getInstance(context).getUserBusinessesLists(userId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The JSONArray is serialized back to a string so Gson can map it onto the entry
                // class. An empty array yields an empty array, not null.
                MyRestoUserBusinessesList[] restoUserBusinessesListArray = new Gson().fromJson(response.toString(), MyRestoUserBusinessesList[].class);
                if (restoUserBusinessesListArray != null){
                    // Copied into an ArrayList because Arrays.asList is fixed-size and the
                    // LiveData type requires ArrayList.
                    mMyRestoUserBusinessesList.setValue(new ArrayList<>(Arrays.asList(restoUserBusinessesListArray)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mMyRestoUserBusinessesList.setValue(null);
            }
        });
    }

    /**
     * Returns, in input order, the business id of each entry whose favorite types contain type.
     * Duplicates are kept, and null or empty input gives an empty list. Example: entries
     * A{"x","y"} and B{"y"} give [A, B] for "y" and [A] for "x".
     */
    public static ArrayList<String> getBusinessIdsForListType(ArrayList<MyRestoUserBusinessesList> restoUserBusinessesLists, String type){
        ArrayList<String> businessIds = new ArrayList<>();
        if (restoUserBusinessesLists != null && restoUserBusinessesLists.size() > 0){
            for (MyRestoUserBusinessesList userBusinessesList: restoUserBusinessesLists){
                // Every entry must have a non-null favorite-types collection, or this call throws.
                if (userBusinessesList.getFavoriteTypes().contains(type)){
                    businessIds.add(userBusinessesList.getBusinessId());
                }
            }
        }
        return businessIds;
    }

    /**
     * Uses the same membership test as getBusinessIdsForListType but stops at the first match. It
     * returns false for null or empty input.
     */
    public static boolean hasBusinessforListType(ArrayList<MyRestoUserBusinessesList> restoUserBusinessesLists, String type){
        boolean hasBusinessWithType = false;
        if (restoUserBusinessesLists != null && restoUserBusinessesLists.size() > 0){
            for (MyRestoUserBusinessesList userBusinessesList: restoUserBusinessesLists){
                if (userBusinessesList.getFavoriteTypes().contains(type)){
                    hasBusinessWithType = true;
                    break;
                }
            }
        }
        return hasBusinessWithType;
    }
}
