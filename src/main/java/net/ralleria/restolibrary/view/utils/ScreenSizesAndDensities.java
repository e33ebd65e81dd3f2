/*
 * Reads the metrics of an Activity's default display, optionally logs its density and pixel size,
 * and returns the density in dpi.
 */
package net.ralleria.restolibrary.view.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenSizesAndDensities {

    public static final String LOG_TAG = ScreenSizesAndDensities.class.getName();

    /**
     * act must be an Activity or the cast throws ClassCastException. needsLogs must be non-null
     * because it is unboxed in the if test.
     */
    public static int getDensity(Context act, Boolean needsLogs) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (needsLogs) {
            Log.d(LOG_TAG, "metrics.densityDpi" + metrics.densityDpi);
            Log.d(LOG_TAG, "wXh = " + metrics.widthPixels + "x" + metrics.heightPixels);
            // Only the low, medium, high and xhigh buckets get a named log line; any other dpi is
            // still logged numerically and returned.
            switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: {
                Log.d(LOG_TAG, "density: low");
                break;
            }
            case DisplayMetrics.DENSITY_MEDIUM: {
                Log.d(LOG_TAG, "density: medium");
                break;
            }
            case DisplayMetrics.DENSITY_HIGH: {
                Log.d(LOG_TAG, "density: high");
                break;
            }
            case DisplayMetrics.DENSITY_XHIGH: {
                Log.d(LOG_TAG, "density: Xhigh");
                break;
            }
            }
        }
        return metrics.densityDpi;
    }

}
