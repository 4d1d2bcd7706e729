/*
 * Binds a list of FeaturedContentDTO items to item_app_layout_content cells. The look of each cell
 * follows the flags on the AppLayout: image spacing, titles and their colours, view and like
 * counts, the play icon and a progress bar for partly watched VOD. A tap on a cell sends the
 * listener the item, its position, the whole list, the layout and the category's English name.
 * Once attached, the adapter sets a key listener on the RecyclerView, so D-pad left and right step
 * a selectedItem index and scroll to it. The public scrollDirection field picks which slide-in
 * animation each newly bound cell plays.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.VodUitls;

import java.util.List;

public class AppLayoutContentAdapter extends RecyclerView.Adapter<AppLayoutContentAdapter.ViewHolder> {
    /**
     * Index of the item chosen by D-pad keys or a click. It is tracked apart from Android view
     * focus and starts at the first item.
     */
    private int selectedItem = 0;

    private OnItemClickListener mOnItemClickListener;
    private List<FeaturedContentDTO> data;
    private Category mCateogry;

    private Context context;
    private final AppLayout appLayout;
    /**
     * Set from outside the adapter. Zero makes new cells slide in from the right; any other value
     * makes them slide in from the left.
     */
    public int scrollDirection;

    public AppLayoutContentAdapter(Context context, Category category, List<FeaturedContentDTO> data, AppLayout appLayout, OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        this.mCateogry = category;
        this.context = context;
        this.data = data;
        this.appLayout = appLayout;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView contentIv;
        private final TextView contentTv;
        public final TextView item_main_views;
        public final TextView item_main_likes;
        public final LinearLayout item_like_wrapper;
        private final ImageView playIcon;
        private final ProgressBar progressBar;
        private final FrameLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            contentIv = itemView.findViewById(R.id.item_app_layout_content_iv);
            contentTv = itemView.findViewById(R.id.item_app_layout_mixed_content_tv);

            item_main_views = itemView.findViewById(R.id.item_main_views);
            item_main_likes = itemView.findViewById(R.id.item_main_likes);
            item_like_wrapper = itemView.findViewById(R.id.item_like_wrapper);

            playIcon = itemView.findViewById(R.id.item_app_layout_mixed_content_play_icon);
            progressBar = itemView.findViewById(R.id.item_progress_bar);
            frame =  itemView.findViewById(R.id.item_app_layout_content_frame);
            // The image takes D-pad focus but not focus from touch, so a tap goes straight to the
            // click listener.
            contentIv.setFocusable(true);
            contentIv.setFocusableInTouchMode(false);
            // The position is read when the click happens, not when the cell is bound, so the
            // callback gets the item's current place in data.
            itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(data.get(getAdapterPosition()), getAdapterPosition(),
                data, appLayout, VodUitls.findCategoryNameEnglish(mCateogry), false, false));
        }

        @Override
        public void onClick(View v) {
            itemClick(getLayoutPosition());
        }
    }

    @NonNull
    @Override
    public AppLayoutContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_layout_content, parent, false);
        return new ViewHolder(v);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void onBindViewHolder(@NonNull AppLayoutContentAdapter.ViewHolder holder, int position) {
        FeaturedContentDTO content = data.get(position);
        holder.contentIv.invalidate();
        // An empty or null image URL falls back to the default channel logo, so a recycled cell
        // never shows the previous item's image.
        if (TextUtils.isEmpty(content.getImage())) {
            holder.contentIv.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_channel_logo));
        } else {
            ImageUtil.setImage(holder.contentIv, content.getImage(), 2.5f);
        }

        // When a sub layout is set, the items share the screen width. The first cell gets a small
        // margin on both sides; every other cell gets one only at its end.
        if(content.getSubAppLayoutX() != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ((ViewGroup.LayoutParams) holder.frame.getLayoutParams()).width,
                    ((ViewGroup.LayoutParams) holder.frame.getLayoutParams()).height
            );
            if(position == 0) {
                lp.setMarginEnd(holder.contentIv.getContext().getResources().getDimensionPixelSize(R.dimen.default_extra_small_margin));
                lp.setMarginStart(holder.contentIv.getContext().getResources().getDimensionPixelSize(R.dimen.default_extra_small_margin));
            } else if(position == this.getItemCount() - 1) {
                lp.setMarginStart(0);
                lp.setMarginEnd(holder.contentIv.getContext().getResources().getDimensionPixelSize(R.dimen.default_extra_small_margin));
            } else {
                lp.setMarginStart(0);
                lp.setMarginEnd(holder.contentIv.getContext().getResources().getDimensionPixelSize(R.dimen.default_extra_small_margin));
            }
            holder.frame.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    ((ViewGroup.LayoutParams) holder.contentIv.getLayoutParams()).width,
                    ((ViewGroup.LayoutParams) holder.contentIv.getLayoutParams()).height
            );
            // Image width is (screen width - margin × item count) / item count. For example, 1080
            // px with an 8 px margin and 4 items gives (1080 - 32) / 4 = 262 px.
            lp1.width = (holder.contentIv.getContext().getResources().getDisplayMetrics().widthPixels - holder.contentIv.getContext().getResources().getDimensionPixelSize(R.dimen.default_extra_small_margin) * this.getItemCount()) / this.getItemCount();
            holder.contentIv.setLayoutParams(lp1);
        }

        if(appLayout.getDynamicSpaceBetweenImages() != 0) {
            // The spacing is added only as end (right) padding on the image, and it replaces any
            // other padding the image had.
            holder.contentIv.setPadding(0, 0, appLayout.getDynamicSpaceBetweenImages(), 0);
        }
        if (appLayout.getShowInfoForActiveUsers() || appLayout.getShowInfoForLikes()) {
            // View and like counts are shown only for these content types. Each count appears only
            // when its flag is on and its value is above zero.
            if ("channel".equals(content.getType()) || "radio".equals(content.getType()) || "vod".equals(content.getType()) || "show".equals(content.getType()) || "news".equals(content.getType())) {
                if (appLayout.getShowInfoForActiveUsers() && content.getActiveUsers() >  0) {
                    holder.item_main_views.setVisibility(View.VISIBLE);
                    holder.item_main_views.setText(String.valueOf(content.getActiveUsers()));
                } else {
                    holder.item_main_views.setVisibility(View.GONE);
                }
                if (appLayout.getShowInfoForLikes() && content.getLikes() > 0) {
                    holder.item_like_wrapper.setVisibility(View.VISIBLE);
                    holder.item_main_likes.setText(String.valueOf(content.getLikes()));
                    if (content.isLikedByUser()) {
                        holder.item_main_likes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(context, R.drawable.ic_heart_full_24dp));
                    } else {
                        holder.item_main_likes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(context, R.drawable.ic_heart_24dp));
                    }
                } else {
                    holder.item_like_wrapper.setVisibility(View.GONE);
                }
            }
        } else {
            holder.item_like_wrapper.setVisibility(View.GONE);
            holder.item_main_views.setVisibility(View.GONE);
        }

        if (appLayout.getShowTitles()) {
            holder.contentTv.setText(content.getName());
            // parseColor throws on a colour string it can't parse. Each call has its own catch, so
            // one bad colour keeps the previous background or text colour without stopping the
            // other.
            try {
                holder.contentTv.setBackgroundColor(Color.parseColor(appLayout.getTitleBackgroundColor()));
            } catch (Exception e) {}
            try {
                holder.contentTv.setTextColor(Color.parseColor(appLayout.getTitleColor()));
            } catch (Exception e) {}
            holder.contentTv.setVisibility(View.VISIBLE);
        } else {
            holder.contentTv.setVisibility(View.GONE);
        }
        if (content.isShowPlayerIcon()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // The progress bar's max is the duration and its progress is the last watched index. It
        // shows only for VOD items that have been started.
        if (content.getType() != null && content.getType().equals("vod") && content.getLastWatchedIndex() != null && content.getLastWatchedIndex() > 0) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(content.getDuration());
            holder.progressBar.setProgress(content.getLastWatchedIndex().intValue());
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        setAnimation(holder.itemView);
    }

    private void setAnimation(View itemView) {
        // The animation is loaded fresh on each bind, so cells bound after a change of
        // scrollDirection use the new direction.
        Animation animation = AnimationUtils.loadAnimation(context, scrollDirection == 0 ? R.anim.slide_in_from_right : R.anim.slide_in_from_left);
        itemView.setAnimation(animation);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the hash of the item's string id, so two different ids can hash to the
        // same value.
        return data.get(position).getId().hashCode();
    }

    private void itemClick(int newPosition) {
        // The modulo wraps the position into the list's range. For example, position 7 with 5
        // items selects index 2.
        selectedItem = newPosition % data.size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only key-down events for left and right are handled. The listener returns true only when
        // the selection actually moved, so at either end the key passes on to normal handling.
        recyclerView.setOnKeyListener((v, keyCode, event) -> {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return tryMoveSelection(layoutManager, 1);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return tryMoveSelection(layoutManager, -1);
                }
            }

            return false;
        });
    }

    /**
     * direction is +1 for right and -1 for left. For example, with 4 items and index 3 selected,
     * right gives 4, which is out of range, so nothing changes and false is returned.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {

        int nextSelectItem = selectedItem + direction;

        if (nextSelectItem >= 0 && nextSelectItem < getItemCount()) {
            selectedItem = nextSelectItem;
            // Only the newly selected item is rebound, then the layout manager scrolls it into
            // view.
            notifyItemChanged(nextSelectItem);
            lm.scrollToPosition(selectedItem);
            return true;
        }

        return false;
    }

}
