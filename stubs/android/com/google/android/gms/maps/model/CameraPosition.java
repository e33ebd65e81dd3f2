// Stand-in for Google Play services maps (com.google.android.gms.maps.model.CameraPosition): where
// the map looks and how close. The stand-in map is never tilted or turned, so tilt and bearing are
// not kept.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
