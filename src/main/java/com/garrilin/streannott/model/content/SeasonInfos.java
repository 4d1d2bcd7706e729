/*
 * A season's identifier and name, both read-only.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class SeasonInfos implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
