/*
 * Binds a list of channels to logo views: the superclass asks setViewHolder to inflate a row and
 * onBindData to fill it, and each channel is looked up by position in the list held here. A logo
 * is loaded from the channel's image URL with size query parameters, through Glide when the URL
 * ends in gif and through Picasso otherwise. A channel with no image gets the bundled default
 * logo. Tapping a logo hands that channel to the listener given at construction.
 */
package com.garrilin.streannott.epg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvomex.gif.GifImageView;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.interfaces.ChannelListener;
import com.garrilin.streannott.epg.model.EpgChannel;

import genericepg.duna.project.adapter.GenericChannelsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Custom implementation of EPG channels adapter.
 * For more information see: {@link genericepg.duna.project.adapter.GenericChannelsAdapter}.
 */
public class EpgChannelAdapter extends GenericChannelsAdapter {

    /**
     * The constructor replaces this empty list with the same list it passes to the superclass, so
     * getItem indexes the caller's list.
     */
    List<EpgChannel> channels = new ArrayList<>();
    /**
     * Must be non-null for taps to work, because the click handler calls it without a check.
     */
    ChannelListener channelListener;

    public EpgChannelAdapter(ArrayList<EpgChannel> channels, ChannelListener listener) {
        super(channels);
        this.channels = channels;
        this.channelListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {

        // Passing false leaves attaching the row to the RecyclerView itself; the parent is still
        // needed so the row's layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_channel, parent, false);
        EpgChannelViewHolder epgChannelViewHolder = new EpgChannelViewHolder(view);
        return epgChannelViewHolder;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return channels.get(position);
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder holder, int position) {

        EpgChannelViewHolder channelViewHolder = (EpgChannelViewHolder) holder;
        EpgChannel channel = (EpgChannel) getItem(position);

        Context context = channelViewHolder.itemView.getContext();
        if (!TextUtils.isEmpty(channel.getImage())) {
            // Pixel sizes of the channel cell go into the URL. For example, with an image of
            // logo.png, a width of 120 and a height of 60, the request is
            // logo.png?width=120&height=60&cachebuster=<current epoch seconds>.
            int width = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_custom_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.epg_item_custom_height);

            // cachebuster timestamp makes the logo URL differ on every bind
            String imageUrl = channel.getImage() + "?width=" + width + "&height=" + height + "&cachebuster=" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // The extension is read from the bare image URL, so the added query parameters do not
            // affect it; the comparison below is case-sensitive, so "GIF" goes to Picasso.
            String ext = MimeTypeMap.getFileExtensionFromUrl(channel.getImage());
            if (ext.equals("gif")) {
                channelViewHolder.channelLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide draws animated gifs into the view, and CENTER_CROP fills the cell.
                Glide.with(channelViewHolder.channelLogo).load(imageUrl).into(channelViewHolder.channelLogo);
            } else {
                channelViewHolder.channelLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // FIT_CENTER keeps the whole static logo visible inside the cell.
                Picasso.get().load(imageUrl).into(channelViewHolder.channelLogo);
            }
        }else {
            channelViewHolder.channelLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The scale type is reset here too, because a recycled holder may still carry
            // CENTER_CROP from a gif channel.
            Picasso.get().load(R.mipmap.default_channel_logo).into(channelViewHolder.channelLogo);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous
        // position and capturing this position's channel.
        channelViewHolder.channelLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                channelListener.onChannelClick(channel);
            }
        });
    }

    public static class EpgChannelViewHolder extends RecyclerView.ViewHolder {

        public GifImageView channelLogo;
        public FrameLayout frame;
        public EpgChannelViewHolder(View itemView) {
            super(itemView);

            channelLogo = itemView.findViewById(R.id.channel_logo);
            frame = (FrameLayout) itemView.findViewById(R.id.channel_logo_frame);
        }
    }
}
