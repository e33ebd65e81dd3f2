// Stand-in for materialrangebar (com.appyvet.materialrangebar.RangeBar): a bar of ticks from tickStart
// to tickEnd every tickInterval with two pins on tick indices; dragging a pin moves it to the
// nearest tick (never past the other pin) and tells the listener, as setting the pins in code does.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private static final int BAR_COLOUR = 0xffbdbdbd;
    private static final int PIN_COLOUR = 0xffd32f2f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTickStart = 1;
    private float mTickEnd = 5;
    private float mTickInterval = 1;
    private int mLeftIndex;
    private int mRightIndex = 4;
    private boolean mDraggingLeft;
    private OnRangeBarChangeListener mListener;

    /**
     * Custom XML attributes are not read, so every bar starts with ticks 1 to 5 and pins on
     * indices 0 and 4; the library reads its tick range from layout attributes.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        clampPins();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        clampPins();
    }

    public void setTickInterval(float tickInterval) {
        mTickInterval = tickInterval;
        clampPins();
    }

    public int getTickCount() {
        return Math.max(1, (int) ((mTickEnd - mTickStart) / mTickInterval) + 1);
    }

    private void clampPins() {
        mRightIndex = Math.max(0, Math.min(mRightIndex, getTickCount() - 1));
        mLeftIndex = Math.max(0, Math.min(mLeftIndex, mRightIndex));
        invalidate();
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= getTickCount() || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pins must be in the range 0.." + (getTickCount() - 1)
                    + ", left <= right: " + leftPinIndex + ", " + rightPinIndex);
        }
        mLeftIndex = leftPinIndex;
        mRightIndex = rightPinIndex;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChangeListener(this, leftPinIndex, rightPinIndex, valueOf(leftPinIndex), valueOf(rightPinIndex));
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    private String valueOf(int index) {
        float value = mTickStart + index * mTickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float radius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float xOf(int index) {
        float left = getPaddingLeft() + radius();
        float width = getWidth() - getPaddingRight() - radius() - left;
        return getTickCount() == 1 ? left : left + width * index / (getTickCount() - 1);
    }

    private int indexAt(float x) {
        int nearest = 0;
        for (int i = 1; i < getTickCount(); i++) {
            if (Math.abs(xOf(i) - x) < Math.abs(xOf(nearest) - x)) nearest = i;
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Pins are drawn as plain circles with no value labels, unlike the library's pins.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(radius() / 3);
        mPaint.setColor(BAR_COLOUR);
        canvas.drawLine(xOf(0), y, xOf(getTickCount() - 1), y, mPaint);
        for (int i = 0; i < getTickCount(); i++) canvas.drawCircle(xOf(i), y, radius() / 3, mPaint);
        mPaint.setColor(PIN_COLOUR);
        canvas.drawLine(xOf(mLeftIndex), y, xOf(mRightIndex), y, mPaint);
        canvas.drawCircle(xOf(mLeftIndex), y, radius(), mPaint);
        canvas.drawCircle(xOf(mRightIndex), y, radius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer pin is dragged; on a tie the one that can move that way
                float toLeft = Math.abs(event.getX() - xOf(mLeftIndex));
                float toRight = Math.abs(event.getX() - xOf(mRightIndex));
                mDraggingLeft = toLeft < toRight || (toLeft == toRight && index < mLeftIndex);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the pin too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int left = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
                int right = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
                if (left != mLeftIndex || right != mRightIndex) {
                    mLeftIndex = left;
                    mRightIndex = right;
                    invalidate();
                    if (mListener != null) {
                        mListener.onRangeChangeListener(this, left, right, valueOf(left), valueOf(right));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
