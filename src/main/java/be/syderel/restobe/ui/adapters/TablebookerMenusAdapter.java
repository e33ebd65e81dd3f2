/*
 * Lists TableBookerMenu entries by name, one row each, and passes the tapped menu to
 * MenusClickListener. Every row except the last shows a separator.
 */
package be.syderel.restobe.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.listeners.MenusClickListener;
import be.syderel.restobe.ui.viewholders.business.menu.MenusListItemViewHolder;

import java.util.ArrayList;

public class TablebookerMenusAdapter extends RecyclerView.Adapter<MenusListItemViewHolder> {

    private MenusClickListener mListener;
    /**
     * Read by position on each bind and for the item count.
     */
    private ArrayList<TableBookerMenu> mTableBookerMenus;

    public TablebookerMenusAdapter(ArrayList<TableBookerMenu> tableBookerMenus, MenusClickListener listener) {
        mTableBookerMenus = tableBookerMenus;
        mListener = listener;
    }

    @NonNull
    @Override
    public MenusListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenusListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menus_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenusListItemViewHolder holder, int position) {
        // Captured at bind time. The listener takes a TableBookerMenu here and a MenuTitle in
        // RestoMenusAdapter, so MenusClickListener accepts both.
        final TableBookerMenu tableBookerMenu = mTableBookerMenus.get(holder.getAdapterPosition());
        holder.name.setText(tableBookerMenu.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickMenusListItem(tableBookerMenu);
            }
        });
        // Set in both branches for reused holders. With 4 menus, only position 3 hides the
        // separator.
        if (holder.getAdapterPosition() == getItemCount() - 1)
            holder.separator.setVisibility(View.GONE);
        else
            holder.separator.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mTableBookerMenus.size();
    }
}
