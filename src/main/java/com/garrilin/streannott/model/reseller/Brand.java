/*
 * An identifier, a logo string and a list of Integer durations whose unit is not stated here.
 * getDurations returns the stored list itself, which may be null.
 */
package com.garrilin.streannott.model.reseller;

import java.util.List;

public class Brand {

    private String id;
    private String logo;
    private List<Integer> durations;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public List<Integer> getDurations() {
        return durations;
    }
}
