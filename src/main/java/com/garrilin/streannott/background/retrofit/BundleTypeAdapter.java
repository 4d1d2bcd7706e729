/*
 * Converts between a Bundle and a flat JSON object for Gson. Writing keeps only String, Number and
 * Boolean values and drops any other value without a trace. Reading turns numbers into long or
 * double and keeps strings and booleans. It skips nulls, arrays and nested objects, so a round
 * trip keeps only flat values.
 */
package com.garrilin.streannott.background.retrofit;

import android.os.Bundle;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A {@link Bundle} of plain values (text, numbers, flags: a Triton cue point) as a JSON object of its keys, as the
 * API's song history takes and answers it ({@link ApiInterface#getTritonHistory}); other values are left out.
 */
class BundleTypeAdapter extends TypeAdapter<Bundle> {

    @Override
    public void write(JsonWriter out, Bundle bundle) throws IOException {
        if (bundle == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Keys are written in the bundle's own order. A key whose value has another type, or is
        // null, is left out entirely.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                out.name(key).value((String) value);
            } else if (value instanceof Number) {
                out.name(key).value((Number) value);
            } else if (value instanceof Boolean) {
                out.name(key).value((Boolean) value);
            }
        }
        out.endObject();
    }

    @Override
    public Bundle read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Bundle bundle = new Bundle();
        in.beginObject();
        while (in.hasNext()) {
            String key = in.nextName();
            switch (in.peek()) {
                case NUMBER:
                    // The number is read as text so that an integer can be told apart from a
                    // fraction before it is parsed.
                    String number = in.nextString();
                    // "42" and "-7" become long, while "4.5" and "1e3" become double. An integer
                    // too large for long makes parseLong throw NumberFormatException.
                    if (number.matches("-?\\d+")) {
                        bundle.putLong(key, Long.parseLong(number));
                    } else {
                        bundle.putDouble(key, Double.parseDouble(number));
                    }
                    break;
                case BOOLEAN:
                    bundle.putBoolean(key, in.nextBoolean());
                    break;
                case STRING:
                    bundle.putString(key, in.nextString());
                    break;
                default:
                    // Nulls, arrays and nested objects are consumed and dropped, which keeps the
                    // reader in step for the next key.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return bundle;
    }
}
