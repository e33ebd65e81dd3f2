/*
 * Wraps org.json getters so that a missing key, a bad index or a wrong type never throws to the
 * caller: the stack trace is printed, and the string getters return null while the array getter
 * returns an empty JSONArray.
 */
package be.syderel.restobe.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String getString(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONArray jsonArray, int index) {
        try {
            return jsonArray.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String name) {
        // Starts from an empty array, so a failed lookup returns an empty JSONArray rather than
        // null and callers can loop over the result without a null check.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = jsonObject.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
