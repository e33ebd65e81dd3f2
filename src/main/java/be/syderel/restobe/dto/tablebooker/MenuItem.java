package be.syderel.restobe.dto.tablebooker;

/**
 * One line of a menu: a "section" header or a dish with its description and price.
 */
public class MenuItem {

    private String type;
    private String name;
    private String description;
    private String price;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
