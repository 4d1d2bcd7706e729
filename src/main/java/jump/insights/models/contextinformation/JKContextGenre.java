/*
 * Plain value object for a genre: its id and name, plus the category and subcategory it belongs
 * to. All four are set once through the constructor and read through getters.
 */
package jump.insights.models.contextinformation;

public class JKContextGenre {
    private String id;
    private String name;
    private JKContextCategory category;
    private JKContextSubcategory subcategory;

    public JKContextGenre(String id, String name, JKContextCategory category, JKContextSubcategory subcategory) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.subcategory = subcategory;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JKContextCategory getCategory() {
        return category;
    }

    public JKContextSubcategory getSubcategory() {
        return subcategory;
    }
}
