package com.garrilin.streannott.epg.interfaces;

/**
 * Reports the new visible time window after the timeline moves.
 */
public interface TimelineListener {

    /**
     * @param startVisibleTime  the new start point in time
     * @param endVisibleTime    the new end point in time
     */
    void onTimelineChanged(long startVisibleTime, long endVisibleTime);

}
