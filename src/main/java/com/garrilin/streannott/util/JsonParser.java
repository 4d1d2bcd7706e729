package com.garrilin.streannott.util;

import com.google.gson.JsonObject;

public class JsonParser {

    // The "code" the server puts in an answer (e.g. 627: too many devices), -1 when it sent none
    public static int getCodeParam(JsonObject jsonObject) {
        // A null or absent "code" counts as none; a non-numeric one throws from getAsInt.
        if (jsonObject != null && jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
            return jsonObject.get("code").getAsInt();
        }
        return -1;
    }
}
