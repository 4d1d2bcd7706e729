/*
 * Tells whether a clicked search result is media content or something else.
 */
package jump.insights.models.contextinformation;

public enum JKSearchItemType {
    MEDIA_CONTENT,
    OTHER
}
