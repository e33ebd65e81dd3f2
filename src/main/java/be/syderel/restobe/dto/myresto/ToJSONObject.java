/*
 * Base class that gives a subclass a JSONObject form of its own fields, built by Gson.
 */
package be.syderel.restobe.dto.myresto;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ToJSONObject {

    public JSONObject getAsJson() {

        // Gson serializes the runtime subclass's fields, including private ones, and by default
        // leaves out null fields.
        String timeJson = new GsonBuilder()
                .create().toJson(this);

        JSONObject myResponse ;
        try {
            myResponse = new JSONObject(timeJson);
        } catch (JSONException exc) {
            myResponse = new JSONObject();
            exc.printStackTrace();
        }
        return myResponse ;
    }

}
