/*
 * Read-only holder of six address strings with getters only, and no setters or constructor
 * arguments. Its private fields can be filled only by reflection, as a JSON parser does, using the
 * field names as keys.
 */
package com.garrilin.streannott.model;

public class ServerUrl {

    private String coreApiUrl;
    private String lbApiUrl;
    private String imagesUrl;
    private String insideAdUrl;
    private String buyPageUrl;
    private String buyIdealUrl;

    public String getCoreApiUrl() {
        return coreApiUrl;
    }

    public String getLbApiUrl() {
        return lbApiUrl;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public String getInsideAdUrl() {
        return insideAdUrl;
    }

    public String getBuyPageUrl() {
        return buyPageUrl;
    }

    public String getBuyIdealUrl() {
        return buyIdealUrl;
    }
}
