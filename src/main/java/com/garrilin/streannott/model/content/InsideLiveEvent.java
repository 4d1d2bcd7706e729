/*
 * Holds only an identifier, exposed through a getter and never set here.
 */
package com.garrilin.streannott.model.content;

public class InsideLiveEvent {

    private String id;

    public String getId() {
        return id;
    }
}
