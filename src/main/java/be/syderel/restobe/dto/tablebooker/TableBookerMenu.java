/*
 * Holds one menu: its id, name, description, language, a price kept as text, and a list of
 * MenuItem entries, all set through the constructor. Only id, name and items can be read back.
 */
package be.syderel.restobe.dto.tablebooker;

import java.util.ArrayList;

public class TableBookerMenu {

    private String id;
    private String name;
    private String description;
    private String language;
    private String price;
    /**
     * getItems hands out this same list, so any change a caller makes to it also changes the menu.
     */
    private ArrayList<MenuItem> items;

    public TableBookerMenu(String id, String name, String description, String language, String price, ArrayList<MenuItem> items) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.language = language;
        this.price = price;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }

}
