/*
 * Supplies the current time in milliseconds and the time zone to use.
 */
package com.ralrelix.sdk.core;

import java.util.TimeZone;

public interface Clock {
	long currentTimeMillis();
	TimeZone timeZone();
}
