/*
 * Places one numbered pin marker per RestoOverlayItem on a Google map and turns marker taps back
 * into item indexes. populate adds the markers in item order and keeps them in a list parallel to
 * items, and onMarkerClick searches that list to find the tapped index for the
 * OverlayTappedListener.
 */
package net.ralleria.restolibrary.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.model.Business;

/**
 * Wraps the functionality for showing numbered business markers on a MapView and handling taps on them.
 */
public class RestoItemizedOverlay implements GoogleMap.OnMarkerClickListener {

    private static final String CLASSTAG = RestoItemizedOverlay.class.getSimpleName();

    private final List<RestoOverlayItem> items;
    private final Context context;
    private Drawable marker;
    private int markerHeight;
    private WindowManager windowManager;
    private OverlayTappedListener listener;
    /**
     * Same order as items: the marker at position i belongs to items.get(i).
     */
    private List<Marker> markers;

    private static final int TITLE_MARGIN = 3;
    private static final int FONT_SIZE = 26;
    private static final int FONT_SIZE_SMALL = 14;


    /**
     * This is used as a callback by RestoItemizedOverlay to signal that an event has been caught and is treated.
     */
    public interface OverlayTappedListener {
        void onOverlayTapped(int business);
    }

    /**
     * markers starts empty, so onMarkerClick and removeAllMarkers do nothing before populate.
     */
    public RestoItemizedOverlay(List<RestoOverlayItem> items, Drawable defaultMarker, Context context, OverlayTappedListener listener, WindowManager windowManager) {

        this.marker = defaultMarker;
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.windowManager = windowManager;
        markers = new LinkedList<Marker>();
    }


    public void populate(MapView mapView) {

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        double scaleFactor = 1;
        if(width <= 320){
            scaleFactor = 0.6;
        }
       // Replaces the list without taking the earlier markers off the map, so call
       // removeAllMarkers first when repopulating or those pins lose their only reference here.
       markers = new LinkedList<Marker>();
        // Labels start at 1 while list positions start at 0, so the first item shows "1" but is
        // index 0.
        Integer i=1;
       for ( RestoOverlayItem overlayItem: items){
            LatLng point = overlayItem.getPoint();
            mapView.getMap().getProjection().toScreenLocation(point);
                            Bitmap b = PinBitmapCreator.drawTextToBitmap(context,i.toString(), overlayItem.getBusiness().hasPromotions());
                    Marker m = mapView.getMap().addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(b)));
                    markers.add(m);
                    i++;
        }
        
         mapView.getMap().setOnMarkerClickListener(this);
    }

    /**
     * Removes the pins from the map but leaves them in the list until the next populate.
     */
    public void removeAllMarkers(){

        for (Marker m : markers){
            m.remove();
        }
    }



    public RestoOverlayItem createItem(int i){
        return items.get(i);
    }

    public boolean onTrackballEvent(MotionEvent e, MapView v) {
        return true;
    }

    /**
     * Linear search by equals; returning true consumes the tap, so the map skips its default
     * camera move and info window. Tapping the pin labelled 3 reports index 2, and a marker not in
     * the list reports nothing.
     */
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) {
                Log.d(CLASSTAG, CLASSTAG + " business with index " + i + " tapped");
                Business bd = items.get(i).getBusiness();
                Log.d(CLASSTAG, CLASSTAG + " selected buoyData - " + bd);
                listener.onOverlayTapped(i);
                break;
            }
        }
        return true;
    }

    public int size() {
        return items.size();
    }
}
