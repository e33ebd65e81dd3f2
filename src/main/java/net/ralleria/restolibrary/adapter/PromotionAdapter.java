/*
 * The promotions of a business: title and description per row.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralleria.restolibrary.model.Promotion;

import java.util.List;

/**
 * Holds the caller's list by reference. A null list shows as empty.
 */
public class PromotionAdapter extends BaseAdapter {

    private final Context ctx;
    private List<Promotion> items;

    public PromotionAdapter(Context ctx, List<Promotion> items) {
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
        // The platform two-line layout: the title goes in text1 and the description in text2.
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The description is parsed as HTML so its markup is rendered. A null description shows as
        // an empty line rather than being passed to the parser.
        Promotion item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription() == null ? "" : Html.fromHtml(item.getDescription()));
        return row;
    }
}
