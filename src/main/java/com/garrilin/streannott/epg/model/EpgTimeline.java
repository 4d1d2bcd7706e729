/*
 * Timeline slot model that exposes the inherited getTime value as a boxed Long.
 */
package com.garrilin.streannott.epg.model;

import genericepg.duna.project.model.BaseTimelineModel;

public class EpgTimeline extends BaseTimelineModel {
    public EpgTimeline() {
        super();
    }

    public Long getTimeInstance() {
        return getTime();
    }
}
