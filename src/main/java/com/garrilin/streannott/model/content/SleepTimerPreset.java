/*
 * An immutable pair of display text and a long value, both fixed by the constructor.
 */
package com.garrilin.streannott.model.content;

public class SleepTimerPreset {

    private String text;
    private long value;

    public SleepTimerPreset(String text, long value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public long getValue() {
        return value;
    }
}
