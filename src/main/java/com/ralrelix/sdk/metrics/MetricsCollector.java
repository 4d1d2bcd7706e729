package com.ralrelix.sdk.metrics;

/**
 * Collects the SDK's metrics.
 */
public class MetricsCollector {
}
