package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.List;

/**
 * The body of a sightings upload: the sightings and the receiver (device) that saw them.
 */
public class PostSightingsRequest {

    /**
     * Field names become the JSON names as written unless a mapper renames them, as in
     * receiver_uuid.
     */
    private String receiverUuid;
    private List<Sighting> sightings;

    public void setSightings(List<Sighting> sightings) {
        this.sightings = sightings;
    }

    public void setReceiverUuid(String receiverUuid) {
        this.receiverUuid = receiverUuid;
    }
}
