// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker placed
// on a GoogleMap; remove() takes it off that map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** Called by the owning map when a marker is removed. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private final Owner mOwner;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final float mZIndex;

    public Marker(Owner owner, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        mOwner = owner;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mZIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void remove() {
        mOwner.onMarkerRemoved(this);
    }
}
