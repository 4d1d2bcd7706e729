/*
 * Carries five color strings for a schedule view as a Serializable value, filled once through the
 * nested Builder and then read through getters only. No color format is checked, so any string or
 * null passes through unchanged.
 */
package com.garrilin.streannott.schedule.model;

import java.io.Serializable;

public class ScheduleViewBundle implements Serializable {
    private String backgroundColor;
    private String tabColor;
    private String selectorColor;
    private String fontStandardColor;
    private String fontActiveColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTabColor() {
        return tabColor;
    }

    public String getSelectorColor() {
        return selectorColor;
    }

    public String getFontStandardColor() {
        return fontStandardColor;
    }

    public String getFontActiveColor() {
        return fontActiveColor;
    }


    /**
     * Collects colors through chained setters that each return this; nothing is validated, and a
     * color that is never set stays null in the built bundle.
     */
    public static class Builder {
        private String backgroundColor;
        private String tabColor;
        private String selectorColor;
        private String fontStandardColor;
        private String fontActiveColor;

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTabColor(String tabColor) {
            this.tabColor = tabColor;
            return this;
        }

        public Builder setSelectorColor(String selectorColor) {
            this.selectorColor = selectorColor;
            return this;
        }

        public Builder setFontStandardColor(String fontStandardColor) {
            this.fontStandardColor = fontStandardColor;
            return this;
        }

        public Builder setFontActiveColor(String fontActiveColor) {
            this.fontActiveColor = fontActiveColor;
            return this;
        }

        /**
         * Copies the builder's current values into a fresh bundle, so later setter calls on the
         * same builder do not change bundles already built, and each call to build yields a
         * separate object.
         */
        public ScheduleViewBundle build() {
            ScheduleViewBundle bundle = new ScheduleViewBundle();
            bundle.backgroundColor = this.backgroundColor;
            bundle.tabColor = this.tabColor;
            bundle.selectorColor = this.selectorColor;
            bundle.fontStandardColor = this.fontStandardColor;
            bundle.fontActiveColor = this.fontActiveColor;

            return bundle;
        }
    }
}
