package com.ralrelix.sdk.visit;

/**
 * Makes the events of beacon visits.
 */
public class VisitEventFactory {
}
