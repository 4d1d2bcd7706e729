package com.garrilin.streannott.model.user;

/**
 * A selfie ad the user recorded for a brand: who and where (as recorded on it), and the address of its video.
 */
public class SelfieAdDTO {

    /**
     * All four fields are read-only here and read as null when absent.
     */
    private String id;
    private String name;
    private String location;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }
}
