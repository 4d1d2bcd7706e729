/*
 * Names the push notification service to unregister from; unlike registration, it carries no
 * identifier, only the service.
 */
package jump.insights.models.contextinformation;

public class JKContextPushNotificationUnregister {
    private JKPushNotificationServiceType service;

    public JKContextPushNotificationUnregister(JKPushNotificationServiceType service) {
        this.service = service;
    }

    public JKPushNotificationServiceType getService() {
        return service;
    }
}
