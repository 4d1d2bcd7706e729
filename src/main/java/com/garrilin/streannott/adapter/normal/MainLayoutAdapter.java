/*
 * Builds the tiles of a featured-content layout. For each item it chooses, from the item's type
 * string, whether to show the name as a title or as a watermark and where to take the image from.
 * YouTube video items without their own image fall back to a medium thumbnail, looked up by item
 * id in the youtubeSingleVideos map that the caller supplies. The constructor also reads a WebView
 * user-agent string into userAgent. Rows are recycled through a ViewHolder tag, and images load
 * through Picasso.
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
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.youtube.YoutubeReponse;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.views.LollipopFixedWebView;

import java.util.HashMap;
import java.util.Map;

public class MainLayoutAdapter extends ArrayAdapter<FeaturedContentDTO> {

    private final Context context;

    /**
     * Keyed by FeaturedContentDTO id. The constructor replaces this empty map with the caller's
     * map reference, so getView looks up entries in that map.
     */
    private Map<String, YoutubeReponse.Items> youtubeSingleVideos = new HashMap<>();

    /**
     * showTitles takes priority: when it is true, every tile shows its name as a title and the
     * watermark branches are skipped.
     */
    private boolean showTitles;
    private boolean showWatermark;

    private String userAgent;

    public MainLayoutAdapter(Context context, Map<String, YoutubeReponse.Items> youtubeSingleVideos, boolean showTitles, boolean showWatermark) {
        super(context, 0);
        Logger.log("MainLayoutAdapter CONS ");
        this.context = context;
        this.youtubeSingleVideos = youtubeSingleVideos;
        this.showTitles = showTitles;
        this.showWatermark = showWatermark;
        try {
            // Any exception while creating the WebView or reading its settings leaves userAgent as
            // "N/A".
            userAgent = new LollipopFixedWebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            userAgent = "N/A";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeaturedContentDTO item = getItem(position);
        Logger.log("FeaturedContentDTO item " + item.toString());
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous tile's image so types that set no image, or whose load fails, do
            // not show stale art.
            holder.item_main_layout_image.setImageBitmap(null);
        }

        Logger.log("FeaturedContentDTO item getType() " + item.getType());
        Logger.log("FeaturedContentDTO item getName() " + item.getName());
        Logger.log("FeaturedContentDTO item showTitles " + showTitles);
        Logger.log("FeaturedContentDTO item showTitles " + showTitles);

        // Tracing with showTitles false: a "youtube_playlist" item gets a watermark when the
        // global showWatermark is true. A "local_video" item gets one only when its own
        // isShowWatermark is true. Because && binds tighter than ||, the per-item flag is enough
        // for any type. Otherwise the watermark is hidden and emptied.
        if (showTitles) {
            if (holder.item_main_layout_text != null) {
                holder.item_main_layout_text.setVisibility(View.VISIBLE);
                holder.item_main_layout_text.setText(item.getName());
            }
        } else if ((item.isShowWatermark() || showWatermark && (item.getType().equals("youtube_video")
                || item.getType().equals("youtube_category") || item.getType().equals("youtube_playlist")))
                && holder.item_main_layout_watermark != null) {
            // watermark is shown per item, or globally for YouTube content
            holder.item_main_layout_watermark.setVisibility(View.VISIBLE);
            holder.item_main_layout_watermark.setText(item.getName());
        } else if (holder.item_main_layout_watermark != null) {
            holder.item_main_layout_watermark.setVisibility(View.GONE);
            holder.item_main_layout_watermark.setText("");
        }

        if (holder.item_main_layout_image != null) {
            // "local_video" and "vast" pass item.getImage() straight to Picasso, without the blank
            // check used for other types. "vast_ad_parsed" sets no image at all and keeps the
            // cleared bitmap.
            if (!item.getType().equals("local_video") && !item.getType().equals("vast")) {
                if (!item.getType().equals("vast_ad_parsed")) {
                    if (item.getType().equals("youtube_video")) {
                        if (item.getImage() != null && !item.getImage().trim().equals("")) {
                            Picasso.get().load(item.getImage()).into(holder.item_main_layout_image);
                        } else {
                            // fall back to the YouTube thumbnail
                            YoutubeReponse.Items items = youtubeSingleVideos.get(item.getId());
                            // The thumbnail URL must contain "http". If any link of the snippet
                            // chain is missing, no image is set and the tile stays blank after the
                            // recycle clear.
                            if (items != null && items != null && items.getSnippet() != null
                                    && items.getSnippet().getThumbnails() != null
                                    && items.getSnippet().getThumbnails().getMedium() != null
                                    && items.getSnippet().getThumbnails().getMedium().getUrl() != null
                                    && items.getSnippet().getThumbnails().getMedium().getUrl().contains("http")) {
                                Picasso.get().load(items.getSnippet().getThumbnails().getMedium().getUrl())
                                        .into(holder.item_main_layout_image);
                            }
                        }
                    } else if (item.getImage() != null && !item.getImage().trim().equals("")) {
                        Picasso.get().load(item.getImage()).into(holder.item_main_layout_image);
                    } else {
                        holder.item_main_layout_image.setImageResource(R.mipmap.default_channel_logo);
                    }
                }
            } else {
                Logger.log("FeaturedContentDTO item getImage() " + item.getImage());
                Picasso.get().load(item.getImage()).into(holder.item_main_layout_image);
            }
        }

        return convertView;
    }

    /**
     * An id missing from the inflated layout leaves its field null, which is why getView
     * null-checks the text, watermark and image views.
     */
    public static class ViewHolder {
        public final ImageView item_main_layout_image;
        public final TextView item_main_layout_text;
        public final TextView item_main_layout_watermark;
        public final View view;

        public ViewHolder(View view) {

            this.view = view;
            item_main_layout_image = view.findViewById(R.id.item_main_layout_image);
            item_main_layout_text = view.findViewById(R.id.item_main_layout_text);
            item_main_layout_watermark = view.findViewById(R.id.item_main_layout_watermark);

        }
    }

}
