// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings).
package com.google.android.gms.maps;

public final class UiSettings {

    /** The stand-in map shows no my-location button, so there is nothing to switch. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
