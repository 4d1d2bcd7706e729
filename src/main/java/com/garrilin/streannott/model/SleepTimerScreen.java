/*
 * Read-only holder of an icon and three colour strings for a sleep-timer screen. Its fields have
 * no setters, so they are filled only by reflection, such as JSON parsing.
 */
package com.garrilin.streannott.model;

public class SleepTimerScreen {

    private String icon;
    private String backgroundColor;
    private String buttonActiveColor;
    private String buttonInactiveColor;

    public String getIcon() {
        return icon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getButtonActiveColor() {
        return buttonActiveColor;
    }

    public String getButtonInactiveColor() {
        return buttonInactiveColor;
    }
}
