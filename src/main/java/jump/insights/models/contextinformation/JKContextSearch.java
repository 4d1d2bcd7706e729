/*
 * Holds the text of one search query, set at construction.
 */
package jump.insights.models.contextinformation;

public class JKContextSearch {
    private String text;

    public JKContextSearch(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
