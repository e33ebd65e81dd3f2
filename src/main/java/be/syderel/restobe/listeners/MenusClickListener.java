/*
 * Callback for a tap on a menu list entry, overloaded for TableBookerMenu and MenuTitle entries.
 */
package be.syderel.restobe.listeners;

import be.syderel.restobe.dto.resto.MenuTitle;
import be.syderel.restobe.dto.tablebooker.TableBookerMenu;

public interface MenusClickListener {
    void onClickMenusListItem(TableBookerMenu tableBookerMenu);
    void onClickMenusListItem(MenuTitle menuTitle);
}
