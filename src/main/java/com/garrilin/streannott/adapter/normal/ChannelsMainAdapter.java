/*
 * Shows each Channel as an image tile. Four fixed ids map to bundled icons, any other channel
 * loads its image URL through Picasso, and a channel without a usable image gets the default logo.
 * Row views are reused through a ViewHolder kept in the row's tag.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.util.Logger;

public class ChannelsMainAdapter extends ArrayAdapter<Channel> {

    private final Context context;

    public ChannelsMainAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    public static class ViewHolder {
        public final ImageView item_channel_image;

        public ViewHolder(View view) {
            this.item_channel_image = (ImageView) view.findViewById(R.id.item_channel_image);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Channel item = getItem(position);
        Logger.log("ChannelDTO item " + item.toString());
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_channel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears the previous picture on a recycled tile before the new one is chosen.
            viewHolder.item_channel_image.setImageBitmap(null);

        }

        if (viewHolder.item_channel_image != null) {
            // Ids are compared exactly and case-sensitively. getId must not be null, because
            // equals is called on it.
            if (item.getId().equals("facebook")) {
                viewHolder.item_channel_image.setImageResource(R.drawable.icon_facebook_home);
            } else if (item.getId().equals("twitter")) {
                viewHolder.item_channel_image.setImageResource(R.drawable.icon_twitter_home);
            } else if (item.getId().equals("instagram")) {
                viewHolder.item_channel_image.setImageResource(R.drawable.icon_instagram_home);
            } else if (item.getId().equals("email")) {
                viewHolder.item_channel_image.setImageResource(R.drawable.icon_mail_home);
            } else if (item.getImage() != null && !item.getImage().trim().equals("")) {
                Picasso.get()
                        .load(item.getImage())
                        .placeholder(R.drawable.channel_transparent_placeholder)
                        .into(viewHolder.item_channel_image);
            } else {
                viewHolder.item_channel_image.setImageResource(R.mipmap.default_channel_logo);
            }
        }

        return convertView;
    }
}
