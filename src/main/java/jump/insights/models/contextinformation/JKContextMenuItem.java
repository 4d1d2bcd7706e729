/*
 * Names one menu entry by item name and item id, together with the id of the menu that holds it;
 * all three are set only by the constructor.
 */
package jump.insights.models.contextinformation;

public class JKContextMenuItem {
    private String itemName;
    private Integer itemId;
    private Integer menuId;

    public JKContextMenuItem(String itemName, Integer itemId, Integer menuId) {
        this.itemName = itemName;
        this.itemId = itemId;
        this.menuId = menuId;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
