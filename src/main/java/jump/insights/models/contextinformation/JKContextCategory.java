/*
 * Category context holding an id and a name, set once in the constructor and exposed through no
 * getter.
 */
package jump.insights.models.contextinformation;

public class JKContextCategory {
    private String id;
    private String name;

    public JKContextCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
