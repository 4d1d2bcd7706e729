/*
 * A registered device's ids, name, type, OS and app details; it is serializable but has no
 * accessors, so only reflection reaches its fields.
 */
package com.garrilin.streannott.model.user;

import java.io.Serializable;

public class DeviceDTO implements Serializable {

    private String deviceId;
    private String regId;
    private String name;
    private String type;
    private String os;
    private String osVersion;
    private String appVersion;
    private String appIdentifier;
}
