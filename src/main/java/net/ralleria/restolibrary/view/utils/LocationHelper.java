/*
 * Helpers that build map LatLng points from raw coordinates or from an Android Location, and
 * format one coordinate as an unsigned number with a hemisphere letter.
 */
package net.ralleria.restolibrary.view.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public class LocationHelper {

    public static final String CLASSTAG = LocationHelper.class.getSimpleName();
    private static final DecimalFormat DEC_FORMAT = new DecimalFormat("###.##");
    public static final LatLng GENAPPE_CENTER = new LatLng(50.00, 4.00);

    public static LatLng getLatLng(float x, float y) {
        return new LatLng(x, y);
    }

    public static LatLng getLatLng(Location loc) {
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    /**
     * Drops the sign and appends N/S or E/W from pt's sign. For example, -4.567 as a longitude
     * formats to "-4.57" and returns "4.57W". The decimal separator follows the default locale.
     */
    public static String parsePoint(double pt, boolean isLatitude) {
        String ptStr = DEC_FORMAT.format(pt);
        if (ptStr.indexOf("-") != -1) {
            ptStr = ptStr.substring(1, ptStr.length());
        }
        if (isLatitude) {
            if (pt < 0) {
                ptStr += "S";
            } else {
                ptStr += "N";
            }
        } else {
            if (pt < 0) {
                ptStr += "W";
            } else {
                ptStr += "E";
            }
        }
        return ptStr;
    }

}
