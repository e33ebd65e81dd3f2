/*
 * Lists restaurant menu titles, one row each, and reports a tapped title to the
 * MenusClickListener; the last row hides its separator line.
 */
package be.syderel.restobe.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.resto.MenuTitle;
import be.syderel.restobe.listeners.MenusClickListener;
import be.syderel.restobe.ui.viewholders.business.menu.MenusListItemViewHolder;

import java.util.ArrayList;

public class RestoMenusAdapter extends RecyclerView.Adapter<MenusListItemViewHolder> {

    /**
     * Gets the MenuTitle of each tapped row.
     */
    private MenusClickListener mListener;
    private ArrayList<MenuTitle> mRestoMenuTitles;

    public RestoMenusAdapter(ArrayList<MenuTitle> restoMenuTitles, MenusClickListener listener) {
        mRestoMenuTitles = restoMenuTitles;
        mListener = listener;
    }

    @NonNull
    @Override
    public MenusListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenusListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menus_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenusListItemViewHolder holder, int position) {
        // Captured as final, so the click reports the title this holder was bound with.
        final MenuTitle restoMenuTitle = mRestoMenuTitles.get(holder.getAdapterPosition());
        holder.name.setText(restoMenuTitle.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickMenusListItem(restoMenuTitle);
            }
        });
        // Visibility is set in both branches because holders are reused. With 3 titles only
        // position 2 hides the separator; with 1 title, position 0 is last and hides it.
        if (holder.getAdapterPosition() == getItemCount() - 1)
            holder.separator.setVisibility(View.GONE);
        else
            holder.separator.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mRestoMenuTitles.size();
    }
}
