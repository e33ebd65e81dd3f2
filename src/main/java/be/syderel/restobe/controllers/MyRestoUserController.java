/*
 * Keeps the signed-in user and that user's saved business lists in one shared instance for the app
 * process. The user is read lazily from preferences and cached; initialSetup, when a user is
 * stored, reloads the user and the lists from the web services. Lists fetched by
 * refreshBusinessLists replace the cached list, which the two lookup methods then search by
 * business id and, optionally, list type. Both refreshes look up the user's email, so they need a
 * user to be present.
 */
package be.syderel.restobe.controllers;

import android.content.Context;

import be.syderel.restobe.dto.myresto.MyRestoUser;
import be.syderel.restobe.dto.myresto.MyRestoUserBusinessesList;
import be.syderel.restobe.utils.PreferencesHelper;
import be.syderel.restobe.webservices.Webservices;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRestoUserController {

    private static MyRestoUserController sInstance;

    private MyRestoUser user;
    private ArrayList<MyRestoUserBusinessesList> userBusinessList;

    public static MyRestoUserController getInstance() {
        if (sInstance == null) {
            sInstance = new MyRestoUserController();
        }
        return sInstance;
    }

    public MyRestoUserController() {
    }

    /**
     * Caches the preferences copy on first success; while preferences hold no user this returns
     * null and reads preferences again on each call.
     */
    public MyRestoUser getUser(Context aContext) {
        if (user == null) {
            user = PreferencesHelper.getRestoUser(aContext);
        }
        return user;
    }

    public void setUser(MyRestoUser aUser) {
        user = aUser;
    }

    public ArrayList<MyRestoUserBusinessesList> getUserBusinessList() {
        return userBusinessList;
    }

    public void setUserBusinessList(ArrayList<MyRestoUserBusinessesList> aUserBusinessList) {
        userBusinessList = aUserBusinessList;
    }

    /**
     * The user's email keys the request, so a user must be present. On success the whole cached
     * list is replaced by the parsed array; on error the cached list is left as it was.
     */
    public void refreshBusinessLists(final Context aContext, final ListRefreshListener listener) {
        Webservices.getInstance(aContext).getUserBusinessesLists(getUser(aContext).getEmail(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                MyRestoUserBusinessesList[] lists = new Gson().fromJson(response.toString(), MyRestoUserBusinessesList[].class);
                userBusinessList = new ArrayList<>(Arrays.asList(lists));
                if (listener != null) {
                    listener.onListsRefreshed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is notified on failure too, so a caller waiting for a refresh is
                // released either way.
                if (listener != null) {
                    listener.onListsRefreshed();
                }
            }
        });
    }

    public void refreshBusinessLists(final Context aContext) {
        refreshBusinessLists(aContext, null);
    }

    /**
     * Stores the fetched user both in memory and in preferences, so the next getUser after a
     * restart reads the newer copy.
     */
    private void refreshUser(final Context aContext) {
        Webservices.getInstance(aContext).getUser(getUser(aContext).getEmail(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        user = new Gson().fromJson(response.toString(), MyRestoUser.class);
                        PreferencesHelper.saveRestoUser(aContext, user);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Does nothing when no user is stored; the two requests run independently and may finish in
     * either order.
     */
    public void initialSetup(final Context aContext) {
        if (getUser(aContext) != null) {
            refreshUser(aContext);
            refreshBusinessLists(aContext);
        }
    }

    public boolean isLoggedIn(Context aContext) {
        return (user != null) || (getUser(aContext) != null);
    }

    /**
     * The list becomes empty rather than null, so both lookups return false afterwards. With user
     * null, getUser reads preferences again on its next call.
     */
    public void clear() {
        user = null;
        userBusinessList = new ArrayList<>();
    }

    /**
     * Reads the list held by the shared instance. For list type "x", a business whose favorite
     * types are ["y", "x"] gives true; a business missing from the list, or an empty or null list,
     * gives false.
     */
    public boolean hasAddedToListForBusinessWithListType(String businessId, String listType) {
        boolean hasAddedToList = false;
        ArrayList<MyRestoUserBusinessesList> userBusinessList = getInstance().getUserBusinessList();
        if (userBusinessList != null && userBusinessList.size() > 0) {
            for (MyRestoUserBusinessesList list : userBusinessList) {
                if (list.getBusinessId().equals(businessId)) {
                    for (String type: list.getFavoriteTypes()) {
                        if (type.equals(listType)) {
                            hasAddedToList = true;
                        }
                    }
                }
            }
        }
        return hasAddedToList;
    }

    /**
     * Stops at the first entry with a matching business id; the type of list is not checked.
     */
    public boolean hasAddedBusinessToList(String businessId) {
        boolean hasAddedBusinessToList = false;
        ArrayList<MyRestoUserBusinessesList> userBusinessList = getInstance().getUserBusinessList();
        if (userBusinessList != null && userBusinessList.size() > 0) {
            for (MyRestoUserBusinessesList list : userBusinessList) {
                if (list.getBusinessId().equals(businessId)) {
                    hasAddedBusinessToList = true;
                    break;
                }
            }
        }
        return hasAddedBusinessToList;
    }

    public interface ListRefreshListener {
        void onListsRefreshed();
    }
}
