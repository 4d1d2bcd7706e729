/*
 * Callback asking the implementer to show a language picker for a VideoOnDemand, with the source
 * layout and category names and a possibly null preroll InsideAd.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.model.content.VideoOnDemand;

public interface VodLanguagePickerDetector {

    void showLangugaePicker(VideoOnDemand vod, String fromLayout, String fromCategory, InsideAd preroll);
}
