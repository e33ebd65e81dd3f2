// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.IOverScrollUpdateListener): told
// the view's over-scroll offset in pixels (positive past the start, negative past the end) on
// every change, ending with 0.
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
