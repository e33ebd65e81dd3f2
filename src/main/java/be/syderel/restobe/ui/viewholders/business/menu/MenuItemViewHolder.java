/*
 * Caches a menu item row's name, description and price text views, each found by id once in the
 * constructor so later binding skips the lookups; a field stays null if the inflated layout lacks
 * its id.
 */
package be.syderel.restobe.ui.viewholders.business.menu;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView name;
    public AppCompatTextView description;
    public AppCompatTextView price;

    public MenuItemViewHolder(View itemView) {
        super(itemView);
        name = (AppCompatTextView) itemView.findViewById(R.id.menu_item_list_item_name);
        description = (AppCompatTextView) itemView.findViewById(R.id.menu_item_list_item_description);
        price = (AppCompatTextView) itemView.findViewById(R.id.menu_item_list_item_price);
    }
}
