/*
 * The grid of actions on the business detail screen (info, promotions, map, menu, reviews, call):
 * an icon and a label per cell. A tap tells the listener the label of the cell.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.model.BusinessDetailsListItem;

import java.util.List;

/**
 * Holds the caller's list by reference, so later changes to that list appear only after
 * notifyDataSetChanged.
 */
public class BusinessDetailsAdapter extends BaseAdapter {

    /**
     * Cells are told apart only by their title text, so two cells with the same title report the
     * same label.
     */
    public interface GridItemClickListener {
        void onGridItemClicked(String label);
    }

    private final Context ctx;
    private final List<BusinessDetailsListItem> items;
    private final GridItemClickListener listener;

    public BusinessDetailsAdapter(Context ctx, List<BusinessDetailsListItem> items, GridItemClickListener listener) {
        this.ctx = ctx;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is and only rebound below; otherwise
        // business_detail_grid_item is inflated without attaching it to the parent.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(R.layout.business_detail_grid_item, parent, false);
        final BusinessDetailsListItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.gridIcon)).setImageDrawable(item.getIcon());
        ((TextView) cell.findViewById(R.id.gridLabel)).setText(item.getTitle());
        // The click listener is set again on every bind, so a recycled cell reports the item it
        // shows now, not the one it was first made for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is final and captured by the listener. Its title is read at click time,
                // not at bind time.
                listener.onGridItemClicked(item.getTitle());
            }
        });
        return cell;
    }
}
