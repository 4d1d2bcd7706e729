/*
 * Carries one event and an optional background color string to the screen that shows the event's
 * details. The class has no setters, so its fields are filled only by Builder.build, which copies
 * the builder's current values into a new instance.
 */
package com.garrilin.streannott.events.model;

public class EventDetailsViewBundle {

    private ScheduledEvent event;
    private String backgroundColor;

    public ScheduledEvent getEvent() {
        return event;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public static class Builder {
        private ScheduledEvent event;
        private String backgroundColor;

        /**
         * The event is required at construction; if setBackgroundColor is never called, the color
         * stays null.
         */
        public Builder(ScheduledEvent eventDetails) {
            event = eventDetails;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public EventDetailsViewBundle build() {
            EventDetailsViewBundle eventDetailsViewBundle = new EventDetailsViewBundle();
            eventDetailsViewBundle.event = event;
            eventDetailsViewBundle.backgroundColor = backgroundColor;
            return eventDetailsViewBundle;
        }
    }
}
