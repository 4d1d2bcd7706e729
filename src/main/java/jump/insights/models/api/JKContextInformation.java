/*
 * Envelope with five slots, one per kind of context: player, content, menu, push notification and
 * recommendation effectiveness. InsightsEvent fills one slot and passes null for the rest. With
 * Gson's default settings those null slots are left out of the JSON. The fields carry @Expose so
 * they are also written by a Gson set to exclude unexposed fields.
 */
package jump.insights.models.api;

import com.google.gson.annotations.Expose;

public class JKContextInformation {
    @Expose private Object playerInfo;
    @Expose private Object contentInfo;
    @Expose private Object menuInfo;
    @Expose private Object pushNotificationInfo;
    @Expose private Object recommendationEffectivenessInfo;

    /**
     * Arguments are positional in the order player, content, menu, push notification,
     * recommendation. The InsightsEvent switch depends on that order, so reordering it would put
     * context into the wrong slot.
     */
    public JKContextInformation(Object playerInfo, Object contentInfo, Object menuInfo, Object pushNotificationInfo, Object recommendationEffectivenessInfo) {
        this.playerInfo = playerInfo;
        this.contentInfo = contentInfo;
        this.menuInfo = menuInfo;
        this.pushNotificationInfo = pushNotificationInfo;
        this.recommendationEffectivenessInfo = recommendationEffectivenessInfo;
    }

    public Object getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(Object playerInfo) {
        this.playerInfo = playerInfo;
    }

    public Object getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(Object contentInfo) {
        this.contentInfo = contentInfo;
    }

    public Object getMenuInfo() {
        return menuInfo;
    }

    public void setmenuInfo(Object menuInfo) {
        this.menuInfo = menuInfo;
    }

    public Object getPushNotificationInfo() {
        return pushNotificationInfo;
    }

    public void setPushNotificationInfo(Object pushNotificationInfo) {
        this.pushNotificationInfo = pushNotificationInfo;
    }

    public Object getRecommendationEffectivenessInfo() {
        return recommendationEffectivenessInfo;
    }

    public void setRecommendationEffectivenessInfo(Object recommendationEffectivenessInfo) {
        this.recommendationEffectivenessInfo = recommendationEffectivenessInfo;
    }
}
