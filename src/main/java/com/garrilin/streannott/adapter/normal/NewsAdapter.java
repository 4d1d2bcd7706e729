package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

/**
 * The news grid's adapter (NewsFragment); it holds the news items it is given.
 */
public class NewsAdapter extends ArrayAdapter<FeaturedContentDTO> {

    public NewsAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }
}
