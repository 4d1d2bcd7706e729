/*
 * A named setting in one language, built either empty or from an id, a name and a language code.
 * id has no getter, so only the name and languageCode can be read back.
 */
package com.garrilin.streannott.model.reseller;

public class AppSettingsInfoDTO {

    private String id;
    private String name;
    private String languageCode;

    public AppSettingsInfoDTO() {
    }

    public AppSettingsInfoDTO(String id, String name, String languageCode) {
        this.id = id;
        this.name = name;
        this.languageCode = languageCode;
    }

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
