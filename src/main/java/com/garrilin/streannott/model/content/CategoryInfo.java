/*
 * Holds a category's name in one language together with that language's code; nothing in this
 * class assigns either field.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class CategoryInfo implements Serializable {

    private String name;
    private String languageCode;

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
