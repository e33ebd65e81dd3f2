/*
 * Fetches a route between two coordinates from a directions web service in the background, then on
 * the UI thread parses the JSON reply into an Itineraire tree of routes, legs and steps and draws
 * it on the GoogleMap. doInBackground builds the query from the mode and language fixed in the
 * constructor and returns the parsed JSONObject, or null after any network or JSON error.
 * onPostExecute hands a non-null reply to parse, which fills lstLatLng as a side effect by
 * decoding each step polyline; those points become the drawn line and its two end markers. The
 * ItineraireEvent is told when calculation starts and finishes with the parsed Itineraire.
 */
package net.ralleria.restolibrary.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.event.ItineraireEvent;
import net.ralleria.restolibrary.model.itineraire.Bounds;
import net.ralleria.restolibrary.model.itineraire.Itineraire;
import net.ralleria.restolibrary.model.itineraire.LatLngPoint;
import net.ralleria.restolibrary.model.itineraire.Leg;
import net.ralleria.restolibrary.model.itineraire.OverviewPolyline;
import net.ralleria.restolibrary.model.itineraire.Route;
import net.ralleria.restolibrary.model.itineraire.Step;
import net.ralleria.restolibrary.model.itineraire.Text_Value_Object;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

/**
 * An AsyncTask with no input, no progress use and a JSONObject result; an AsyncTask instance can
 * only be executed once, so lstLatLng, which is only ever appended to, holds the points of this
 * single request.
 */
public class ItineraireDrive extends AsyncTask<Void, Integer, JSONObject> {

    /**
     * Shown both when the request yields no JSON and when the parsed reply gives no points to
     * draw.
     */
    private static final String TOAST_ERR_MAJ = "Impossible de trouver un itinéraire";
    private static final String TOAST_MSG = "Calcul de l'itinéraire en cours";

    /**
     * Values sent as the "mode" query parameter; the constructor picks one from byCar.
     */
    public final static String WALKING = "walking";
    public final static String DRIVING = "driving";

    private Context context;
    private GoogleMap gMap;
    /**
     * Points decoded from every step polyline in parse order; the first and last become the start
     * and end markers in onPostExecute.
     */
    private final ArrayList<LatLng> lstLatLng = new ArrayList<LatLng>();
    private String editDepart, editArrivee;
    private ResponseEntity<Itineraire> responseEntity;
    private ItineraireEvent event;

    /**
     * JSON key names read by parse, decodeLatLngPoint and decodeTextValueObject.
     */
    private final String ROUTES = "routes";

    //----BOUNDS----------
    private final String BOUNDS = "bounds";
    private final String COPYRIGHT = "copyrights";
    //----LEGS-------------
    private final String LEGS = "legs";
    //------OVERVIEWPOLYLINE-----
    private final String OVERVIEWPOLYLINE = "overview_polyline";
    //----------------
    private final String SUMMARY = "summary";

    //---------------
    private final String NORTHEAST = "northeast";
    private final String SOUTHWEST = "southwest";

    //-----------------
    private final String LAT = "lat";
    private final String LNG = "lng";

    //---------------
    private final String POINTS = "points";

    //-----------------
    private final String TEXT = "text";
    private final String VALUE = "value";

    //---------------
    private final String DISTANCE = "distance";
    private final String DURATION = "duration";

    //----------------
    private final String END_ADDRESS = "end_address";
    private final String END_LOCATION = "end_location";
    private final String START_ADDRESS = "start_address";
    private final String START_LOCATION = "start_location";

    //-----STEP------------
    private final String STEPS = "steps";
    private final String HTMLINSTRUCTION = "html_instructions";
    private final String MANEUVER = "maneuver";
    private final String POLYLINE = "polyline";
    private final String TRAVELMODE = "travel_mode";

    //-------------------------------
    private final String STATUS = "status";

    private Boolean byCar = true;
    private String mode;

    private SharedPreferences prefs;
    /**
     * Sent as the "language" query parameter; comes from the saved "language" preference, or from
     * the device locale when that is empty.
     */
    private String language;
    private final String FR = "fr";
    private final String NL = "nl";
    private final String EN = "en";

