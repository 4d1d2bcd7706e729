/*
 * Empty marker type; UploadLogsJob casts its values to AnalyticsEventSender.
 */
package com.ralrelix.sdk.analytics.upload;

public interface UploadTarget {

}
