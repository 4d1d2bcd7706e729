/*
 * Binds each YouTube item to a row with its title and medium thumbnail, and asks its callback for
 * more items when the last row is bound. Each row is first reset to the default logo and an empty
 * title, then filled from the item. A recycled row therefore never shows a stale picture or title
 * when the new item lacks one.
 */
package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.youtube.YoutubeReponse;

/**
 * The YouTube videos grid: a thumbnail and a title per video. Showing the last video asks for the next page
 * ({@link FetchCallback#tryFetch()}).
 */
public class YoutubeAdapter extends ArrayAdapter<YoutubeReponse.Items> {

    /**
     * Called from getView whenever the last loaded row is bound. The screen answers by adding the
     * next page to the adapter.
     */
    public interface FetchCallback {
        void tryFetch();
    }

    private final Activity activity;
    private final FetchCallback fetchCallback;

    public YoutubeAdapter(Activity activity, FetchCallback fetchCallback) {
        // The resource id 0 is never used, because getView inflates item_youtube_video itself.
        super(activity, 0);
        this.activity = activity;
        this.fetchCallback = fetchCallback;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        YoutubeReponse.Items item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_youtube_video, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.item_youtube_image);
        TextView text = convertView.findViewById(R.id.item_youtube_text);

        // The reset comes before any checks, so a null item or snippet leaves the default logo and
        // no text.
        image.setImageResource(R.mipmap.default_channel_logo);
        text.setText(null);
        if (item != null && item.getSnippet() != null) {
            text.setText(item.getSnippet().getTitle());
            // Every link of the chain is checked, because a missing thumbnail object or url keeps
            // the default logo instead of failing.
            if (item.getSnippet().getThumbnails() != null && item.getSnippet().getThumbnails().getMedium() != null
                    && item.getSnippet().getThumbnails().getMedium().getUrl() != null) {
                Picasso.get().load(item.getSnippet().getThumbnails().getMedium().getUrl()).into(image);
            }
        }

        // This fires every time the last row is bound, including rebinds while the list scrolls
        // back and forth. tryFetch therefore gets repeated calls for the same page and has to
        // ignore them while loading or when no page is left.
        if (position == getCount() - 1 && fetchCallback != null) {
            fetchCallback.tryFetch();
        }
        return convertView;
    }
}
