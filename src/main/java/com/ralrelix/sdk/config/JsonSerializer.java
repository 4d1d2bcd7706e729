/*
 * Turns any object into JSON text by handing it to the injected mapper.
 */
package com.ralrelix.sdk.config;

import com.ralrelix.internal.json.JsonMapper;

/**
 * Writes objects as JSON text.
 */
public class JsonSerializer {

    public final JsonMapper mapper;

    public JsonSerializer(JsonMapper mapper) {
        this.mapper = mapper;
    }

    public String serialize(Object value) {
        return mapper.writeValueAsString(value);
    }
}
