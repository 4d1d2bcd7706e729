/*
 * Has the same four fields as PlayerSetting but no accessors, so only reflection reaches them.
 */
package com.garrilin.streannott.model.reseller;

public class PlayerSettingStaging {

    private String id;
    private String image;
    private String alternateImage;
    private String tag;
}
