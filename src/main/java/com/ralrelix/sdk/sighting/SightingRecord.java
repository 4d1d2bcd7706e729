/*
 * Value holder for one sighting with plain getters and setters. equals and hashCode are built from
 * the same thirteen fields. packetFormat, gen4PacketVersion and gen4MaskedData play no part in
 * either, so two records that differ only in those three fields are equal and hash alike.
 * batteryLevel, rssi and temperature are primitive ints, so they are never null.
 */
package com.ralrelix.sdk.sighting;

import java.util.Date;

public class SightingRecord {

    private String      accuracy;
    private int         batteryLevel;
    /**
     * The setter stores the given Date and the getter hands back that same object, so changing it
     * from outside changes this record's equals and hashCode results.
     */
    private Date        date;
    private String      fix_time;
    private String      gen4MaskedData;
    private String      gen4PacketVersion;
    private String      latitude;
    private String      longitude;
    private Byte        packetFormat;
    private String      payload;
    private int         rssi;
    private Long        sequenceNumber;
    private String      serviceId;
    private int         temperature;
    private String      timezone;
    private Byte        version;


    @Override
    public boolean equals(final Object obj) {
        // The identity check returns early, so a record always equals itself without comparing any
        // fields.
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // SightingRecord, even when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SightingRecord other = (SightingRecord) obj;

        // This null-safe pattern is repeated for each reference field: two nulls count as equal,
        // and a null never equals a non-null.
        if (null == accuracy) {
            if (null != other.accuracy) {
                return false;
            }
        } else if (!accuracy.equals(other.accuracy)) {
            return false;
        }

        // Primitive int fields are compared with != directly, with no null handling.
        if (batteryLevel != other.batteryLevel) {
            return false;
        }

        if (null == date) {
            if (null != other.date) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }

        if (null == fix_time) {
            if (null != other.fix_time) {
                return false;
            }
        } else if (!fix_time.equals(other.fix_time)) {
            return false;
        }

        if (null == latitude) {
            if (null != other.latitude) {
                return false;
            }
        } else if (!latitude.equals(other.latitude)) {
            return false;
        }

        if (null == longitude) {
            if (null != other.longitude) {
                return false;
            }
        } else if (!longitude.equals(other.longitude)) {
            return false;
        }

        if (null == payload) {
            if (null != other.payload) {
                return false;
            }
        } else if (!payload.equals(other.payload)) {
            return false;
        }

        if (rssi != other.rssi) {
            return false;
        }

        // The boxed Long is compared with equals rather than ==, so two distinct Long objects
        // holding the same number still match.
        if (null == sequenceNumber) {
            if (null != other.sequenceNumber) {
                return false;
            }
        } else if (!sequenceNumber.equals(other.sequenceNumber)) {
            return false;
        }

        if (null == serviceId) {
            if (null != other.serviceId) {
                return false;
            }
        } else if (!serviceId.equals(other.serviceId)) {
            return false;
        }

        if (temperature != other.temperature) {
            return false;
        }

        if (null == timezone) {
            if (null != other.timezone) {
                return false;
            }
        } else if (!timezone.equals(other.timezone)) {
            return false;
        }

        if (null == version) {
            if (null != other.version) {
                return false;
            }
        } else if (!version.equals(other.version)) {
            return false;
        }
        // Reaching this point means all thirteen compared fields matched.
        return true;
    }

    public String getAccuracy() {
        return accuracy;
    }


    /**
     * The int field is autoboxed on return, so callers get an Integer that is never null; a new
     * record returns 0.
     */
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public Date getDate() {
        return date;
    }

    public String getFix_time() {
        return fix_time;
    }

    public String getGen4MaskedData() {
        return gen4MaskedData;
    }

    public String getGen4PacketVersion() {
        return gen4PacketVersion;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Byte getPacketFormat() {
        return packetFormat;
    }


    public String getPayload() {
        return payload;
    }

    public int getRssi() {
        return rssi;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    
    /**
     * Autoboxes like getBatteryLevel, so the result is never null and defaults to 0.
     */
    public Integer getTemperature() {
        return temperature;
    }

    public String getTimezone() {
        return timezone;
    }

    public Byte getVersion() {
        return version;
    }

    /**
     * Uses exactly the fields that equals compares, so equal records always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 and adds the field's hash, with 0 for a
        // null field; int overflow wraps silently.
        final int prime = 31;
        int result = 1;

        result = prime * result + (null == accuracy ? 0 : accuracy.hashCode());
        // An int field is added as its value; for example, batteryLevel 80 adds 80 at this step
        // before the later multiplications.
        result = prime * result + batteryLevel;
        result = prime * result + ((null == date) ? 0 : date.hashCode());
        result = prime * result + ((null == fix_time) ? 0 : fix_time.hashCode());
        result = prime * result + ((null == latitude) ? 0 : latitude.hashCode());
        result = prime * result + ((null == longitude) ? 0 : longitude.hashCode());
        result = prime * result + ((null == payload) ? 0 : payload.hashCode());
        result = prime * result + rssi;
        result = prime * result + ((null == sequenceNumber) ? 0 : sequenceNumber.hashCode());
        result = prime * result + ((null == serviceId) ? 0 : serviceId.hashCode());
        result = prime * result + temperature;
        result = prime * result + ((null == timezone) ? 0 : timezone.hashCode());
        result = prime * result + ((null == version) ? 0 : version.hashCode());

        return result;
    }

    public void setAccuracy(final String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException and leaves the field unchanged.
     */
    public void setBatteryLevel(final Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    
    public void setFix_time(final String fix_time) {
        this.fix_time = fix_time;
    }

    public void setGen4MaskedData(final String gen4MaskedData) {
        this.gen4MaskedData = gen4MaskedData;
    }

    public void setGen4PacketVersion(final String gen4PacketVersion) {
        this.gen4PacketVersion = gen4PacketVersion;
    }

    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final String longitude) {
        this.longitude = longitude;
    }

    public void setPacketFormat(final Byte packetFormat) {
        this.packetFormat = packetFormat;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    public void setRssi(final int rssi) {
        this.rssi = rssi;
    }

    public void setSequenceNumber(final Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Unboxes like setBatteryLevel, so a null argument throws NullPointerException.
     */
    public void setTemperature(final Integer temperature) {
        this.temperature = temperature;
    }

    public void setTimezone(final String timezone) {
        this.timezone = timezone;
    }

    public void setVersion(final Byte version) {
        this.version = version;
    }
}
