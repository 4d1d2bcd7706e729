/*
 * Shows featured content as a numbered, striped list, each row with its order number, name and
 * image. The constructor adds all given items at once. getView reuses rows through a ViewHolder
 * kept in the row's tag and sets every field on each bind.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<FeaturedContentDTO> {

    private final Context context;

    public ChannelListAdapter(Context context, List<FeaturedContentDTO> items) {
        super(context, 0);
        this.context = context;
        // The elements are added into the adapter's own list, so the list passed in does not
        // become the backing list.
        this.addAll(items);
    }

    public static class ViewHolder {
        private final LinearLayout channel_listview_wrapper;
        private final TextView channel_listview_postion;
        private final TextView channel_listview_name;
        private final ImageView channel_listview_image;

        public ViewHolder(View view) {
            this.channel_listview_wrapper = (LinearLayout) view.findViewById(R.id.channel_listview_wrapper);
            this.channel_listview_postion = (TextView) view.findViewById(R.id.channel_listview_postion);
            this.channel_listview_name = (TextView) view.findViewById(R.id.channel_listview_name);
            this.channel_listview_image = (ImageView) view.findViewById(R.id.channel_listview_image);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        FeaturedContentDTO item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_channels_listview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stripes alternate by position: even positions such as 0 and 2 get stripes_light, and odd
        // ones get stripes_dark. The colour is set on every bind because a recycled row carries
        // its old colour.
        if (position % 2 == 0) {
            viewHolder.channel_listview_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            viewHolder.channel_listview_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        // Picasso loads only strings containing "http". Anything else shows the launcher icon.
        if (item.getImage() != null && item.getImage().contains("http")) {
            Picasso.get()
                    .load(item.getImage())
                    .into(viewHolder.channel_listview_image);
        } else {
            viewHolder.channel_listview_image.setImageResource(R.mipmap.ic_launcher);
        }

        // An order of 3 shows as "3.". A null order clears the text, so a recycled row does not
        // keep its previous number.
        if (item.getOrder() != null) {
            viewHolder.channel_listview_postion.setText(item.getOrder() + ".");
        } else {
            viewHolder.channel_listview_postion.setText("");
        }

        viewHolder.channel_listview_name.setText(item.getName());

        return convertView;
    }
}
