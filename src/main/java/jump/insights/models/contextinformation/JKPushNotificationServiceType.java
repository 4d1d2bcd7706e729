/*
 * Lists the push notification services that a registration can target.
 */
package jump.insights.models.contextinformation;

public enum JKPushNotificationServiceType {
    NATIVE,
    AIRSHIP
}
