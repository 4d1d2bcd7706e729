/*
 * Keeps a section's title view and its nested RecyclerView, looked up once from the item view, so
 * binding code can set the title and attach an inner adapter without searching again.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;

public class ProfileCategoryViewHolder extends  RecyclerView.ViewHolder {

    public final TextView profileCategoryTitle;
    public final RecyclerView recyclerView;

    public ProfileCategoryViewHolder(View view) {
        super(view);
        profileCategoryTitle = view.findViewById(R.id.item_profile_category_title);
        recyclerView = view.findViewById(R.id.item_app_layout_rv);
    }
}
