/*
 * Holds the name and check-mark views of one cuisine filter row; both are public so binding code
 * can set the label and toggle the mark without further lookups.
 */
package be.syderel.restobe.ui.viewholders.business;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class KitchenFilterViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView name;
    public AppCompatImageView checked;

    public KitchenFilterViewHolder(View itemView) {
        super(itemView);
        this.name = itemView.findViewById(R.id.filter_kitchen_item_name);
        this.checked = itemView.findViewById(R.id.filter_kitchen_item_checked);
    }
}
