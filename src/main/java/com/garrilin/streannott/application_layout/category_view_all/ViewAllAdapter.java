/*
 * Binds FeaturedContentDTO items into grid cells, each with an image and a watch-progress bar.
 * Images load through Picasso, and a tap on an image reports its item to ViewAllAdapterListener.
 * The list is held by reference and read by both getItemCount and onBindViewHolder.
 */
package com.garrilin.streannott.application_layout.category_view_all;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ViewAllAdapter extends RecyclerView.Adapter<ViewAllAdapter.ViewHolder> {
    private List<FeaturedContentDTO> content;
    private ViewAllAdapterListener listener;

    ViewAllAdapter(List<FeaturedContentDTO> content, ViewAllAdapterListener listener) {
        this.content = content;
        this.listener = listener;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_all_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // The image and the progress bar are set on every bind, because the holder may still show
        // a previous item.
        FeaturedContentDTO item = content.get(position);

        setImageView(holder, item);
        setProgress(holder, item);
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView contentIv;
        public final ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            contentIv = view.findViewById(R.id.item_view_all_img);
            progressBar = view.findViewById(R.id.item_view_all_progress_bar);
        }
    }

    /**
     * A null or empty URL loads the default logo resource instead. The click listener is replaced
     * on each bind, so a recycled holder reports its current item.
     */
    public void setImageView(ViewHolder holder, FeaturedContentDTO content) {
        if (!TextUtils.isEmpty(content.getImage())) {
            Picasso.get().load(content.getImage()).into(holder.contentIv);
        } else {
            Picasso.get().load(R.mipmap.default_channel_logo).into(holder.contentIv);
        }

        holder.contentIv.setOnClickListener(v -> listener.onContentClicked(content));
    }

    /**
     * The bar shows only for type "vod" when both the last-watched index and the duration are
     * positive. A duration of 3600 with an index of 900 shows a quarter-filled bar. Every other
     * case sets INVISIBLE, which keeps the bar's space so cells stay aligned.
     */
    private void setProgress(ViewHolder holder, FeaturedContentDTO content) {
        if (!TextUtils.isEmpty(content.getType()) && content.getType().equals("vod")) {
            if (content.getLastWatchedIndex() > 0 && content.getDuration() > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(content.getDuration());
                holder.progressBar.setProgress(content.getLastWatchedIndex().intValue());
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
