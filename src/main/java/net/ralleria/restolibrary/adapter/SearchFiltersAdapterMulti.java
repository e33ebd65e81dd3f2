/*
 * Shows one checkbox row per SearchParameter and keeps the set the user has ticked. getView binds
 * each row's name and checked state and installs a click listener, which adds or removes that
 * row's item in itemsSelected. Every bind reads the checked state back from itemsSelected, so
 * ticks survive view recycling, and callers get the result through getItemsSelected.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.SearchParameter;

public class SearchFiltersAdapterMulti extends BaseAdapter {

    private static final String BUS_TAG = SearchFiltersAdapterMulti.class.getSimpleName();
    private static final String LOG_TAG = SearchFiltersAdapterMulti.class.getSimpleName();

    private final Context ctx;

    private final List<SearchParameter> items;
    /**
     * Holds the ticked items in click order; contains and remove match by SearchParameter
     * equality, not by position.
     */
    private final List<SearchParameter> itemsSelected = new LinkedList<SearchParameter>();


    private final RestoApplication app;

    private List<Integer> mSelectedPosition = new ArrayList<Integer>();
    private CheckBox mCurrentlyCheckedRB;
    private String filterValue;
    private String filterId;

    public SearchFiltersAdapterMulti(final Context ctx, RestoApplication app, List<SearchParameter> list) {
        this.ctx = ctx;
        // Copied, so later changes to the caller's list do not shift the rows.
        this.items = new LinkedList<SearchParameter>(list);
        this.app = app;
    }

    /**
     * Returns an empty string in place of null; getFilterId does the same.
     */
    public String getFilterValue() {
        return filterValue== null?"":filterValue;
    }

    public String getFilterId() {
        return filterId== null?"":filterId;
    }

    /**
     * Returns the live list rather than a copy, so it reflects clicks made after this call.
     */
    public List<SearchParameter> getItemsSelected() {
        return itemsSelected;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The layout root is cast to CheckBox, so search_filter_checkbox must have a CheckBox
            // as its root.
            itemView = LayoutInflater.from(ctx).inflate(R.layout.search_filter_checkbox, parent, false);
            viewHolder = new ViewHolder((CheckBox) itemView);
            itemView.setTag(viewHolder);
        }
        if(convertView != null) {
            Object tag = itemView.getTag();
            if(tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        final SearchParameter item = items.get(position);
        // The listener is replaced on each bind so a recycled CheckBox acts on its current
        // position; the checked state is set from itemsSelected below.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompoundButton toggles its state before running the click listener, so
                    // isChecked here is the new state: ticking an unchecked row adds its item.
                    mCurrentlyCheckedRB = (CheckBox) v;
                    if (((CheckBox) v).isChecked()) {
                        itemsSelected.add(items.get(position));
                    } else {
                        itemsSelected.remove(items.get(position));
                    }
                }
            }
        );

        viewHolder.cb.setText(item.getName());
        // setChecked does not fire an OnClickListener, so restoring the state here leaves
        // itemsSelected unchanged; for example, a view reused from a ticked row shows unchecked if
        // its new item is not selected.
        viewHolder.cb.setChecked(itemsSelected.contains(item));
        return itemView;
    }

    private class ViewHolder {
        CheckBox cb;
        public ViewHolder(CheckBox checkBox) {
            this.cb = checkBox;
        }
    }

    public interface searchFilterListener {
        public void onSearchFilterSet(String filter);
    }
}
