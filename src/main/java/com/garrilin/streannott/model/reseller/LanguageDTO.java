package com.garrilin.streannott.model.reseller;

import java.io.Serializable;

public class LanguageDTO implements Serializable {

    private String name;
    private String languageCode;
    private String image;

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getImage() {
        return image;
    }
}
