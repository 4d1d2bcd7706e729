/*
 * The two orientations an ad layout can be inflated for.
 */
package com.pelrorio.adadapter.view.core;

public enum AdAdapterLayoutType {
    PORTRAIT,
    LANDSCAPE
}
