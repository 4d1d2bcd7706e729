/*
 * Clock backed by the system wall clock and the JVM's default time zone.
 */
package com.ralrelix.sdk.core;

import java.util.TimeZone;

public class SystemClock2 implements Clock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public TimeZone timeZone() {
        return TimeZone.getDefault();
    }
}
