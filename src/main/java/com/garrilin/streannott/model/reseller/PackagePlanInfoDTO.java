/*
 * A package plan's name and description in one language, tagged by its code; there are getters
 * only, so reflection fills the fields.
 */
package com.garrilin.streannott.model.reseller;

import java.io.Serializable;

public class PackagePlanInfoDTO implements Serializable {

    private String name;
    private String description;
    private String languageCode;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
