/*
 * Turns each timeline entry of an Instagram user response into a row from the item_instagram
 * layout, showing its thumbnail and caption. getView inflates a row only when the list offers no
 * recycled view. It caches the row's child views in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. Images load through Picasso with a transparent placeholder.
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
import com.garrilin.streannott.model.instagram.InstagramUserResponse;
import com.garrilin.streannott.util.Logger;

public class InstagramUserTimelineAdapter extends ArrayAdapter<InstagramUserResponse.InstagramUserTimeLine> {

    private final Context context;

    public InstagramUserTimelineAdapter(Context context) {
        // Passing 0 as the layout id works because getView inflates its own layout instead of
        // using ArrayAdapter's default text row.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstagramUserResponse.InstagramUserTimeLine item = getItem(position);
        Logger.log("InstagramSearchResponse item " + item.toString());
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_instagram, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous entry's picture, so it is cleared before the
            // new load or placeholder is applied.
            holder.item_instagram_image.setImageBitmap(null);
        }

        if (holder.item_instagram_image != null) {
            // Only a non-null, non-blank thumbnail URL goes to Picasso; a URL of only spaces
            // counts as blank and shows the placeholder.
            if (item.getImages().getThumbnail() != null && item.getImages().getThumbnail().getUrl() != null
                    && !item.getImages().getThumbnail().getUrl().trim().equals("")) {
                Picasso.get().load(item.getImages().getThumbnail().getUrl())
                        .placeholder(R.drawable.instagram_transparent_placeholder).into(holder.item_instagram_image);
            } else {
                holder.item_instagram_image.setImageResource(R.drawable.instagram_transparent_placeholder);
            }
        }

        if (item.getCaption() != null) {
            holder.item_instagram_text.setText(item.getCaption().getText());
        } else {
            // Recycled rows keep their old caption, so an entry without a caption writes an empty
            // string.
            holder.item_instagram_text.setText("");
        }

        return convertView;
    }

    public static class ViewHolder {
        public final ImageView item_instagram_image;
        public final TextView item_instagram_text;

        public ViewHolder(View view) {

            item_instagram_image = view.findViewById(R.id.item_instagram_image);
            item_instagram_text = view.findViewById(R.id.item_instagram_text);

        }
    }

}
