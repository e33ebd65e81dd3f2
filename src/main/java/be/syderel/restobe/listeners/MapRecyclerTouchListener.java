/*
 * Turns taps on a RecyclerView laid over a map into two callbacks. A tap on an item reports that
 * item's tag as a business id, and a tap on empty space over the visible map reports a map click.
 * onInterceptTouchEvent records the position on the down event. On the up event it treats the
 * gesture as a click only if the finger moved less than the threshold on both axes, and it ignores
 * taps inside an item's nested time-slot list. Every path returns false, so the RecyclerView and
 * its children still receive every event.
 */
package be.syderel.restobe.listeners;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.utils.ViewUtils;

public class MapRecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface RecyclerClickListener {
        void onClickBusiness(int id);
        void onClickMap();
    }

    private RecyclerClickListener clickListener;
    /**
     * Distance in pixels from ViewUtils.dpToPx(context, 5). A movement equal to or above this on
     * either axis means the gesture is not a click.
     */
    private float clickThreshold;

    /**
     * Down-event coordinates in the RecyclerView's space, kept until the matching up event.
     */
    private float startX;
    private float startY;

    /**
     * Stays an empty Rect until the posted runnable fills it. Until then contains() is false, so
     * map taps are ignored. It is captured once and not refreshed if the map later moves or
     * resizes.
     */
    private Rect mMapViewRectangle;
    private View mMapView;

    public MapRecyclerTouchListener (Context context, View mapView, final RecyclerClickListener clickListener){
        this.clickListener = clickListener;
        clickThreshold = ViewUtils.dpToPx(context, 5);

        mMapViewRectangle = new Rect();
        mapView.post(new Runnable() {
            @Override
            public void run()
            {
                //This code will run in the UI thread when it can access the coordinates of the mapView
                mapView.getHitRect(mMapViewRectangle);
            }
        });
        mMapView = mapView;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
        // Looked up for every event but used only on the up event.
        View view = rv.findChildViewUnder(e.getX(), e.getY());

        if (e.getAction() == MotionEvent.ACTION_DOWN){
            this.startX = e.getX();
            this.startY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP){
            int x= (int)e.getX();
            int y = (int)e.getY();
            // Example with a 10 px threshold: down at (100.4, 200) and up at (103, 208) gives
            // round(-2.6) = -3 and -8, both under 10 in absolute value, so this is a click. An up
            // at (100, 215) gives 15 on y and returns early.
            if (Math.abs(Math.round(this.startX-x))>=clickThreshold ||
                    Math.abs(Math.round(this.startY-y))>=clickThreshold){
                return false;
            }

            if (view != null && clickListener!=null){
                Rect r0 = new Rect();
                View timeSlotsRecycler = view.findViewById(R.id.business_item_time_slots_recycler);
                // Raw screen coordinates are used because inViewInBounds converts the time-slot
                // view's bounds to screen space.
                if (timeSlotsRecycler!=null && inViewInBounds(timeSlotsRecycler,r0, new int[2], (int)e.getRawX(), (int)e.getRawY())) {
                    return false;
                }
                // Each item view's tag must be an Integer. Any other tag makes this unboxing cast
                // throw.
                clickListener.onClickBusiness((int)view.getTag());
            }else if (view == null && clickListener != null && mMapView.getAlpha() != 0 && mMapViewRectangle.contains(x,y)){
                clickListener.onClickMap();
            }
        }
        // Never intercepting means onTouchEvent below is never called for this listener.
        return false;
    }

    /**
     * getDrawingRect gives the view's local bounds, and offsetting by getLocationOnScreen moves
     * them into screen space. Example: a view at screen (0, 400) with drawing rect (0, 0, 1080,
     * 200) becomes (0, 400, 1080, 600), so raw y 450 is inside. outRect and location are scratch
     * buffers the caller supplies.
     */
    private boolean inViewInBounds(View view, Rect outRect, int[] location, int x, int y) {
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Left empty because onInterceptTouchEvent never claims the gesture.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
