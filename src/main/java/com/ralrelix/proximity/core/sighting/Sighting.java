package com.ralrelix.proximity.core.sighting;

import com.ralrelix.sdk.sighting.SightingRecord;

import java.util.Date;

/**
 * One sighting of a beacon: the record of what was seen, when and how strongly.
 */
public class Sighting extends SightingRecord implements Cloneable {

    /**
     * Returns the same value as getDate(), under another name.
     */
    public Date giveDate() {
        return getDate();
    }

    @Override
    public Object clone() {
        // Shallow copy: object fields are shared with the original, not copied.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
