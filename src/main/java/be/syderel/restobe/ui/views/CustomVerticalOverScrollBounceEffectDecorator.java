package be.syderel.restobe.ui.views;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Vertical overscroll decorator with custom motion attributes that ignore mostly horizontal
 * moves and very small vertical moves.
 *
 * @see me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator
 */
public class CustomVerticalOverScrollBounceEffectDecorator extends VerticalOverScrollBounceEffectDecorator {
    /**
     * Attaches a new decorator to the specified view.
     *
     * @param adapter An adapter that determines the state of the view and is used to initiate the effect according to user's action.
     */
    public CustomVerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter adapter) {
        super(adapter);
    }

    @Override
    protected MotionAttributes createMotionAttributes() {
        // Swaps in motion attributes that filter out sideways and tiny moves before a bounce can
        // start.
        return new CustomMotionAttributesVertical();
    }

    protected static class CustomMotionAttributesVertical extends OverScrollBounceEffectDecoratorBase.MotionAttributes {

        @Override
        public boolean init(View view, MotionEvent event) {
            // Without history there is no earlier point to compare against. The move cannot be
            // judged, so the event is not claimed.
            final int historySize = event.getHistorySize();
            if (historySize == 0) return false;

            // Only the first pointer is compared, against its oldest sample in this batch. A
            // positive value means the finger moved down the screen.
            final float deltaY = event.getY(0) - event.getHistoricalY(0, 0);

            final float xDistance = Math.abs(event.getX(0) - event.getHistoricalX(0, 0));
            final float yDistance = Math.abs(deltaY);

            // Mostly horizontal moves are ignored. Equal distances still count as vertical.
            if (xDistance > yDistance) {
                return false;
            }

            // The offsets are written before the threshold check, so they change even when false
            // is returned below.
            mAbsOffset = view.getTranslationY();
            mDeltaOffset = deltaY;

            // avoid false touches
            if (Math.abs(mDeltaOffset) < 10) return false;

            // True when moving down, for example deltaY = 14 gives true and deltaY = -14 gives
            // false.
            mDir = mDeltaOffset > 0;

            return true;
        }
    }
}
