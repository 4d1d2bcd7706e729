/*
 * A selectable language with a display name, a code and an image, whose identity is its language
 * code alone.
 */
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

    /**
     * Equality uses only languageCode, so two entries with the same code but different names or
     * images are equal, and two entries with null codes are equal; an instance of a subclass never
     * equals one of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanguageDTO that = (LanguageDTO) o;
        return languageCode != null ? languageCode.equals(that.languageCode) : that.languageCode == null;
    }

    /**
     * Consistent with equals: the code's hash, or 0 when the code is null, so equal entries land
     * in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return languageCode != null ? languageCode.hashCode() : 0;
    }
}
