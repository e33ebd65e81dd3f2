// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Every update here, unlike the SDK's, sets tilt and bearing to 0, so newCameraPosition drops
 * those of the position it is given.
 */
public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(position.target, clampZoom(position.zoom), 0, 0));
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(target, current.zoom, 0, 0));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(target, clampZoom(zoom), 0, 0));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(current.target, clampZoom(zoom), 0, 0));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less the
     * padding (in pixels) on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // The SDK throws IllegalStateException for this update before the map is laid out; here
        // the screen size is used instead.
        return new CameraUpdate((current, width, height, density) -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) east += 1;
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double base = Projection.worldSize(0, density);
            double zoomX = Math.log(Math.max(1, width - 2 * padding) / ((east - west) * base)) / Math.log(2);
            double zoomY = Math.log(Math.max(1, height - 2 * padding) / ((south - north) * base)) / Math.log(2);
            return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2),
                    clampZoom(Math.min(zoomX, zoomY)), 0, 0);
        });
    }
}
