/*
 * Callback for a tapped list item, giving the item's URI string and its position.
 */
package be.syderel.restobe.ui.listeners;

public interface ListItemClickListener {

    void onClickItem(String itemUri, int position);
}
