/*
 * Shows each news item as a single text row in the platform's stock list layout, labelled with the
 * item's name.
 */
package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

/**
 * The news grid's adapter (NewsFragment); it holds the news items it is given.
 */
public class NewsAdapter extends ArrayAdapter<FeaturedContentDTO> {

    public NewsAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layout's root is a lone TextView, so the cast holds; the base class inflates
        // or reuses it and fills it with the item's toString text, which the next line overwrites.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
