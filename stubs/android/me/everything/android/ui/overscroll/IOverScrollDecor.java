// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.IOverScrollDecor): an attached
// over-scroll effect.
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
