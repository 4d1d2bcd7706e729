/*
 * Exposes only a language code; VideoOnDemand counts these to tell whether it has several.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class Stream implements Serializable {

    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }
}
