/*
 * Tells whether a purchased item is media content or anything else.
 */
package jump.insights.models.contextinformation;

public enum JKContextPurchasedItemType {
    MEDIA_CONTENT,
    OTHER
}
