// Stand-in for overscroll-decor (me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter):
// tells the decorator whether its view can't scroll further towards the start or the end.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

public interface IOverScrollDecoratorAdapter {
    View getView();

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
