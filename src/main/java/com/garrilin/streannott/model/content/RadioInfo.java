/*
 * Text about a radio in one language: a name, a short message, a longer info message and the
 * language code. Only the name has a setter, so it is the one field that can be changed through
 * this class.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class RadioInfo implements Serializable {

    private String name;
    private String shortMessage;
    private String infoMessage;
    private String languageCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
