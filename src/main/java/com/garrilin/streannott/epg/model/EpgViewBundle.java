/*
 * Immutable pair of strings for how the guide view was opened and for its background color. It is
 * created only through the nested Builder, whose setters return the builder for chaining and whose
 * build copies both values into a new bundle.
 */
package com.garrilin.streannott.epg.model;

public class EpgViewBundle {

    private String openedFrom;
    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getOpenedFrom() {
        return openedFrom;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private EpgViewBundle() {
    }

    public static class Builder {

        private String openedFrom;
        private String backgroundColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public String getOpenedFrom() {
            return openedFrom;
        }

        public Builder setOpenedFrom(String openedFrom) {
            this.openedFrom = openedFrom;
            return this;
        }

        public EpgViewBundle build() {
            EpgViewBundle epgViewBundle = new EpgViewBundle();

            epgViewBundle.openedFrom = openedFrom;
            epgViewBundle.backgroundColor = backgroundColor;

            return epgViewBundle;
        }
    }
}
