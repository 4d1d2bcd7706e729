/*
 * Wraps a single menu id for context payloads.
 */
package jump.insights.models.contextinformation;

public class JKContextMenu {
    private Integer menuId;

    public JKContextMenu(Integer menuId) {
        this.menuId = menuId;
    }

    /**
     * Unboxes the stored Integer and widens it to a long.
     */
    public long getMenuId() {
        return menuId;
    }
}
