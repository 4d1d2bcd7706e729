/*
 * A mutable pairing of a display name with the Stream it stands for; both fields stay null until
 * their setters run.
 */
package com.garrilin.streannott.model.misc;

import com.garrilin.streannott.model.content.Stream;

public class StreamLanguageOption {

    private String name;
    private Stream stream;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Stream getStream() {
        return stream;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }
}
