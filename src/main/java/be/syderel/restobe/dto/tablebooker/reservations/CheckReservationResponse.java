/*
 * Parses a reservation-check JSON reply into a status string and a list of message strings;
 * parseJSON builds the holder and the getters only read it back. The "message" key can take three
 * shapes, tried in turn: an array of objects with a "text" field, an array of plain strings, or
 * one plain string.
 */
package be.syderel.restobe.dto.tablebooker.reservations;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReservationResponse {

    private String status;
    private ArrayList<String> messages;

    public CheckReservationResponse(String status, ArrayList<String> messages) {
        this.status = status;
        this.messages = messages;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public static CheckReservationResponse parseJSON(JSONObject jsonObject) {

        ArrayList<String> messages = new ArrayList<>();
        String status = null;

        // A missing or non-string "status" leaves status null; the stack trace is printed and
        // parsing goes on to the messages.
        try { status = jsonObject.getString("status"); } catch (JSONException e) { e.printStackTrace(); }

        // CONTAINER
        try {
            JSONArray containerJSONArray = jsonObject.getJSONArray("message");
            for(int a=0; a<containerJSONArray.length(); a++) {

                try {
                    JSONObject container = containerJSONArray.getJSONObject(a);
                    messages.add(container.getString("text"));
                } catch(JSONException e) {
                    // Fallback for an array element that is not an object with "text", e.g.
                    // ["Full"] adds "Full".
                    messages.add(containerJSONArray.getString(a));
                }


            }
        } catch(Exception ex) {

            // MESSAGE
            try {
                // Reached when "message" is not an array, or when an element fails both reads; a
                // plain string is then added, and any messages already collected stay in the list.
                messages.add(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return new CheckReservationResponse(status, messages);
    }
}
