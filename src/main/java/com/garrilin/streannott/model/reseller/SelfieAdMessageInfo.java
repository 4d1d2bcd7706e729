/*
 * A name tagged with a language code, serializable and readable only, so reflection fills it.
 */
package com.garrilin.streannott.model.reseller;

import java.io.Serializable;

public class SelfieAdMessageInfo implements Serializable {

    private String name;
    private String languageCode;

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