    // We define the constructor
    public ItineraireDrive(Context context, GoogleMap gMap, LatLng startPoint, LatLng endPoint,
                           ItineraireEvent event, Boolean byCar) {
        this.context = context;
        this.gMap = gMap;
        // Origin and destination are sent as "lat,lng" coordinates.
        editDepart=startPoint.latitude+","+startPoint.longitude;
        // Double.toString ignores locale, so both strings use a dot decimal and a comma separator,
        // e.g. a point at (50.85, 4.35) becomes "50.85,4.35".
        editArrivee=endPoint.latitude+","+endPoint.longitude;
        this.event = event;
        this.byCar = byCar;

        if (byCar) {
            mode = DRIVING;
        } else {
            mode = WALKING;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        language = prefs.getString("language", "");

        // An empty preference falls back to the device language, limited to nl, fr or en; a device
        // set to "de", for example, ends up with "en".
        if (language.equalsIgnoreCase("")) {
            if(Locale.getDefault().getLanguage().equalsIgnoreCase(NL))
                language = NL;
            else if (Locale.getDefault().getLanguage().equalsIgnoreCase(FR))
                language = FR;
            else
                language = EN;
        }
    }

    @Override
    protected void onPreExecute() {
    }


    /**
     * Runs on a worker thread and only fetches and parses JSON; every caught exception leads to
     * null, which onPostExecute turns into the error toast.
     */
    @Override
    protected JSONObject doInBackground(Void... arg0) {

        String URL;
        HttpClient httpclient;
        HttpGet httppost;

        httpclient = new DefaultHttpClient();

        // These pairs become the query string in this order.
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("sensor", "false"));
        postParameters.add(new BasicNameValuePair("language", language));
        postParameters.add(new BasicNameValuePair("mode",mode));
        postParameters.add(new BasicNameValuePair("origin", editDepart));
        postParameters.add(new BasicNameValuePair("destination", editArrivee));


        try {
            // URL of the request (setting restobe.directionsUrl, else Google Directions), with the url-encoded parameters as query string
            Scanner s = new Scanner(new UrlEncodedFormEntity(postParameters).getContent()).useDelimiter("\\A");
            URL = System.getProperty("restobe.directionsUrl", "https://maps.googleapis.com/maps/api/directions/json") + "?" + (s.hasNext() ? s.next() : "");

            httppost = new HttpGet(URL);
            HttpResponse response = httpclient.execute(httppost);

            // The body is decoded as UTF-8 before parsing.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

            // Throws JSONException when the body is not a JSON object, which ends in a null
            // result.
            JSONObject jObject = new JSONObject(result);

            return jObject;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the return above, so the client's connections
            // are released whether or not the request worked.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Runs on the UI thread, which is why the map and the toasts are touched here and not in
     * doInBackground.
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        if(result == null){
            Toast.makeText(context, TOAST_ERR_MAJ, Toast.LENGTH_SHORT).show();
        }
        else {
            // Neither startCalculating nor finishCalculating is called when the reply is null.
            event.startCalculating();
            Itineraire itineraire = parse(result);

            // Stays empty when no step carried a polyline, for example a reply with an empty
            // routes array.
            if (lstLatLng.size()>0) {
                PolylineOptions polylines = new PolylineOptions();

                polylines.color(context.getResources().getColor(R.color.redWarningText));
                for (LatLng L : lstLatLng) {
                    polylines.add(L);
                }
                // Clears earlier markers and lines before drawing this route; the start marker,
                // the line and the end marker are then added in that order.
                gMap.clear();

                MarkerOptions markerA = new MarkerOptions();
                markerA.position(lstLatLng.get(0));
                markerA.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_location));

                MarkerOptions markerB = new MarkerOptions();
                markerB.position(lstLatLng.get(lstLatLng.size() - 1));
                markerB.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_red));

