package jump.insights.models.api;

import java.util.Date;

import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;

/**
 * Plain holder for an event-type code, a Date timestamp, and device and user info.
 */
public class JKMetadata {
    public int eventType;
    public Date dateTime;
    public JKDeviceInfo deviceInfo;
    public JKUserInfo userInfo;
}
