/*
 * Carries only a channel's language code, which this class reads but never sets.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class ChannelInfo implements Serializable {

    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }
}
