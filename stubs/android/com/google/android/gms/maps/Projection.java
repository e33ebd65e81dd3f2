// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): converts between
// screen pixels and LatLng for one camera position and map size, with Web Mercator maths (a world
// of 256 dp at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_SIZE_DP = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWorldSize = worldSize(camera.zoom, density);
        mCenterX = x(camera.target.longitude);
        mCenterY = y(camera.target.latitude);
        mWidth = width;
        mHeight = height;
    }

    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at -180 degrees. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the north edge. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(mCenterX + (point.x - mWidth / 2.0) / mWorldSize,
                mCenterY + (point.y - mHeight / 2.0) / mWorldSize);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - mCenterX;
        // the shorter way round the world
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        return new Point((int) Math.round(dx * mWorldSize + mWidth / 2.0),
                (int) Math.round((y(location.latitude) - mCenterY) * mWorldSize + mHeight / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northeast = fromScreenLocation(new Point(mWidth, 0));
        LatLng southwest = fromScreenLocation(new Point(0, mHeight));
        // a viewport wider than the world shows every longitude
        return new VisibleRegion(mWidth >= mWorldSize
                ? new LatLngBounds(new LatLng(southwest.latitude, -180), new LatLng(northeast.latitude, 179.999999))
                : new LatLngBounds(southwest, northeast));
    }
}
