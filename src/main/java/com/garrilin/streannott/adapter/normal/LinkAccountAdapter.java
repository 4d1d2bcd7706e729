/*
 * Renders linked-account entries as striped rows from the item_linked layout. Each row has an icon
 * taken from a drawable resource id and the account name. Rows are recycled through a ViewHolder
 * kept in the view tag. The constructor also reads the selected language from preferences and logs
 * it.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.user.LinkAccount;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class LinkAccountAdapter extends ArrayAdapter<LinkAccount> {

    private final Context context;

    private String currentLanguage;

    public LinkAccountAdapter(Context context) {
        super(context, 0);
        this.context = context;

        currentLanguage = SharedPreferencesHelper.getSelectedLanguage();
        Logger.log("currentLanguage : " + currentLanguage);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkAccount item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_linked, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // alternate row stripes
        if (position % 2 == 0) {
            // Even positions get the light stripe and odd ones the dark stripe; both branches
            // assign a color, so a reused row never keeps its old stripe.
            holder.linked_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            holder.linked_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        // A resource id of 0 is treated as "no icon" and skips setImageResource, leaving the image
        // view as it was.
        if (item.getImageResource() != 0) {
            holder.linked_image.setImageResource(item.getImageResource());
        }
        // The name is written unconditionally, so a recycled row always shows the current
        // account's name.
        holder.linked_text.setText(item.getName());
        return convertView;
    }

    /**
     * Holds the three child views found once per inflated row.
     */
    public static class ViewHolder {

        private final ImageView linked_image;
        private final TextView linked_text;
        private final RelativeLayout linked_wrapper;

        public ViewHolder(View view) {
            linked_image = view.findViewById(R.id.linked_image);
            linked_text = view.findViewById(R.id.linked_text);
            linked_wrapper = view.findViewById(R.id.linked_wrapper);
        }

    }
}
