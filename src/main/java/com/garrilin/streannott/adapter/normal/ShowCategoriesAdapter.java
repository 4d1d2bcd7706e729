/*
 * Fills list rows for content categories with a remote image and a name. Images are loaded through
 * Picasso, and rows are recycled through a ViewHolder stored as the view's tag.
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
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.Logger;

public class ShowCategoriesAdapter extends ArrayAdapter<Category> {

    private final Context context;

    public ShowCategoriesAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Category item = getItem(position);
        // Logging calls toString on the item, so a null entry throws here before any view work.
        Logger.log("CategoryDTO item " + item.toString());


    ViewHolder mainViewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shows_category, parent, false);

            mainViewholder = new ViewHolder(convertView);
            convertView.setTag(mainViewholder);

        } else {
            // A recycled row's old bitmap is cleared first so the previous category's image is not
            // shown while Picasso loads the new one.
            mainViewholder = (ViewHolder) convertView.getTag();
            mainViewholder.item_shows_category_image.setImageBitmap(null);
        }

        boolean isLoaded = false;
        // Only an image string containing "http" is handed to Picasso. Null or other values fall
        // through to the default channel logo below.
        if (mainViewholder.item_shows_category_image != null
                && item.getImage() != null
                && item.getImage().contains("http")) {

            Picasso.get().load(item.getImage()).into(mainViewholder.item_shows_category_image);
            isLoaded = true;
        }

        if (!isLoaded) {
            mainViewholder.item_shows_category_image.setImageResource(R.mipmap.default_channel_logo);
        }

        // The name is set only when the category info and its name exist; otherwise a recycled row
        // keeps its previous title.
        if (mainViewholder.item_shows_category_title != null
                && item.getCategoryInfo() != null
                && item.getCategoryInfo().getName() != null) {
            mainViewholder.item_shows_category_title.setText(item.getCategoryInfo().getName());
        }

        return convertView;
    }

    public static class ViewHolder {
        public final ImageView item_shows_category_image;
        public final TextView item_shows_category_title;

        public ViewHolder(View convertView) {
            item_shows_category_image = convertView.findViewById(R.id.item_shows_category_image);
            item_shows_category_title = convertView.findViewById(R.id.item_shows_category_title);
        }
    }
}
