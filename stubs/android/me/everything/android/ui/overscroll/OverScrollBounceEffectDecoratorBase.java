// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase):
// listens to the view's touches; a drag past the start or end of the content moves the view
// (at half the finger's distance) instead of scrolling it, and on release it bounces back to 0.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public abstract class OverScrollBounceEffectDecoratorBase implements IOverScrollDecor, View.OnTouchListener {

    private static final float DRAG_RATIO = 2f;
    private static final long BOUNCE_BACK_DURATION = 200;

    /** The state of one move event along the decorator's axis. */
    protected abstract static class MotionAttributes {
        /** The view's current offset along the axis. */
        protected float mAbsOffset;
        /** The move since the event's oldest sample, positive towards the end of the axis. */
        protected float mDeltaOffset;
        /** True when moving towards the end of the axis (down or right), i.e. pulling the start. */
        protected boolean mDir;

        /** Fills the fields from a move event; false when the event can't be judged. */
        protected abstract boolean init(View view, MotionEvent event);
    }

    private final IOverScrollDecoratorAdapter mViewAdapter;
    private final MotionAttributes mMoveAttr;
    private IOverScrollUpdateListener mUpdateListener;
    private int mState = IOverScrollState.STATE_IDLE;
    private ValueAnimator mBounceBack;

    public OverScrollBounceEffectDecoratorBase(IOverScrollDecoratorAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mMoveAttr = createMotionAttributes();
        viewAdapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewAdapter.getView().setOnTouchListener(this);
    }

    protected abstract MotionAttributes createMotionAttributes();

    protected abstract float getOffset(View view);

    protected abstract void setOffset(View view, float offset);

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        mUpdateListener = listener;
    }

    private void update(int state, float offset) {
        mState = state;
        setOffset(mViewAdapter.getView(), offset);
        if (mUpdateListener != null) mUpdateListener.onOverScrollUpdate(this, state, offset);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mMoveAttr.init(v, event)) {
                    return mState == IOverScrollState.STATE_DRAG_START_SIDE || mState == IOverScrollState.STATE_DRAG_END_SIDE;
                }
                if (mState == IOverScrollState.STATE_IDLE || mState == IOverScrollState.STATE_BOUNCE_BACK) {
                    boolean pullStart = mMoveAttr.mDir && mViewAdapter.isInAbsoluteStart();
                    boolean pullEnd = !mMoveAttr.mDir && mViewAdapter.isInAbsoluteEnd();
                    if (!pullStart && !pullEnd) return false;
                    if (mBounceBack != null) mBounceBack.cancel();
                    mState = pullStart ? IOverScrollState.STATE_DRAG_START_SIDE : IOverScrollState.STATE_DRAG_END_SIDE;
                }
                float offset = mMoveAttr.mAbsOffset + mMoveAttr.mDeltaOffset / DRAG_RATIO;
                // dragged back past the resting place: the view scrolls normally again
                if ((mState == IOverScrollState.STATE_DRAG_START_SIDE && offset <= 0)
                        || (mState == IOverScrollState.STATE_DRAG_END_SIDE && offset >= 0)) {
                    update(IOverScrollState.STATE_IDLE, 0);
                    return false;
                }
                update(mState, offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != IOverScrollState.STATE_DRAG_START_SIDE && mState != IOverScrollState.STATE_DRAG_END_SIDE) {
                    return false;
                }
                bounceBack();
                return true;
            default:
                return false;
        }
    }

    private void bounceBack() {
        mState = IOverScrollState.STATE_BOUNCE_BACK;
        mBounceBack = ValueAnimator.ofFloat(getOffset(mViewAdapter.getView()), 0);
        mBounceBack.setDuration(BOUNCE_BACK_DURATION);
        mBounceBack.addUpdateListener(animation -> {
            if (mState == IOverScrollState.STATE_BOUNCE_BACK) {
                update(IOverScrollState.STATE_BOUNCE_BACK, (float) animation.getAnimatedValue());
            }
        });
        mBounceBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mState == IOverScrollState.STATE_BOUNCE_BACK) update(IOverScrollState.STATE_IDLE, 0);
            }
        });
        mBounceBack.start();
    }
}
