/*
 * Records a purchase: whether the item is media content or something else, its price as a double,
 * and a JKContextContent describing it. All three values are set only at construction.
 */
package jump.insights.models.contextinformation;

public class JKContextPurchasedItem {
    private JKContextPurchasedItemType type;
    private double price;
    private JKContextContent content;

    public JKContextPurchasedItem(JKContextPurchasedItemType type, double price, JKContextContent content) {
        this.type = type;
        this.price = price;
        this.content = content;
    }

    public JKContextPurchasedItemType getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public JKContextContent getContent() {
        return content;
    }
}
