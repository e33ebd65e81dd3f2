/*
 * The parameters of the filter kind shown on the filter screen, each with a check mark. The
 * selection is kept in the parameters themselves (SearchParameter.selected), so the map handed
 * back to the search holds every kind's choices.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import net.ralleria.restolibrary.model.SearchParameter;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterContentAdapter extends BaseAdapter {

    private final Context ctx;
    private final HashMap<String, ArrayList<SearchParameter>> resultsMap;
    private String currentFilter;

    public FilterContentAdapter(Context ctx, HashMap<String, ArrayList<SearchParameter>> resultsMap, String currentFilterKey) {
        this.ctx = ctx;
        this.resultsMap = resultsMap;
        this.currentFilter = currentFilterKey;
    }

    private ArrayList<SearchParameter> current() {
        ArrayList<SearchParameter> list = resultsMap.get(currentFilter);
        return list != null ? list : new ArrayList<SearchParameter>();
    }

    public void setCurrentFilter(String key) {
        currentFilter = key;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        SearchParameter parameter = current().get(position);
        parameter.setSelected(!parameter.getSelected());
        notifyDataSetChanged();
    }

    /** True when nothing is selected in the kind shown. */
    public boolean isSelectionEmpty() {
        for (SearchParameter parameter : current()) {
            if (parameter.getSelected()) {
                return false;
            }
        }
        return true;
    }

    /** Unselects every parameter of the kind shown. */
    public void clearSelection() {
        for (SearchParameter parameter : current()) {
            parameter.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public HashMap<String, ArrayList<SearchParameter>> getResultsMap() {
        return resultsMap;
    }

    @Override
    public int getCount() {
        return current().size();
    }

    @Override
    public Object getItem(int position) {
        return current().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        SearchParameter parameter = current().get(position);
        row.setText(parameter.getName());
        row.setChecked(parameter.getSelected());
        return row;
    }
}
