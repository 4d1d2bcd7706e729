/*
 * The fields have getters but no setters or constructor, so they can only be filled reflectively.
 * Until then, each getter returns null, including getAttributes and getBeaconSettings.
 */
package com.ralrelix.protocol.ibeacon;

import java.util.List;

/**
 * A beacon place, as the server sends it.
 */
public class Place {

    private Long id;
    private String uuid;
    private String name;
    private String domain;
    private List<Attribute> attributes;
    private BeaconSettings beaconSettings;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public BeaconSettings getBeaconSettings() {
        return beaconSettings;
    }
}
