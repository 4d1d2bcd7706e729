package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * The options list of the selfie-ads settings screen (e.g. "cash out history"): one text row per option.
 */
public class SefieAdsSettingsOptionsAdapter extends ArrayAdapter<String> {

    /**
     * Each string is shown as is, one row per option, through the base adapter's
     * simple_list_item_1 layout.
     */
    public SefieAdsSettingsOptionsAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }
}
