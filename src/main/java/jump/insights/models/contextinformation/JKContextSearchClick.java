/*
 * Records a click on a search result: whether the clicked item is media content or something else,
 * plus a JKContextContent for it. Both are set once at construction.
 */
package jump.insights.models.contextinformation;

public class JKContextSearchClick {
    private JKSearchItemType itemType;
    private JKContextContent content;

    public JKContextSearchClick(JKSearchItemType itemType, JKContextContent content) {
        this.itemType = itemType;
        this.content = content;
    }

    public JKSearchItemType getItemType() {
        return itemType;
    }

    public JKContextContent getContent() {
        return content;
    }
}
