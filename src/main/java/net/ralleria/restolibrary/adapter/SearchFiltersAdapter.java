/*
 * Shows search parameters as a single-choice list of radio buttons and records the user's pick.
 * Each row is a RadioButton inflated from search_filter_radio_button. Its click listener unchecks
 * the previously checked button, stores the chosen text and parameter id, and remembers the
 * position and button. getView uses that state to restore the checked state of recycled rows.
 * Callers read the choice through getFilterValue and getFilterId, both of which stay null until a
 * click.
 */
package net.ralleria.restolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.LinkedList;
import java.util.List;

import net.ralleria.restolibrary.R;
import net.ralleria.restolibrary.application.RestoApplication;
import net.ralleria.restolibrary.model.SearchParameter;

public class SearchFiltersAdapter extends BaseAdapter {
    private final static String BUS_TAG = SearchFiltersAdapter.class.getSimpleName();
    private final static String LOG_TAG = SearchFiltersAdapter.class.getSimpleName();

    private final Context ctx;
    private final RestoApplication app;
    private final List<SearchParameter> items;
    private RadioButton mCurrentlyCheckedRB;
    /**
     * -1 means no parameter has been picked yet, so every row starts unchecked.
     */
    private int mSelectedPosition = -1;
    private String filterValue, filterId;

    private class ViewHolder {
        RadioButton radioBtn;

        public ViewHolder(RadioButton rb) {
            this.radioBtn = rb;
        }
    }

    public SearchFiltersAdapter(Context ctx, RestoApplication app, List<SearchParameter> items) {
        this.ctx = ctx;
        this.items = new LinkedList<SearchParameter>(items);
        this.app = app;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public String getFilterId() {
        return filterId;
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
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {

            view = LayoutInflater.from(ctx).inflate(R.layout.search_filter_radio_button, parent, false);
            // The cast requires the inflated layout's root to be a RadioButton.
            viewHolder = new ViewHolder((RadioButton) view);
            view.setTag(viewHolder);

        } else {
            final Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }

        SearchParameter item = items.get(position);

        // The listener is reattached on every bind so that it captures this call's position, not
        // the position the recycled button had before.
        viewHolder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != mSelectedPosition && mCurrentlyCheckedRB != null
                        && mCurrentlyCheckedRB != v) {
                    mCurrentlyCheckedRB.setChecked(false);
                }
                // v is the clicked button itself, whose tag is its ViewHolder.
                final ViewHolder viewHolder = (ViewHolder) v.getTag();
                filterValue = (String) viewHolder.radioBtn.getText();
                filterId = items.get(position).getId();

                mSelectedPosition = position;
                mCurrentlyCheckedRB = (RadioButton) v;

            }
        });
        // The checked state is derived again from mSelectedPosition because a recycled button may
        // still carry another row's check.
        if (mSelectedPosition != position) {
            viewHolder.radioBtn.setChecked(false);
        } else {
            viewHolder.radioBtn.setChecked(true);
            if (mCurrentlyCheckedRB != null && view != mCurrentlyCheckedRB) {
                mCurrentlyCheckedRB = viewHolder.radioBtn;
            }
        }
        // The button's label is the parameter name, and the click listener later stores that label
        // as filterValue.
        viewHolder.radioBtn.setText(item.getName());

        return view;
    }

    public interface searchFilterListener {
        public void onSearchFilterSet(String value);
    }
}
