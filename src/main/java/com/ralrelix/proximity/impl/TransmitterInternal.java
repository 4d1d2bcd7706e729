package com.ralrelix.proximity.impl;

/**
 * A beacon that was sighted: its name and the temperature it reports.
 */
public class TransmitterInternal {

    private final String name;
    /**
     * Not final: setTemperature may change the reported temperature, while the name stays as
     * given.
     */
    private int temperature;

    public TransmitterInternal(String name, int temperature) {
        this.name = name;
        this.temperature = temperature;
    }

    public String getName() {
        return name;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
