/*
 * Shows one business, passed in the launching intent, as a numbered pin on a map and guides the
 * user toward it. The drive button opens a travel-mode popup, and its answer arrives in response,
 * which starts location updates. Each location update rebuilds the overlay through the handler and
 * starts an ItineraireDrive route calculation. When a route is ready, finishCalculating stores it
 * and manageFirstInstruction swaps the button for a panel showing the first step; tapping that
 * panel opens the full instruction list. The map view receives every lifecycle call and is shared
 * through Exchanger.
 */
package net.ralleria.restolibrary.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.event.ItineraireEvent;
import net.ralleria.restolibrary.event.PopupResponseEvent;
import net.ralleria.restolibrary.model.Business;
import net.ralleria.restolibrary.model.ItineraireDrive;
import net.ralleria.restolibrary.model.itineraire.Itineraire;
import net.ralleria.restolibrary.model.itineraire.Leg;
import net.ralleria.restolibrary.model.itineraire.Route;
import net.ralleria.restolibrary.model.itineraire.Step;
import net.ralleria.restolibrary.utils.PopupMethod;
import net.ralleria.restolibrary.view.map.MapViewListener;
import net.ralleria.restolibrary.view.map.ObservableMapView;
import net.ralleria.restolibrary.view.map.PinBitmapCreator;
import net.ralleria.restolibrary.view.map.RestoItemizedOverlay;
import net.ralleria.restolibrary.view.map.RestoLocationManager;
import net.ralleria.restolibrary.view.map.RestoOverlayItem;
import net.ralleria.restolibrary.view.utils.LocationHelper;

public abstract class BusinessOnMapActivity extends AbstractActivity implements RestoLocationManager.LocationUpdatedListener, RestoItemizedOverlay.OverlayTappedListener, MapViewListener,GoogleMap.OnMarkerClickListener,View.OnClickListener,ItineraireEvent,PopupResponseEvent
{
    /**
     * Zoom used when centring on the business pin at start.
     */
    private static final int ZOOM_LEVEL = 16;


    private Fragment mVisible = null;

    private static final String LOG_TAG = BusinessOnMapActivity.class.getName();

    private Business business;

    private ProgressDialog progressDialog;

    /**
     * Last reported user position. It is set in onLocationUpdated and used to centre the map when
     * a previous zoom level exists.
     */
    private LatLng currentPosition;

    private ArrayList<RestoOverlayItem> overlayList;
    private RestoItemizedOverlay restoOverlay;
    /**
     * Holds the map view in a static field so other classes can reach it. Each activity instance
     * sets it in onCreate and onResume, and clears it in onDestroy if it still holds its own view.
     */
    public static class Exchanger {
        public static ObservableMapView mMapView;
    }

    private ObservableMapView mMapView;

    private Drawable defaultMarker;

    private Button driveToDestination;

    private RelativeLayout firstNavigation;

    /**
     * Latest computed route. It is null until the first calculation finishes, which is also when
     * the panel that passes it on becomes visible.
     */
    private Itineraire itineraire;

