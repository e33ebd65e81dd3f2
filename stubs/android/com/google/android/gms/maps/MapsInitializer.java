// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): the stand-in
// map draws itself and loads no renderer, so there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
