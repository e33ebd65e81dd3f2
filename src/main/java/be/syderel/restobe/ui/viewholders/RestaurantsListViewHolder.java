/*
 * Holds one titled list section: its name, a show-all view and a nested RecyclerView. The
 * constructor prepares the RecyclerView for horizontal scrolling, so an adapter only needs to set
 * the title and attach an item adapter on bind.
 */
package be.syderel.restobe.ui.viewholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;

public class RestaurantsListViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView listName;
    public View listShowAll;
    public RecyclerView listItemRecycler;

    public RestaurantsListViewHolder(View itemView) {
        super(itemView);

        listName = (AppCompatTextView) itemView.findViewById(R.id.restaurants_list_name);
        listShowAll = itemView.findViewById(R.id.restaurants_list_show_all);
        listItemRecycler = (RecyclerView) itemView.findViewById(R.id.restaurants_list_recycler);
        // A fixed size lets the RecyclerView skip re-measuring itself when its contents change.
        // The horizontal LinearLayoutManager is also what HorizontalRecyclerScrollListener needs
        // to resolve positions between the edges.
        listItemRecycler.setHasFixedSize(true);
        listItemRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }
}
