// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.IOverScrollDecor): an attached
// over-scroll effect.
package me.everything.android.ui.overscroll;

import android.view.View;

public interface IOverScrollDecor {
    View getView();

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    void detach();
}
