// Stand-in for Google Play services maps (com.google.android.gms.maps.MapView): a view that keeps one
// GoogleMap and draws it without tiles (a plain land colour, the lines and the marker icons at
// their Web Mercator positions). A drag pans the camera (a gesture move), a tap goes to the markers
// or the map. getMapAsync hands the map over at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Unlike the SDK's view, only a one-finger drag and a tap are handled here, with no pinch or
 * double-tap zoom, fling, rotation or tilt.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LATITUDE = "map_camera_latitude";
    private static final String KEY_LONGITUDE = "map_camera_longitude";
    private static final String KEY_ZOOM = "map_camera_zoom";
    private static final int LAND_COLOUR = 0xffe8e4d8;
    private static final int MARKER_COLOUR = 0xffd32f2f;
    private static final float LINE_WIDTH = 10;

    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // The callback therefore runs before getMapAsync returns, where the SDK calls it later on
        // the main thread.
        callback.onMapReady(mMap);
    }

    public final GoogleMap getMap() {
        return mMap;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mMap.cameraMoved(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM), 0, 0));
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    // No tiles are loaded or cached, so the lifecycle calls have nothing to start or free.
    public final void onStart() {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onStop() {
    }

    public final void onDestroy() {
    }

    public final void onLowMemory() {
    }

    /** Before the first layout the map is taken to fill the screen. */
    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(LAND_COLOUR);
        Projection projection = mMap.getProjection();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(LINE_WIDTH);
        for (PolylineOptions polyline : mMap.getPolylines()) {
            mPaint.setColor(polyline.getColor());
            Point previous = null;
            for (LatLng point : polyline.getPoints()) {
                Point current = projection.toScreenLocation(point);
                if (previous != null) canvas.drawLine(previous.x, previous.y, current.x, current.y, mPaint);
                previous = current;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        int size = markerSize();
        for (Marker marker : mMap.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Drawable icon = marker.getIcon() != null ? marker.getIcon().getDrawable(getContext()) : null;
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
                icon.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
                icon.draw(canvas);
            } else {
                // Without an icon the SDK draws its red pin; this draws a red disc with a white
                // dot.
                mPaint.setColor(MARKER_COLOUR);
                canvas.drawCircle(p.x, p.y - size / 2f, size / 2f, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y - size / 2f, size / 6f, mPaint);
            }
        }
    }

    private int markerSize() {
        return Math.round(32 * getDensity());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    mMap.cameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                }
                if (mDragging) {
                    // the point under the finger stays under it: the centre moves the other way
                    Projection projection = mMap.getProjection();
                    LatLng target = projection.fromScreenLocation(new Point(
                            Math.round(getMapWidth() / 2f - (event.getX() - mLastX)),
                            Math.round(getMapHeight() / 2f - (event.getY() - mLastY))));
                    CameraPosition camera = mMap.getCameraPosition();
                    mMap.cameraMoved(new CameraPosition(target, camera.zoom, 0, 0));
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mMap.cameraIdle();
                } else {
                    // The tap box is always this fixed size, even for an icon drawn at another
                    // size, unlike the SDK, which tests the icon as drawn.
                    int size = markerSize();
                    mMap.onTap(Math.round(event.getX()), Math.round(event.getY()), size / 2, size);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mMap.cameraIdle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
