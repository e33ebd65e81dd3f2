/*
 * Stand-in for cwac-endless EndlessAdapter (com.commonsware.cwac, not served): wraps a list adapter
 * and adds one "pending" row at the end. When that row is shown, the next data is asked for with
 * cacheInBackground(), on the calling thread (the app always turns background loading off); the
 * app ends each load with onDataReady(), which adds the data with appendCachedData(). The pending
 * row stays while cacheInBackground() answers that more data may come.
 */
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private boolean keepOnAppending = true;
    private boolean loading = false;
    private View pendingView;
    private Context context;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected abstract View getPendingView(ViewGroup parent);

    protected abstract boolean cacheInBackground();

    protected abstract void appendCachedData();

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    /** Loads always run on the calling thread here, as the app asks. */
    public void setRunInBackground(boolean runInBackground) {
    }

    protected Context getContext() {
        return context;
    }

    /** Ends a load started on the calling thread: adds the data and shows the list again. */
    public void onDataReady() {
        appendCachedData();
        loading = false;
        pendingView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        if (position < wrapped.getCount()) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading) {
            loading = true;
            keepOnAppending = cacheInBackground();
        }
        return pendingView;
    }
}
