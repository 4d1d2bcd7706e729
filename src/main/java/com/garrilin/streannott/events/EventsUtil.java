/*
 * Converts event records from the server into ScheduledEvent objects and marks where each calendar
 * month starts and ends. convertFromDTOToEvent copies the fields and sorts by start date
 * ascending. transform then compares each event with the previous one, so it expects that sorted
 * order.
 */
package com.garrilin.streannott.events;

import android.text.format.DateFormat;

import com.garrilin.streannott.events.model.ScheduledEvent;
import com.garrilin.streannott.model.reseller.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventsUtil {

    /**
     * The input list must be non-null. Only the first landscape image is kept, and title and
     * description are set only when translated info exists.
     */
    public static List<ScheduledEvent> convertFromDTOToEvent(List<Event> eventDTOS) {
        List<ScheduledEvent> scheduledEvents = new ArrayList<>();

        for (Event eventDTO : eventDTOS) {
            ScheduledEvent event = new ScheduledEvent();
            event.setId(eventDTO.getId());
            event.setStartDate(eventDTO.getEventStart());
            event.setEndDate(eventDTO.getEventEnd());
            event.setLocation(eventDTO.getLocation());

            if (eventDTO.getLandscapeImages() != null && eventDTO.getLandscapeImages().size() > 0) {
                event.setImage(eventDTO.getLandscapeImages().get(0));
            }

            if (eventDTO.getTranslatedInfo() != null) {
                event.setTitle(eventDTO.getTranslatedInfo().getName());
                event.setDescription(eventDTO.getTranslatedInfo().getDescription());
            }

            scheduledEvents.add(event);
        }


        Collections.sort(scheduledEvents, new Comparator<ScheduledEvent>() {
            @Override
            public int compare(ScheduledEvent o1, ScheduledEvent o2) {
                return Double.compare(o1.getStartDate(), o2.getStartDate());
            }
        });

        return scheduledEvents;
    }

    /**
     * Changes the events in place and returns the same list; an empty list comes back unchanged.
     * Example, starts in Jan, Jan, Feb of one year: events 1 and 3 become first-in-month and event
     * 2 becomes last-in-month.
     */
    public static List<ScheduledEvent> transform(List<ScheduledEvent> scheduledEvents) {
        String lastMonthEvent = "";
        String lastYearEvent = "";
        for (int i = 0; i < scheduledEvents.size(); i++) {
            ScheduledEvent event = scheduledEvents.get(i);
            if (i == 0) {
                lastMonthEvent = DateFormat.format("MM", event.getStartDate()).toString();
                lastYearEvent = DateFormat.format("yyyy", event.getStartDate()).toString();
                event.setFirstEventInMonth(true);
            } else {
                String currentMonthEvent = DateFormat.format("MM", event.getStartDate()).toString();
                String currentYearEvent = DateFormat.format("yyyy", event.getStartDate()).toString();
                // Year is compared too, so January of two different years counts as a new month.
                if (!(currentMonthEvent.equals(lastMonthEvent) && lastYearEvent.equals(currentYearEvent))) {
                    event.setFirstEventInMonth(true);
                    scheduledEvents.get(i - 1).setLastEventInMonth(true);
                    lastMonthEvent = currentMonthEvent;
                    lastYearEvent = currentYearEvent;
                } else {
                    event.setFirstEventInMonth(false);
                }

            }
        }

        return scheduledEvents;
    }
}
