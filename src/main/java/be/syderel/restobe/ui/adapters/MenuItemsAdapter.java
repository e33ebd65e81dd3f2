/*
 * Displays a TableBookerMenu as one flat list in which rows of type "section" act as headers and
 * every other row is a priced dish. getItemViewType decides the row kind from the item's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back to
 * that kind before filling it.
 */
package be.syderel.restobe.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.restobe.R;
import be.syderel.restobe.dto.tablebooker.MenuItem;
import be.syderel.restobe.dto.tablebooker.TableBookerMenu;
import be.syderel.restobe.ui.viewholders.business.menu.MenuItemViewHolder;
import be.syderel.restobe.ui.viewholders.business.menu.MenuItemsSectionViewHolder;

public class MenuItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TableBookerMenu mTableBookerMenu;

    /**
     * The two row kinds returned by getItemViewType and used to pick a layout.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public MenuItemsAdapter(TableBookerMenu tableBookerMenu) {
        mTableBookerMenu = tableBookerMenu;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive string "section" makes a header; any other type is shown
        // as a normal item.
        if (mTableBookerMenu.getItems().get(position).getType().equals("section")) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View menuItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_list_item, parent, false);
                return new MenuItemViewHolder(menuItem);
            // The default branch covers VIEW_TYPE_SECTION, the only other value getItemViewType
            // returns.
            default:
                View menuItemSection = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_section_list_item, parent, false);
                return new MenuItemsSectionViewHolder(menuItemSection);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        final MenuItem item = mTableBookerMenu.getItems().get(viewHolder.getAdapterPosition());

        // The view type is worked out again from the same position, so it matches the holder
        // created for that row and the cast fits.
        if (getItemViewType(viewHolder.getAdapterPosition()) == VIEW_TYPE_SECTION) {
            setupSection((MenuItemsSectionViewHolder) viewHolder, item);
        } else {
            setupItem((MenuItemViewHolder) viewHolder, item);
        }
    }

    private void setupSection(MenuItemsSectionViewHolder viewHolder, MenuItem item) {
        viewHolder.name.setText(item.getName());
    }

    private void setupItem(MenuItemViewHolder viewHolder, MenuItem item) {
        viewHolder.name.setText(item.getName());
        viewHolder.description.setText(item.getDescription());
        // The price_placeholder resource string decides how the price is written; the value of
        // getPrice must suit its format specifier, or String.format throws.
        viewHolder.price.setText(String.format(viewHolder.itemView.getResources().getString(R.string.price_placeholder), item.getPrice()));
    }

    @Override
    public int getItemCount() {
        // The count includes section rows as well as dishes.
        return mTableBookerMenu.getItems().size();
    }
}
