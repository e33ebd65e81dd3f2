/*
 * The instructions of a route, one step per row: the instruction (HTML) and its distance and
duration.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralleria.restolibrary.model.itineraire.Step;

import java.util.List;

/**
 * A null step list shows as empty. Each row uses the platform two-line layout.
 */
public class ItineraireAdapter extends BaseAdapter {

    private final Context ctx;
    private List<Step> items;

    public ItineraireAdapter(Context ctx, List<Step> items) {
        this.ctx = ctx;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false);
        // Null instructions become an empty string before HTML parsing. The second line joins the
        // distance and duration texts: "1.2 km" and "3 mins" give "1.2 km - 3 mins", a step with
        // no duration gives "1.2 km", and one with no distance gives " - 3 mins".
        Step item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(Html.fromHtml(item.getHtml_instructions() == null ? "" : item.getHtml_instructions()));
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                (item.getDistance() != null ? item.getDistance().getText() : "") + (item.getDuration() != null ? " - " + item.getDuration().getText() : ""));
        return row;
    }
}
