package com.garrilin.streannott.util;

import com.garrilin.streannott.R;

/**
 * The label of the button that buys a VOD the user has no access to.
 */
public class PurchaseVodConfigProvider {

    /**
     * Always the same string resource, whatever the VOD.
     */
    public static int getLabelResId() {
        return R.string.buy;
    }
}
