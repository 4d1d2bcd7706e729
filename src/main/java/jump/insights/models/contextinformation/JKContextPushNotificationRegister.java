/*
 * Describes a push notification registration: which service from JKPushNotificationServiceType is
 * used, and the identifier registered there. Both values are fixed at construction.
 */
package jump.insights.models.contextinformation;

public class JKContextPushNotificationRegister {
    private JKPushNotificationServiceType service;
    private String identifier;

    public JKContextPushNotificationRegister(JKPushNotificationServiceType service, String identifier) {
        this.service = service;
        this.identifier = identifier;
    }

    public JKPushNotificationServiceType getService() {
        return service;
    }

    public String getIdentifier() {
        return identifier;
    }
}