                gMap.addMarker(markerA);
                gMap.addPolyline(polylines);
                gMap.addMarker(markerB);
            } else {
                Toast.makeText(context, TOAST_ERR_MAJ, Toast.LENGTH_SHORT).show();
            }

            // Called even when nothing was drawn, so the listener still receives the Itineraire
            // and its status.
            event.finishCalculating(itineraire);
        }
    }

    // Decodes an encoded polyline string and appends its points to lstLatLng
    private void decodePolylines(String result) {

        // The string is a sequence of points, each stored as two variable-length numbers: a
        // latitude delta followed by a longitude delta.
        int index = 0, len = result.length();
        int lat = 0, lng = 0;
        int b;

        while (index < len) {
            int shift = 0;
            int result1 = 0;
            do {
                // Subtracting 63 gives a 6-bit chunk whose low 5 bits are payload, least
                // significant first; bit 0x20 means another chunk follows. For example '?' (63)
                // gives 0, which ends the number with value 0, so "??" decodes to a point with no
                // change.
                b = result.charAt(index++) - 63;
                result1 |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign: an odd raw value is negative, so 1 gives ~0 = -1 and 4
            // gives 2.
            int dlat = ((result1 & 1) != 0 ? ~(result1 >> 1) : (result1 >> 1));
            // Deltas build on the previous point, and the first point is relative to 0,0, so lat
            // and lng must carry over between loop passes.
            lat += dlat;
            shift = 0;
            result1 = 0;
            do {
                b = result.charAt(index++) - 63;
                result1 |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result1 & 1) != 0 ? ~(result1 >> 1) : (result1 >> 1));
            lng += dlng;
            // Coordinates are kept in units of 1e-5 degree, e.g. a running lat of 3885000 becomes
            // 38.85.
            LatLng point = new LatLng(lat / 100000.0, lng / 100000.0);
            // Appending means the points of successive steps, legs and routes extend one
            // continuous list.
            lstLatLng.add(point);
        }
    }


    /**
     * Builds the Itineraire from the reply and also feeds lstLatLng through decodePolylines. A
     * missing required key (status, routes, legs or steps) throws, and the catch below returns
     * what was built so far; the routes are only attached once every route has been read.
     */
    public Itineraire parse(JSONObject jObject) {
        Itineraire Itineraire = new Itineraire();
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        List<Leg> legs = null;
        JSONArray jSteps = null;

        try {
            // Status is set first, so it survives even when a later key is missing.
            Itineraire.setStatus(jObject.getString(STATUS));
            jRoutes = jObject.getJSONArray(ROUTES);


            List<Route> Routes = new LinkedList<Route>();
            /** Traversing all routes */

            for (int i = 0; i < jRoutes.length(); i++) {


                JSONObject routeJson = jRoutes.getJSONObject(i);

                Route route = new Route();
                // Optional fields are set only when the key is present and not JSON null; absent
                // ones stay at the model's defaults.
                if (!routeJson.isNull(COPYRIGHT))
                    route.setCopyrights(routeJson.getString(COPYRIGHT));
                if (!routeJson.isNull(SUMMARY))
                    route.setSummary(routeJson.getString(SUMMARY));
                if (!routeJson.isNull(BOUNDS)) {
                    JSONObject jBoundsjson = routeJson.getJSONObject(BOUNDS);
                    Bounds bounds = new Bounds();
                    bounds.setNortheast(decodeLatLngPoint(jBoundsjson.getJSONObject(NORTHEAST)));
                    bounds.setSouthwest(decodeLatLngPoint(jBoundsjson.getJSONObject(SOUTHWEST)));
                    route.setBounds(bounds);
                }

                if (!routeJson.isNull(OVERVIEWPOLYLINE)) {
                    JSONObject jOverviewPolyline = routeJson.getJSONObject(OVERVIEWPOLYLINE);
                    OverviewPolyline overviewPolyline = new OverviewPolyline();
                    overviewPolyline.setPoints(jOverviewPolyline.getString(POINTS));

                }


                legs = new LinkedList<Leg>();
                // Unlike the fields above, legs and steps are required, and getJSONArray throws
                // when they are absent.
                jLegs = routeJson.getJSONArray(LEGS);


                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {

                    JSONObject legJson = jLegs.getJSONObject(j);
                    Leg leg = new Leg();

                    if (!legJson.isNull(DISTANCE))
                        leg.setDistance(decodeTextValueObject(legJson.getJSONObject(DISTANCE)));
                    if (!legJson.isNull(DURATION))
                        leg.setDuration(decodeTextValueObject(legJson.getJSONObject(DURATION)));
                    if (!legJson.isNull(END_ADDRESS))
                        leg.setEnd_address(legJson.getString(END_ADDRESS));
                    if (!legJson.isNull(START_ADDRESS))
                        leg.setStart_address(legJson.getString(START_ADDRESS));
                    if (!legJson.isNull(END_LOCATION))
                        leg.setEnd_location(decodeLatLngPoint(legJson.getJSONObject(END_LOCATION)));
                    if (!legJson.isNull(START_LOCATION))
                        leg.setStart_location(decodeLatLngPoint(legJson.getJSONObject(START_LOCATION)));
                    List<Step> steps = new LinkedList<Step>();
                    jSteps = legJson.getJSONArray(STEPS);

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {

                        JSONObject stepJson = jSteps.getJSONObject(k);
                        Step step = new Step();

                        if (!stepJson.isNull(DISTANCE))
                            step.setDistance(decodeTextValueObject(stepJson.getJSONObject(DISTANCE)));
                        if (!stepJson.isNull(DURATION))
                            step.setDuration(decodeTextValueObject(stepJson.getJSONObject(DURATION)));
                        if (!stepJson.isNull(END_LOCATION))
                            step.setEnd_location(decodeLatLngPoint(stepJson.getJSONObject(END_LOCATION)));
                        if (!stepJson.isNull(START_LOCATION))
                            step.setStart_location(decodeLatLngPoint(stepJson.getJSONObject(START_LOCATION)));
                        if (!stepJson.isNull(HTMLINSTRUCTION))
                            step.setHtml_instructions(stepJson.getString(HTMLINSTRUCTION));
                        if (!stepJson.isNull(MANEUVER))
                            step.setManeuver(stepJson.getString(MANEUVER));

                        // Each step polyline is decoded into lstLatLng as it is read, so the drawn
                        // line is the step polylines of every leg and route joined in order.
                        if (!stepJson.isNull(POLYLINE)) {
                            OverviewPolyline polyline = new OverviewPolyline();
                            JSONObject polyObj = stepJson.getJSONObject(POLYLINE);
                            polyline.setPoints(polyObj.getString(POINTS));
                            decodePolylines(polyline.getPoints());
                            step.setPolyline(polyline);
                        }
                        if (!stepJson.isNull(TRAVELMODE))
                            step.setTravel_mode(stepJson.getString(TRAVELMODE));

                        steps.add(step);
                    }
                    leg.setSteps(steps);
                    legs.add(leg);
                }

                route.setLegs(legs);

                Routes.add(route);
            }
            // Skipped when an exception is thrown inside the loops, which leaves the Itineraire
            // without routes.
            Itineraire.setRoutes(Routes);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Itineraire;
    }

    /**
     * A missing or non-numeric lat or lng is logged, and the point is returned with only the
     * fields set before the failure.
     */
    private LatLngPoint decodeLatLngPoint(JSONObject jsonObject) {
        LatLngPoint latLngPoint = new LatLngPoint();
        try {
            latLngPoint.setLat(jsonObject.getDouble(LAT));
            latLngPoint.setLng(jsonObject.getDouble(LNG));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return latLngPoint;
    }

    /**
     * Same handling as decodeLatLngPoint: a missing text or value is logged and the partly filled
     * object is still returned.
     */
    private Text_Value_Object decodeTextValueObject(JSONObject jsonObject) {
        Text_Value_Object text_value_object = new Text_Value_Object();
        try {
            text_value_object.setText(jsonObject.getString(TEXT));
            text_value_object.setValue(jsonObject.getInt(VALUE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text_value_object;
    }

}
