/*
 * Holds the name text view of a list header row, found once by id at construction for an adapter
 * to fill on each bind.
 */
package be.syderel.restobe.ui.viewholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class ListHeaderViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView name;

    public ListHeaderViewHolder(View itemView) {
        super(itemView);

        name = (AppCompatTextView) itemView.findViewById(R.id.list_header_item_name);
    }
}
