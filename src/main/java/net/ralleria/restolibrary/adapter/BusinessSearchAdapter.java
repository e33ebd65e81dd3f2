/*
 * The saved searches of the search screen, one text per row.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Its list can be swapped with setList, and a null list shows as empty.
 */
public class BusinessSearchAdapter extends BaseAdapter {

    private final Context ctx;
    private List<String> items;

    public BusinessSearchAdapter(Context ctx, List<String> items) {
        this.ctx = ctx;
        this.items = items;
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller must do
     * that for the list view to update.
     */
    public void setList(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the platform one-line row, whose text view is android.R.id.text1.
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false);
        String item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item);
        return row;
    }
}
