// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator):
// the bounce along the Y axis (the view's translationY). The app's subclass brings the motion
// attributes that judge each move.
package me.everything.android.ui.overscroll;

import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public abstract class VerticalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecoratorBase {

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter) {
        super(viewAdapter);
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
