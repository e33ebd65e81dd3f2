/*
 * A Google MapView that reports pans and zooms to a MapViewListener by comparing the visible
 * region with stored old values. Every redraw converts the screen corners to LatLng points; a pan
 * is reported once a finger lift has armed the flag and the top-left point has moved, and a zoom
 * whenever the whole-number zoom changes. onCameraChange also reports moves whose float zoom
 * changed. Both paths advance the shared mOld* fields.
 */
package net.ralleria.restolibrary.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * This class helps you get notification even MapView is changed because of
 * dragging, animating like zoom, moving to center and so on.
 */

public class ObservableMapView extends MapView implements GoogleMap.OnCameraChangeListener {

    /**
     * Last reported centre and corners; null until the first redraw copies the current view into
     * them, so that first comparison finds no change.
     */
    private LatLng mOldCenter;
    private LatLng mOldTopLeft;
    private LatLng mOldBottomRight;
    private List<Marker> markers;
    /**
     * -1 means no zoom level recorded yet; the first redraw stores the current one without
     * notifying.
     */
    private int mOldZoomLevel = -1;
    /**
     * Set on finger lift and cleared only once a pan is actually reported, so it stays armed
     * across redraws until the top-left corner moves.
     */
    private boolean dispatchDraw = false;

    Context context;

    private Boolean isZooming= false;
    /**
     * Last float zoom seen by onCameraChange; -1 ensures the first handled camera change counts as
     * a zoom change.
     */
    private Float previousZoomLevel=-1f; // Zoom
    /**
     * The first two onCameraChange calls only clear these flags in turn and report nothing.
     */
    private Boolean isFirst=true;
    private Boolean isSecond=true;

    public ObservableMapView(Context context) {
        super(context);
        this.context = context;
    }

    public ObservableMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private MapViewListener mMapViewListener;

    public MapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    /**
     * Set the listener to the class so we can use it to notify the events
     *
     * @param value
     * @param context
     */
    public void setMapViewListener(MapViewListener value, Context context, Boolean showMeOnMap) {
        mMapViewListener = value;
        this.context = context;
        getMap().getUiSettings().setMyLocationButtonEnabled(showMeOnMap);
        getMap().setMyLocationEnabled(showMeOnMap);
        MapsInitializer.initialize(context);
        getMap().setOnCameraChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        // Only ACTION_UP arms the pan check; down and move events pass through unchanged.
        if (ev.getAction() != android.view.MotionEvent.ACTION_DOWN) {
            if (ev.getAction() == android.view.MotionEvent.ACTION_UP) {
                dispatchDraw = true;
            }
        }
        return super.onTouchEvent(ev);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        LatLng newCenter = getMap().getCameraPosition().target;
        LatLng newTopLeft = getMap().getProjection().fromScreenLocation(
                new Point(0, 0));
        LatLng newBottomRight = getMap().getProjection().fromScreenLocation(
                new Point(getWidth(), getHeight()));
        LatLng newBottomLeft = getMap().getProjection().fromScreenLocation(
                new Point(0, getHeight()));
        LatLng newTopRight = getMap().getProjection().fromScreenLocation(
                new Point(getWidth(), 0));

        Float newZoomLevelFloat = getMap().getCameraPosition().zoom;
        // Truncates the float zoom, so 12.9 becomes 12 and only crossing a whole level, such as
        // 12.9 to 13.1, counts as a zoom.
        Integer newZoomLevel = (int) (float) newZoomLevelFloat;

        if (mOldCenter == null)
            mOldCenter = newCenter;
        if (mOldTopLeft == null)
            mOldTopLeft = newTopLeft;
        if (mOldBottomRight == null)
            mOldBottomRight = newBottomRight;

        if (dispatchDraw) {
            if (newTopLeft.latitude != mOldTopLeft.latitude
                    || newTopLeft.longitude != mOldTopLeft.longitude) {
                // Java evaluates arguments left to right, so the old corners and centre are passed
                // first and the assignments inside the call then store the new values as the next
                // old ones; with no listener the old values are not advanced.
                if (mMapViewListener != null)
                    mMapViewListener.onPan(mOldTopLeft, mOldCenter,
                            mOldBottomRight, mOldTopLeft = newTopLeft,
                            newTopRight, mOldCenter = newCenter,
                            mOldBottomRight = newBottomRight,
                            newBottomLeft);
                dispatchDraw = false;
            }
        }

        if (mOldZoomLevel == -1)
            mOldZoomLevel = newZoomLevel;
        else {
            // Passes mOldZoomLevel before the assignment replaces it, so onZoom receives old then
            // new level, for example 12 and 13.
            if (mOldZoomLevel != newZoomLevel.intValue()) {
                if (mMapViewListener != null)
                    mMapViewListener.onZoom(mOldTopLeft, mOldCenter,
                            mOldBottomRight, mOldTopLeft = newTopLeft, newTopRight,
                            mOldCenter = newCenter, mOldBottomRight = newBottomRight, newBottomLeft,
                            mOldZoomLevel, mOldZoomLevel = newZoomLevel);
            }
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if ( !(isFirst) & !(isSecond) ) {
            Log.d("Zoom", "Zoom: " + cameraPosition.zoom);

            LatLng newCenter = getMap().getCameraPosition().target;
            LatLng newTopLeft = getMap().getProjection().fromScreenLocation(
                    new Point(0, 0));
            LatLng newBottomRight = getMap().getProjection().fromScreenLocation(
                    new Point(getWidth(), getHeight()));
            LatLng newBottomLeft = getMap().getProjection().fromScreenLocation(
                    new Point(0, getHeight()));
            LatLng newTopRight = getMap().getProjection().fromScreenLocation(
                    new Point(getWidth(), 0));

            Float newZoomLevelFloat = getMap().getCameraPosition().zoom;
            Integer newZoomLevel = (int) (float) newZoomLevelFloat;

            // Compares exact floats, so any zoom change, even 12.5 to 12.6, triggers this, while a
            // pan at unchanged zoom is left to dispatchDraw. Storing the integer zoom first stops
            // the next redraw from reporting the same change again as onZoom.
            if ((previousZoomLevel.floatValue() != cameraPosition.zoom)) {
                mOldZoomLevel = newZoomLevel;
                mMapViewListener.onPan(mOldTopLeft, mOldCenter,
                        mOldBottomRight, mOldTopLeft = newTopLeft,
                        newTopRight, mOldCenter = newCenter,
                        mOldBottomRight = newBottomRight,
                        newBottomLeft);
            }
            previousZoomLevel = cameraPosition.zoom;
        }
        else if (isFirst){
            isFirst=false;
        }
        else {
            isSecond = false;
        }
    }

    public Float getPreviousZoomLevel() {
        return previousZoomLevel;
    }
}
