/*
 * Shows search results in a RecyclerView. Each bound row takes its title from the Info chosen by
 * VodUitls when that Info has a name, and otherwise from the item's own name. It loads the item
 * image or a bundled default logo, and shows a watch-progress bar for partly watched items of type
 * "vod". Taps go to the Listener supplied by the caller, and every bind replays a fall-down
 * animation on the row.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.VodUitls;

import java.util.List;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private final List<FeaturedContentDTO> mData;
    private final Listener mCallback;

    public SearchContentAdapter(Context mContext, List<FeaturedContentDTO> mData, Listener mCallback) {
        this.mContext = mContext;
        this.mData = mData;
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeaturedContentDTO featured = mData.get(position);
        Info info = VodUitls.findFeatureContentInfo(featured.getInfos());

        // The app name is written into the item itself. An item with an empty name therefore keeps
        // the app name in that object, not only in this row.
        if (TextUtils.isEmpty(featured.getName())) {
            featured.setName(mContext.getResources().getString(R.string.app_name));
        }

        if (holder.item_main_layout_tv != null) {
            // Uses the Info name when present and non-empty; otherwise it uses the item name,
            // which the step above guarantees is not empty.
            holder.item_main_layout_tv.setText((info != null && !TextUtils.isEmpty(info.getName())) ?
                    info.getName() : featured.getName());
        }

        if (holder.item_main_layout_image != null) {
            if (featured.getImage() != null && !featured.getImage().trim().equals("")) {
                // Picasso shows the transparent placeholder while the image downloads.
                Picasso
                        .get()
                        .load(featured.getImage())
                        .placeholder(R.drawable.channel_transparent_placeholder)
                        .into(holder.item_main_layout_image);
            } else {
                // Without an image URL, the bundled default channel logo is decoded and set
                // directly.
                Bitmap bm = BitmapFactory
                        .decodeResource(mContext.getResources(), R.mipmap.default_channel_logo);
                holder.item_main_layout_image.setImageBitmap(bm);
            }
        }

        // The bar appears only for items of type "vod" whose last watched index is above zero. For
        // example, a duration of 3600 and an index of 900 fill a quarter of the bar.
        if (featured.getType() != null
                && featured.getType().equals("vod")
                && featured.getLastWatchedIndex() > 0) {

            holder.item_progress_bar.setVisibility(View.VISIBLE);
            holder.item_progress_bar.setMax(featured.getDuration());
            // intValue is needed because setProgress takes an int while the index is held in a
            // boxed number.
            holder.item_progress_bar.setProgress(featured.getLastWatchedIndex().intValue());
        } else {
            holder.item_progress_bar.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> mCallback.onItemClick(featured));

        setAnimation(holder.itemView);
    }

    private void setAnimation(View view) {
        // The animation is loaded and set on each bind, so rows recycled during scrolling animate
        // again as they come back into view.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_fall_down);
        view.setAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView item_main_layout_tv;
        public final ImageView item_main_layout_image;
        public final ProgressBar item_progress_bar;
        public final View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            item_main_layout_image = itemView.findViewById(R.id.item_main_layout_image);
            item_main_layout_tv = itemView.findViewById(R.id.item_main_layout_tv);
            item_progress_bar = itemView.findViewById(R.id.item_progress_bar);
        }
    }

    public interface Listener {
        void onItemClick(FeaturedContentDTO item);
    }
}
