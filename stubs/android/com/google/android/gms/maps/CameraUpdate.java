// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera change
// that is worked out against the map's current camera and size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        return mChange.apply(current, width, height, density);
    }
}
