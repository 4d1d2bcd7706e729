/*
 * Holds one reference to each sighting stage in final fields; the constructor only stores them and
 * the class defines no method, so it neither runs the stages nor fixes the order in which they are
 * called.
 */
package com.ralrelix.sdk.sightings;

import com.ralrelix.sdk.transport.SightingTransport;

/**
 * The stages sightings go through: visits, transport, de-duplication, order, forwarding and upload.
 */
public class SightingPipeline {
    public final VisitManager visitManager;
    public final SightingTransport transport;
    public final SightingDeduplicator deduplicator;
    public final SightingSorter sorter;
    public final SightingForwarder forwarder;
    public final SightingUploader uploader;

    public SightingPipeline(VisitManager visitManager, SightingTransport transport, SightingDeduplicator deduplicator,
                            SightingSorter sorter, SightingForwarder forwarder, SightingUploader uploader) {
        this.visitManager = visitManager;
        this.transport = transport;
        this.deduplicator = deduplicator;
        this.sorter = sorter;
        this.forwarder = forwarder;
        this.uploader = uploader;
    }
}
