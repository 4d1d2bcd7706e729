package com.ralrelix.sdk.upload;

import java.util.Map;

/**
 * Where an upload goes and the headers it is sent with.
 */
public class UploadRequestSettings {

    public final String endpoint;
    /**
     * The header map is kept by reference, so later changes to it show here.
     */
    public final Map<String, String> options;

    public UploadRequestSettings(String endpoint, Map<String, String> options) {
        this.endpoint = endpoint;
        this.options = options;
    }
}