    /**
     * Any message, whatever its code, rebuilds the overlay from the current overlayList. The old
     * overlay's markers are removed first so pins do not pile up across location updates; then a
     * new overlay is populated on the map and the view is redrawn.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //update overlays with new data

            Log.d(LOG_TAG," " + LOG_TAG + " handleMessage invoked - update overlays with new data");
            Log.d(LOG_TAG," " + LOG_TAG + "   buoys (List<BuoyOverlayItem>) size - " + overlayList.size());
            if(restoOverlay!=null) {
                restoOverlay.removeAllMarkers();
            }
            restoOverlay = new RestoItemizedOverlay(overlayList, defaultMarker, BusinessOnMapActivity.this,BusinessOnMapActivity.this, getWindowManager());
            restoOverlay.populate(mMapView);
            mMapView.invalidate();
        }
    };
    private boolean travelON = false;
    private boolean byCar = false;
    /**
     * Null until the user picks a travel mode, so the lifecycle methods check for null before
     * resuming or pausing it.
     */
    private RestoLocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_on_map);

        business = getIntent().getParcelableExtra(SearchBusinessResultsActivity.BUNDLE_KEY_BUSINESS_ITEM);
        getSupportActionBar().setTitle(business.getName());

        mMapView = (ObservableMapView) findViewById(R.id.myMap);
        Exchanger.mMapView = mMapView;
        Exchanger.mMapView.onCreate(savedInstanceState);

        Exchanger.mMapView.setMapViewListener(this, this, false);

        overlayList = new ArrayList<RestoOverlayItem>();

        defaultMarker = getResources().getDrawable(R.drawable.icon_pin_red);
        // Gives the drawable its natural size as bounds, which a Drawable needs before it can be
        // drawn.
        defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(),defaultMarker.getIntrinsicHeight());

        List<Business> bizList = new ArrayList<Business>();
        bizList.add(business);
        // Replaces the empty list just created. The result holds one item, or none when the
        // business has no usable coordinates.
        overlayList = getBusinessOverlayItems(bizList);


        // Only when lat and lng are non-null, like getBusinessOverlayItems, which skips them
        // when null. Both are narrowed to float before use.
        if (business.getLat() != null && business.getLng() != null) {
            LatLng geoPoint = new LatLng( business.getLat().floatValue(),business.getLng().floatValue());

            Exchanger.mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(geoPoint, ZOOM_LEVEL));

            // The pin is drawn with the label "1", with hasPromotions passed to the drawing.
            Bitmap b = PinBitmapCreator.drawTextToBitmap(this, "1", business.hasPromotions());

            Exchanger.mMapView.getMap().addMarker(new MarkerOptions()
                            .position(geoPoint)
                                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(b))
            );
        }

        // Registers onMarkerClick, which consumes every marker tap.
        Exchanger.mMapView.getMap().setOnMarkerClickListener(this);


        driveToDestination = (Button)findViewById(R.id.driveToDestination);

        driveToDestination.setOnClickListener(this);

        firstNavigation = (RelativeLayout)findViewById(R.id.firstNavigation);
        firstNavigation.setVisibility(View.GONE);
        firstNavigation.setOnClickListener(this);
    }



    @Override
    public void onClick(View v)
    {

        if(v.getId() == R.id.driveToDestination){


            PopupMethod method = new PopupMethod(BusinessOnMapActivity.this);
            // This activity is passed as the PopupResponseEvent that receives the chosen mode in
            // response.
            method.showPopupTravelMode(BusinessOnMapActivity.this);

        }else if(v.getId() == R.id.firstNavigation){

            // Reachable only once the first-instruction panel is shown, which happens after
            // itineraire is set.
            Intent intent = new Intent(this, InstructionListActivity.class);
            intent.putExtra("ITINERAIRE", itineraire);
            startActivity(intent);

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning true marks the tap as handled, so the map's default reaction of centring on
        // the marker and opening its info window does not occur.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){


        // The map view follows the activity lifecycle: onCreate, onResume, onPause, onDestroy and
        // onLowMemory are forwarded to it.
        Exchanger.mMapView = mMapView;
        mMapView.onResume();
        // Location updates for a chosen travel mode run only while the screen is shown.
        if (locationManager != null) {
            locationManager.resume();
        }



        super.onResume();
    }
    @Override
    public void onPause() {
        mMapView.onPause();
        if (locationManager != null) {
            locationManager.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (Exchanger.mMapView == mMapView) {
            Exchanger.mMapView = null;
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void startCalculating() {

    }

    @Override
    public void finishCalculating(Itineraire it)
    {

        //hide progress
        progressDialog.cancel();
        // Kept so the first-instruction panel can pass the whole route to InstructionListActivity.
        this.itineraire = it;

        manageFirstInstruction(itineraire);
    }



    @Override
    public void response(Object data) {

        if(data!=null){

            // A non-cancelable dialog covers the wait for a position and a route. It is closed
            // only in finishCalculating, so it stays up until a route arrives.
            progressDialog = new ProgressDialog(BusinessOnMapActivity.this);
            progressDialog.setTitle(getString(R.string.getYourPosition));
            progressDialog.setMessage(getString(R.string.itineraireCalculating));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // A new choice replaces the earlier one's location updates.
            if (locationManager != null) {
                locationManager.pause();
            }
            locationManager = new RestoLocationManager(this, this);
            // Resumed at once so that updates start without waiting for the next onResume.
            locationManager.resume();


            // "CAR" selects driving and "FOOT" selects walking, ignoring case. Any other string
            // keeps the previous byCar value, which is false until a mode is set.
            if(((String)data).equalsIgnoreCase("CAR")){
                travelON = true;
                byCar = true;
            }else if(((String)data).equalsIgnoreCase("FOOT")){
                travelON = true;
                byCar = false;
            }

            locationManager.showCurrentLocation();


        }
    }

    @Override
    public void onLocationUpdated(double lat, double lng) {

        List<Business> bizList = new ArrayList<Business>();
        bizList.add(business);
        overlayList = getBusinessOverlayItems(bizList);

        // The handler ignores the message code; posting it makes the overlay rebuild run on the UI
        // thread.
        handler.sendEmptyMessage(1);

        currentPosition = new LatLng(lat,lng);
        LatLng geoPoint = new LatLng( business.getLat().floatValue(),business.getLng().floatValue());

        // Each location update starts a new route calculation from the current position to the
        // business, on foot or by car according to byCar.
        new ItineraireDrive(this,mMapView.getMap(), currentPosition,geoPoint, this,byCar).execute();


    }


    /**
     * Skips businesses with a null latitude or longitude, and those for which LocationHelper
     * returns no LatLng, logging a warning for each. The result keeps input order and may be
     * empty.
     */
    private ArrayList<RestoOverlayItem> getBusinessOverlayItems(List<Business> businessDataList) {
        ArrayList<RestoOverlayItem> restoOverlayList = new ArrayList<RestoOverlayItem>();

        for (Business bizz : businessDataList) {
            if (bizz.getLat()==null || bizz.getLng()==null) {
                Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITHOUT geoRssPoint data skipped - " + bizz.getName());
                continue;
            }

            LatLng gp = LocationHelper.getLatLng(bizz.getLat().floatValue(),bizz.getLng().floatValue());
            if (gp == null) {
                Log.w(LOG_TAG, " " + LOG_TAG + "  overlayItem WITH incomplete geoRssPoint data skipped - " + bizz.getName());
                continue;
            }

            RestoOverlayItem overlayItem = new RestoOverlayItem(gp, bizz);
            restoOverlayList.add(overlayItem);
        }
        return restoOverlayList;
    }
	@Override
	public void onOverlayTapped(int index) {
	}

    @Override
    public void onPan(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft
            , LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft)
    {
        Log.d(LOG_TAG, " onPan");
    }

    @Override
    public void onZoom(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight, LatLng newTopLeft
            , LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft, int oldZoomLevel, int newZoomLevel) {

        Log.d(LOG_TAG, " onZoom");
    }


    //**************************************************************************************************************
    //																												*
    //								    DESTINATION VIEW COMPONENTS												*
    //																												*
    //**************************************************************************************************************

    private void manageFirstInstruction(Itineraire itineraire)
    {
        // Swaps the travel button for the instruction panel. The map is then laid out above the
        // panel so the panel does not cover it.
        driveToDestination.setVisibility(View.GONE);
        firstNavigation.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.firstNavigation);
        mMapView.setLayoutParams(params);


        // -1 means no previous zoom level: fit the whole route, if there is one
        if(mMapView.getPreviousZoomLevel().floatValue() == -1.0F){

            if(itineraire.getRoutes().size() > 0){
                // Frames the first route's bounding box with 100 pixels of padding, converting the
                // route's own corner types to LatLng.
                LatLngBounds bounds = new LatLngBounds(itineraire.getRoutes().get(0).getBounds().getSouthwest().toLatLng(),itineraire.getRoutes().get(0).getBounds().getNortheast().toLatLng());

                mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,100));
            }

        }else{
            // With a known previous zoom, centres on the user's last position at that zoom instead
            // of fitting the route.
            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, mMapView.getPreviousZoomLevel()));
        }




        TextView distance = (TextView) findViewById(R.id.distance);
        TextView duration = (TextView) findViewById(R.id.duration);

        ImageView travelmode = (ImageView) findViewById(R.id.travelmode);

        TextView instruction = (TextView) findViewById(R.id.instruction);

        // All three lists are checked before indexing, so a route with no legs or steps leaves the
        // panel texts unchanged.
        if(itineraire.getRoutes().size()>0
                && itineraire.getRoutes().get(0).getLegs().size() > 0
                && itineraire.getRoutes().get(0).getLegs().get(0).getSteps().size() > 0 ){

            Step firstStep = itineraire.getRoutes().get(0).getLegs().get(0).getSteps().get(0);

            if(firstStep.getDistance() !=  null){
                distance.setText(firstStep.getDistance().getText());
            }

            if(firstStep.getDuration() !=  null){
                // Shows the first leg's total duration rather than the step's, but only when the
                // first step itself has a duration.
                duration.setText(itineraire.getRoutes().get(0).getLegs().get(0).getDuration().getText());
            }

            if(firstStep.getTravel_mode() !=  null){
                // "driving", in any letter case, gets the driving icon; any other non-null mode
                // gets the walking icon.
                if(firstStep.getTravel_mode().equalsIgnoreCase("driving")){
                    travelmode.setImageResource(R.drawable.driving);
                }else{
                    travelmode.setImageResource(R.drawable.walking);
                }
            }

            if(firstStep.getHtml_instructions() !=  null){
                // The step instruction carries HTML markup, so it is parsed rather than shown raw.
                instruction.setText(Html.fromHtml(firstStep.getHtml_instructions()));
            }

        }

    }

}
