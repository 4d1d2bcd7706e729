/*
 * Mutable bean holding a place's id, uuid, name, domain, entry delay, attributes, and entry and
 * exit times. Each field is boxed or a reference, starts null, and has a plain getter and setter.
 */
package com.ralrelix.internal.places;

import java.util.List;

/**
 * A place as the SDK keeps it while the device is at it: the place and the times of arrival and departure.
 */
public class InternalPlace {

    private Long id;
    private String uuid;
    private String name;
    private String domain;
    /**
     * The entry delay is counted in seconds, while the entry and exit times below are in
     * milliseconds, so convert before comparing them.
     */
    private Integer entryDelayInSeconds;
    private List<InternalAttribute> attributes;
    private Long entryTimeMillis;
    private Long exitTimeMillis;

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

    /**
     * Returns the list it holds, not a copy, so changes made through it are seen by this place.
     */
    public List<InternalAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show here.
     */
    public void setAttributes(List<InternalAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Null until set, so callers should check it before unboxing or subtracting.
     */
    public Long getEntryTimeMillis() {
        return entryTimeMillis;
    }

    public void setEntryTimeMillis(Long entryTimeMillis) {
        this.entryTimeMillis = entryTimeMillis;
    }

    public Long getExitTimeMillis() {
        return exitTimeMillis;
    }

    public void setExitTimeMillis(Long exitTimeMillis) {
        this.exitTimeMillis = exitTimeMillis;
    }
}
