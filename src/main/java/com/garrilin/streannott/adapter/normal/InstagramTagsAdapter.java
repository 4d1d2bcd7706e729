/*
 * Shows Instagram posts in a list, each row with a thumbnail loaded by Picasso and its caption
 * text, recycling rows through a ViewHolder.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.instagram.InstagramTagsResponse;
import com.garrilin.streannott.util.Logger;

public class InstagramTagsAdapter extends ArrayAdapter<InstagramTagsResponse.InstagramTags> {


    private final Context context;


    public InstagramTagsAdapter(Context context) {

        // Resource id 0 is passed because getView inflates item_instagram itself.
        super(context, 0);
        this.context = context;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final InstagramTagsResponse.InstagramTags item = getItem(position);

        Logger.log("InstagramSearchResponse item " + item.toString());

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_instagram, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clearing the bitmap on a reused row keeps the previous post's thumbnail from showing
            // while the new one loads.
            viewHolder.item_instagram_image.setImageBitmap(null);
        }

        if (viewHolder.item_instagram_image != null) {
            // A load starts only when the thumbnail and a non-blank URL exist. Picasso shows the
            // transparent placeholder during the load, and the same placeholder is set directly
            // when there is no URL. getImages() must be non-null for every item.
            if (item.getImages().getThumbnail() != null && item.getImages().getThumbnail().getUrl() != null && !item.getImages().getThumbnail().getUrl().trim().equals("")) {
                Picasso.get().load(item.getImages().getThumbnail().getUrl()).placeholder(R.drawable.instagram_transparent_placeholder).into(viewHolder.item_instagram_image);
            } else {
                viewHolder.item_instagram_image.setImageResource(R.drawable.instagram_transparent_placeholder);
            }
        }
        // A missing caption clears the text so a recycled row does not keep another post's
        // caption.
        if (item.getCaption() != null) {
            viewHolder.item_instagram_text.setText(item.getCaption().getText());
        } else {
            viewHolder.item_instagram_text.setText("");
        }

        return convertView;
    }

    /**
     * Caches the image and caption views found once at inflation.
     */
    public static class ViewHolder {
        public final ImageView item_instagram_image;
        public final TextView item_instagram_text;


        public ViewHolder(View vi) {


            item_instagram_image = vi.findViewById(R.id.item_instagram_image);
            item_instagram_text = vi.findViewById(R.id.item_instagram_text);


        }
    }

}
