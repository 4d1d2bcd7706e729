/*
 * Names the ad back end to use or the one that raised an event, with NONE for no choice.
 */
package com.pelrorio.adadapter;

public enum AdSystemType {
    NONE,
    TRITON,
    ADMAN
}
