/*
 * Wraps a single read-only name string.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class SerieName implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
