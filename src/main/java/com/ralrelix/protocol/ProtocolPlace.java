/*
 * Mutable bean with the same id, uuid, name, domain, entry delay and attribute fields as
 * InternalPlace. Where InternalPlace has entry and exit times, it holds beacon settings instead.
 */
package com.ralrelix.protocol;

import java.util.List;

/**
 * A place in the SDK's own protocol form.
 */
public class ProtocolPlace {

    private Long id;
    private String uuid;
    private String name;
    private String domain;
    private Integer entryDelayInSeconds;
    /**
     * The elements are ProtocolPlaceAttribute, not InternalAttribute, so converting between the
     * two place forms needs a copy of each element.
     */
    private List<ProtocolPlaceAttribute> attributes;
    /**
     * The place's beacon thresholds, which stay null until set.
     */
    private ProtocolBeaconSettings beaconSettings;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Integer getEntryDelayInSeconds() {
        return entryDelayInSeconds;
    }

    public void setEntryDelayInSeconds(Integer entryDelayInSeconds) {
        this.entryDelayInSeconds = entryDelayInSeconds;
    }

    public List<ProtocolPlaceAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Keeps the caller's list reference and does not copy it.
     */
    public void setAttributes(List<ProtocolPlaceAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setBeaconSettings(ProtocolBeaconSettings beaconSettings) {
        this.beaconSettings = beaconSettings;
    }
}
