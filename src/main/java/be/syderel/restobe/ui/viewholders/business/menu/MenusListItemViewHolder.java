/*
 * Caches a menus-list row's name text view and its separator, which is kept as a plain View so no
 * cast is needed and any view type may sit at that id.
 */
package be.syderel.restobe.ui.viewholders.business.menu;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class MenusListItemViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView name;
    public View separator;

    public MenusListItemViewHolder(View itemView) {
        super(itemView);
        name = (AppCompatTextView) itemView.findViewById(R.id.menus_list_item_name);
        separator = itemView.findViewById(R.id.menus_list_item_separator);
    }
}
