/*
 * Shows related videos as a row of thumbnails in a RecyclerView and reports a tapped item to the
 * AutoPlayCallback. The adapter keeps the list it was given rather than a copy, so the list's size
 * is the item count. Each ViewHolder registers itself as its root view's click listener and looks
 * up its item by adapter position when clicked.
 */
package com.garrilin.streannott.thumbview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.VideoOnDemand;

import java.util.List;

public class AutoPlayAdapter extends RecyclerView.Adapter<AutoPlayAdapter.ViewHolder> {

    private final List<VideoOnDemand> mValues;
    private final AutoPlayFragment.AutoPlayCallback mListener;

    public AutoPlayAdapter(List<VideoOnDemand> items, AutoPlayFragment.AutoPlayCallback listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_play, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the thumbnail is bound. Picasso loads the image URL asynchronously into the
        // holder's ImageView, and a null or empty URL skips the load.
        holder.mItem = mValues.get(position);
        if (!TextUtils.isEmpty(holder.mItem.getImage())) {
            Picasso.get().load(holder.mItem.getImage()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView image;
        final View mView;
        VideoOnDemand mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.image);
            // The holder handles clicks on its whole item view.
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.playVod(mValues.get(getAdapterPosition()));
        }
    }
}
