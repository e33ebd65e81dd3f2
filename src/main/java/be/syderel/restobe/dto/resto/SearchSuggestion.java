package be.syderel.restobe.dto.resto;

/**
 * One suggestion while typing a search: a restaurant (name and id), a location, or a list. Read by
 * Gson from the suggestions reply.
 */
public class SearchSuggestion {

    public enum Type {location, restaurant, list}

    private String name;
    private String location;
    private String id;
    private Type type;

    public SearchSuggestion(String name, String location, String id, Type type) {
        this.name = name;
        this.location = location;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
