// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polyline): a line drawn
// on a GoogleMap; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> mOwnerList;
    private final PolylineOptions mOptions;

    public Polyline(List<Polyline> ownerList, PolylineOptions options) {
        mOwnerList = ownerList;
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public int getColor() {
        return mOptions.getColor();
    }

    public float getWidth() {
        return mOptions.getWidth();
    }

    public void remove() {
        mOwnerList.remove(this);
    }
}
