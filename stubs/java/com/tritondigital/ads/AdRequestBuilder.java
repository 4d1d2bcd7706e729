package com.tritondigital.ads;

/**
 * Stand-in: the Triton ads SDK's ad request (not served by any registry): a preroll for a station, asked of the
 * ad server named by the system property {@value #SERVER_PROPERTY}.
 */
public class AdRequestBuilder {

    public static final String SERVER_PROPERTY = "ads.server.url";
    static final String DEFAULT_SERVER = "https://cmod.triton.vendor.example/";

    private int stationId;

    public AdRequestBuilder withStationId(int stationId) {
        this.stationId = stationId;
        return this;
    }

    /** the request url */
    public String build() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "ondemand/ars?type=preroll&stid=" + stationId;
    }
}
