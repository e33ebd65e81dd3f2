/*
 * Caches the single name text view of a menu section header row, found by id once when the holder
 * is created.
 */
package be.syderel.restobe.ui.viewholders.business.menu;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class MenuItemsSectionViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView name;


    public MenuItemsSectionViewHolder(View itemView) {
        super(itemView);
        name = (AppCompatTextView) itemView.findViewById(R.id.menu_item_section_name);
    }
}
