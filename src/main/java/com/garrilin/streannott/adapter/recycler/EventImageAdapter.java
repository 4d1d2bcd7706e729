/*
 * Shows a list of image URLs, one ImageView per item, each loaded by Picasso when its position is
 * bound.
 */
package com.garrilin.streannott.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;

import java.util.List;

public class EventImageAdapter extends RecyclerView.Adapter<EventImageAdapter.ViewHolder> {

    /**
     * Read by position, so getItemCount and onBindViewHolder both index this list directly.
     */
    private List<String> urls;
    private Context context;

    public EventImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView featured_imageview;

        public ViewHolder(View view) {
            super(view);
            featured_imageview = view.findViewById(R.id.featured_imageview);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String url = urls.get(position);
        // Picasso cancels any earlier request for this ImageView before starting the new one, so a
        // recycled holder shows the URL bound last.
        Picasso.get().load(url).into(holder.featured_imageview);

    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
