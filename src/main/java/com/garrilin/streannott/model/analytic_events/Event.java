/*
 * Base type for analytics events: subclasses assign the protected name, which getName exposes
 * read-only.
 */
package com.garrilin.streannott.model.analytic_events;

public class Event {

    /**
     * Null until a subclass constructor sets it; this class has no setter and no constructor that
     * fills it.
     */
    protected String name;

    public String getName() {
        return name;
    }
}
