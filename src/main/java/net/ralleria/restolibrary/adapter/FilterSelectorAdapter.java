/*
 * The list of filter kinds on the filter screen, in the order the screen maps its positions:
 * cuisine, Michelin stars, budget, payment, accommodation, region, neighbourhood. The selected kind
 * is highlighted.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralleria.restolibrary.R;

public class FilterSelectorAdapter extends BaseAdapter {

    private final Context ctx;
    private final String[] labels;
    private int selected = 0;

    public FilterSelectorAdapter(Context ctx) {
        this.ctx = ctx;
        this.labels = ctx.getResources().getStringArray(R.array.filter_selector_array);
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(labels[position]);
        row.setBackgroundColor(ctx.getResources().getColor(position == selected ? R.color.light_grey : R.color.transparent));
        return row;
    }
}
