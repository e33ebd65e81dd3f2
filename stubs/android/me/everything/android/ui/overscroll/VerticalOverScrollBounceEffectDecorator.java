// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator):
// the bounce along the Y axis (the view's translationY).
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    protected static class MotionAttributesVertical extends MotionAttributes {
        @Override
        public boolean init(View view, MotionEvent event) {
            if (event.getHistorySize() == 0) return false;
            float dy = event.getY(0) - event.getHistoricalY(0, 0);
            float dx = event.getX(0) - event.getHistoricalX(0, 0);
            if (Math.abs(dx) > Math.abs(dy)) return false;
            mAbsOffset = view.getTranslationY();
            mDeltaOffset = dy;
            mDir = dy > 0;
            return true;
        }
    }

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter) {
        super(viewAdapter);
    }

    @Override
    protected MotionAttributes createMotionAttributes() {
        return new MotionAttributesVertical();
    }

    @Override
    protected float getOffset(View view) {
        return view.getTranslationY();
    }

    @Override
    protected void setOffset(View view, float offset) {
        view.setTranslationY(offset);
    }
}
