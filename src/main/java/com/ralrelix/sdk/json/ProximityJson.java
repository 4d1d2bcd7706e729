package com.ralrelix.sdk.json;

import com.ralrelix.internal.json.JsonMapper;

/**
 * The JSON mapper of the proximity part (property names in lower case with underscores), made once.
 */
public class ProximityJson {

    /**
     * Shared by all users. It stays null until something assigns it.
     */
    public static JsonMapper mapper;
}
