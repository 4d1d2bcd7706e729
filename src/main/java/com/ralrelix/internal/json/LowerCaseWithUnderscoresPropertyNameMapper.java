package com.ralrelix.internal.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names a property after its field in lower case with underscores: receiverUuid becomes receiver_uuid.
 */
public class LowerCaseWithUnderscoresPropertyNameMapper implements FieldNamingStrategy {

    @Override
    public String translateName(Field field) {
        // Gson's own policy turns each upper-case letter into an underscore plus that letter in
        // lower case. For example, arrivalRssi becomes arrival_rssi.
        return FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
    }
}
