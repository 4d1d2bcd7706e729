/*
 * Keeps one process-wide instance, created on first use, that holds a language string; getInstance
 * is synchronized, so concurrent first calls still create only one instance.
 */
package com.garrilin.streannott.util;

/**
 * The audio language the user picked for multi-language VOD streams.
 */
public class StreamLanguageConfig {

    private static StreamLanguageConfig instance;

    private String language;

    private StreamLanguageConfig() {
    }

    public static synchronized StreamLanguageConfig getInstance() {
        if (instance == null) {
            instance = new StreamLanguageConfig();
        }
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
