/*
 * Fills a list with one row per Category, each row showing an image and the name from the
 * category's info. Items are added from outside through the ArrayAdapter methods. getView inflates
 * item_youtube_video only for new rows and keeps their views in a ViewHolder stored as the row's
 * tag for reuse.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.Logger;

public class CategoriesAdapter extends ArrayAdapter<Category> {

    private final Context context;

    public CategoriesAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout rather than using the
        // ArrayAdapter default.
        super(context, 0);
        this.context = context;
    }

    public static class ViewHolder {
        public final ImageView item_youtube_image;
        public final TextView item_youtube_text;

        public ViewHolder(View view) {
            this.item_youtube_image = (ImageView) view.findViewById(R.id.item_youtube_image);
            this.item_youtube_text = (TextView) view.findViewById(R.id.item_youtube_text);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Category item = getItem(position);
        Logger.log("CategoryDTO item " + item.toString());
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_youtube_video, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row's old picture is cleared first so it is not shown while the new image
            // loads.
            viewHolder.item_youtube_image.setImageBitmap(null);

        }

        // Records whether Picasso was given the image, so the default logo is set only when it was
        // not.
        boolean isImageSet = false;

        if (viewHolder.item_youtube_image != null) {
            // Only an image string containing "http" is loaded. A null image or any other value
            // falls through to the default channel logo.
            if (item.getImage() != null && item.getImage().contains("http")) {
                isImageSet = true;
                Picasso.get()
                        .load(item.getImage())
                        .into(viewHolder.item_youtube_image);
            }
        }

        if (!isImageSet) {
            viewHolder.item_youtube_image.setImageResource(R.mipmap.default_channel_logo);
        }

        if (viewHolder.item_youtube_text != null) {
            // The name is set only when both the category info and its name are present.
            if (item.getCategoryInfo() != null) {
                if (item.getCategoryInfo().getName() != null) {
                    viewHolder.item_youtube_text.setText(item.getCategoryInfo().getName());
                }
            }
        }

        return convertView;
    }
}
