/*
 * Describes one device by its id, kind, resolution, type, model, serial number and OS version, all
 * set at once by the constructor.
 */
package com.garrilin.streannott.model.user;

public class Device {

    private String id;
    private String kind;
    private String resolution;
    private String type;
    private String model;
    private String serialNumber;
    private String osVersion;

    /**
     * Arguments are stored as given, in this order and without checks; no method writes the fields
     * afterwards, so a Device does not change through its own methods once built.
     */
    public Device(String id, String kind, String resolution, String type, String model, String serialNumber, String osVersion) {
        this.id = id;
        this.kind = kind;
        this.resolution = resolution;
        this.type = type;
        this.model = model;
        this.serialNumber = serialNumber;
        this.osVersion = osVersion;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getResolution() {
        return resolution;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
