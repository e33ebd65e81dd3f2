// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): the state of one
// MapView (camera, markers, lines, listeners). Camera changes end at once (no animation
// frames): move-started, move, change and idle are reported in that order.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's map, markers and lines are kept only as lists that MapView draws, and
 * addPolyline gives back no Polyline object.
 */
public class GoogleMap implements Marker.Owner {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    /** The older single camera callback, still reported after each change. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraIdleListener mCameraIdleListener;
    private OnCameraMoveListener mCameraMoveListener;
    private OnCameraMoveStartedListener mCameraMoveStartedListener;
    private OnCameraChangeListener mCameraChangeListener;

    GoogleMap(MapView view) {
        mView = view;
    }

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(apply(update), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateCamera(CameraUpdate update) {
        setCamera(apply(update), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private CameraPosition apply(CameraUpdate update) {
        return update.apply(mCamera, mView.getMapWidth(), mView.getMapHeight(), mView.getDensity());
    }

    void setCamera(CameraPosition camera, int reason) {
        cameraMoveStarted(reason);
        cameraMoved(camera);
        cameraIdle();
    }

    void cameraMoveStarted(int reason) {
        if (mCameraMoveStartedListener != null) mCameraMoveStartedListener.onCameraMoveStarted(reason);
    }

    void cameraMoved(CameraPosition camera) {
        mCamera = camera;
        mView.invalidate();
        if (mCameraMoveListener != null) mCameraMoveListener.onCameraMove();
        if (mCameraChangeListener != null) mCameraChangeListener.onCameraChange(camera);
    }

    void cameraIdle() {
        if (mCameraIdleListener != null) mCameraIdleListener.onCameraIdle();
    }

    public final Projection getProjection() {
        return new Projection(mCamera, mView.getMapWidth(), mView.getMapHeight(), mView.getDensity());
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The stand-in knows no location of its own, so it draws no my-location dot. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        mMarkers.remove(marker);
        mView.invalidate();
    }

    public final void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        mView.invalidate();
    }

    /** Removes every marker and line. */
    public final void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    /** The markers on the map, in drawing order (z-index, then order of adding). */
    public final List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>(mMarkers);
        markers.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return markers;
    }

    final List<PolylineOptions> getPolylines() {
        return mPolylines;
    }

    /**
     * A tap at a screen point: the top marker whose icon box holds it goes to the marker listener
     * (when that doesn't consume it, the camera centres on the marker).
     */
    void onTap(int x, int y, int markerHalfWidth, int markerHeight) {
        Projection projection = getProjection();
        List<Marker> markers = getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(x - p.x) <= markerHalfWidth && y <= p.y && y >= p.y - markerHeight) {
                // For a click the listener doesn't consume, the SDK also opens the marker's info
                // window; this only centres the camera on the marker.
                if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                    setCamera(new CameraPosition(marker.getPosition(), mCamera.zoom, 0, 0),
                            OnCameraMoveStartedListener.REASON_API_ANIMATION);
                }
                return;
            }
        }
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mCameraMoveListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }
}
