package com.ralrelix.internal.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON; property names are the field names unless a property name mapper is added.
 */
public class JsonMapper {

    private Gson gson = new Gson();

    public void addPropertyNameMapper(FieldNamingStrategy mapper) {
        // Replaces the Gson instance, so a second mapper overrides the first instead of combining
        // with it.
        gson = new GsonBuilder().setFieldNamingStrategy(mapper).create();
    }

    public String writeValueAsString(Object value) {
        return gson.toJson(value);
    }

    public <T> T readValue(String json, Type type) {
        // A null json string gives null rather than an exception.
        return gson.fromJson(json, type);
    }
}
