/*
 * Callback for map camera moves: both methods get the previous top-left, centre and bottom-right
 * points and the new four corners and centre; onZoom adds the old and new whole-number zoom
 * levels.
 */
package net.ralleria.restolibrary.view.map;

import com.google.android.gms.maps.model.LatLng;

public interface MapViewListener {
    void onZoom(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight,
                LatLng newTopLeft, LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft,
                int oldZoomLevel, int newZoomLevel);

    void onPan(LatLng oldTopLeft, LatLng oldCenter, LatLng oldBottomRight,
               LatLng newTopLeft, LatLng newTopRight, LatLng newCenter, LatLng newBottomRight, LatLng newBottomLeft);
}
