/*
 * Binds each history Bundle to a row showing title, artist, start time and cover. Rows read the
 * keys cue_title, track_artist_name, cue_time_start and track_cover_url; the fragment fills in the
 * last one. The cover falls back in steps: first the cover URL, then the alternate image, then the
 * bundled default art. setData replaces the whole list and redraws every row.
 */
package com.garrilin.streannott.activity.players;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.util.DateTimeParser;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays Triton song history entries.
 */
public class TritonHistoryRecyclerViewAdapter extends RecyclerView.Adapter<TritonHistoryRecyclerViewAdapter.ViewHolder> {

    private List<Bundle> mData;
    /**
     * May be null or empty; either way, failed covers end on the default drawable.
     */
    private final String mAlternateImage;

    public TritonHistoryRecyclerViewAdapter(List<Bundle> items, String alternateImage) {
        mData = items;
        mAlternateImage = alternateImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_triton_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mData.get(position);
        holder.songName.setText(mData.get(position).getString("cue_title"));
        holder.songArtist.setText(mData.get(position).getString("track_artist_name"));
        // Bundle.getLong returns 0 for a missing key, so an absent start time also hides the
        // field.
        if (mData.get(position).getLong("cue_time_start") == 0) {
            holder.songTime.setVisibility(View.GONE);
        } else {
            holder.songTime.setVisibility(View.VISIBLE);
            holder.songTime.setText(DateTimeParser.parseStartTimeddMMyyyyHHmmAMPM(mData.get(position).getLong("cue_time_start")));
        }

        // The default applies only when the key is absent, so only a stored empty string reaches
        // the empty branch; other Bundles go through the loading path and end in onBitmapFailed if
        // the load fails.
        final String imageUrl = holder.mItem.getString("track_cover_url", "urlnot.exist.dummy");
        if (TextUtils.isEmpty(imageUrl)) {
            if (TextUtils.isEmpty(mAlternateImage)) {
                holder.songImage.setImageResource(R.drawable.triton_default_art);
            } else {
                Picasso.get()
                        .load(mAlternateImage)
                        .error(R.drawable.triton_default_art)
                        .into(holder.songImage);
            }
        } else {
            // The load goes into a custom Target rather than directly into the ImageView, so a
            // failure can trigger the alternate-image fallback.
            Picasso.get()
                    .load(imageUrl)
                    .into(holder.imageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            holder.songImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (TextUtils.isEmpty(mAlternateImage)) {
                                holder.songImage.setImageResource(R.drawable.triton_default_art);
                            } else {
                                Picasso.get()
                                        .load(mAlternateImage)
                                        .error(R.drawable.triton_default_art)
                                        .into(holder.songImage);
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView songName;
        final TextView songTime;
        final TextView songArtist;
        final ImageView songImage;
        /**
         * Strong reference to the pending cover load; binding the holder again replaces it.
         */
        Target imageTarget;

        Bundle mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            songName = view.findViewById(R.id.songName);
            songTime = view.findViewById(R.id.songTime);
            songArtist = view.findViewById(R.id.songArtist);
            songImage = view.findViewById(R.id.songImage);
        }
    }

    public void setData(List<Bundle> data) {
        mData = data;
        // Redraws every row; there is no per-item change tracking.
        notifyDataSetChanged();
    }
}
