/*
 * Keys for the ad views a bundle can hold: container, banner and video.
 */
package com.pelrorio.adadapter.view.core;

public enum AdAdapterViewType {
    CONTAINER_AD,
    BANNER_AD,
    VIDEO_AD
}
