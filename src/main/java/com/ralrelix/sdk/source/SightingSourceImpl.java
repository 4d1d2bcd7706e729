package com.ralrelix.sdk.source;

import com.ralrelix.sdk.scan.ScanContext;
import com.ralrelix.sdk.scan.ScanFilter;
import com.ralrelix.sdk.sighting.SightingDispatcher;

import java.util.Map;

/**
 * The sighting source of a dispatcher: its scan filter, scan context and payload decoders.
 */
public class SightingSourceImpl implements SightingSource {

    public final SightingDispatcher dispatcher;
    public final ScanFilter filter;
    public final ScanContext context;
    /**
     * A raw Map: neither keys nor values are typed, so lookups need casts where they are used.
     */
    public final Map decoders;

    /**
     * Stores the parts as given; the decoder map is kept by reference, not copied.
     */
    public SightingSourceImpl(SightingDispatcher dispatcher, ScanFilter filter, ScanContext context, Map decoders) {
        this.dispatcher = dispatcher;
        this.filter = filter;
        this.context = context;
        this.decoders = decoders;
    }
}
