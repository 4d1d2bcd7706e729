/*
 * Binds a list of featured items to player-page cards showing a 16:9 image, title, description and
 * short date. The card whose id matches the current player item collapses to zero height.
 * setClickedItem replaces that item and rebinds every row, so the hidden card changes with it.
 * Image sizing waits for a layout pass so the view's measured width is known. D-pad presses on the
 * RecyclerView move a selection index, and a click passes the item and the whole list to the
 * listener.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.ImageUtil;

import java.util.Calendar;
import java.util.List;

public class AppLayoutPlayerAdapter extends RecyclerView.Adapter<AppLayoutPlayerAdapter.ViewHolder> {

    private RecyclerView mRecyclerView;

    private Context mContext;
    private List<FeaturedContentDTO> mData;
    private final AppLayout mAppLayout;
    private final OnAdapterInteractionListener mListener;
    /**
     * The item whose card is hidden. It must be non-null while binding, because its id is read for
     * every position.
     */
    private FeaturedContentDTO mItem;
    private int mSelectedItem;

    public AppLayoutPlayerAdapter(Context context, List<FeaturedContentDTO> data, AppLayout appLayout,
                            OnAdapterInteractionListener listener, FeaturedContentDTO playerItem) {

        mContext = context;
        mData = data;
        mAppLayout = appLayout;
        mListener = listener;
        mItem = playerItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_layout_player_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FeaturedContentDTO item = mData.get(position);

        // The matching card is collapsed instead of removed, so indexes in mData stay equal to
        // adapter positions.
        if (item.getId().equals(mItem.getId())) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.requestLayout();
            return;
        }

        // Every other bind resets the height to WRAP_CONTENT because holders are recycled; a
        // holder collapsed for the player item would otherwise stay at zero height.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.requestLayout();
        setImage(holder.playerImage, item);
        holder.title.setText(item.getName());
        holder.desc.setText(item.getDescription());
        holder.date.setText(getDate(item));
    }

    /**
     * Builds day/month/two-digit-year with no zero padding. Calendar months start at 0, hence the
     * +1, and substring(2) keeps the last two digits of a four-digit year.
     */
    private String getDate(FeaturedContentDTO item) {

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(item.getDate());

        return date.get(Calendar.DAY_OF_MONTH) +
                "/" + (date.get(Calendar.MONTH) + 1) +
                "/" + String.valueOf(date.get(Calendar.YEAR)).substring(2);
    }

    /**
     * Defers sizing and loading until the next global layout, when the ImageView has a measured
     * width. The listener removes itself first, so it runs once per bind.
     */
    private void setImage(ImageView image, FeaturedContentDTO item) {
        float ratio = 2.5f;
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams params = image.getLayoutParams();
                // The integer division happens first, which rounds the width down to a multiple of
                // 16. Width 320 gives 20 * 9 = 180, and 330 also gives 180.
                params.height = (image.getMeasuredWidth() / 16) * 9;
                image.setLayoutParams(params);

                // Loads the first non-empty of the player image, the title image and the generic
                // image, passing ratio 2.5 to ImageUtil; nothing loads if all three are empty.
                if(!TextUtils.isEmpty(item.getImagePlayer())) {
                    ImageUtil.setImage(image, item.getImagePlayer(), ratio);
                } else if(!TextUtils.isEmpty(item.getTitleImage())) {
                    ImageUtil.setImage(image, item.getTitleImage(), ratio);
                } else if(!TextUtils.isEmpty(item.getImage())) {
                    ImageUtil.setImage(image, item.getImage(), ratio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

        // Right and down advance the selection by one, while left and up move it back by one. Only
        // key-down events are handled.
        recyclerView.setOnKeyListener((v, keyCode, event) -> {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return tryMoveSelection(layoutManager, 1);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return tryMoveSelection(layoutManager, -1);
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return tryMoveSelection(layoutManager, 1);
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return tryMoveSelection(layoutManager, -1);
                }
            }

            return false;
        });
    }

    /**
     * Returns true only when the move stays in range. The collapsed player card still counts as a
     * position here, so the selection can land on it.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        int tryItem = mSelectedItem + direction;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryItem >= 0 && tryItem < getItemCount()) {
            mSelectedItem = tryItem;
            notifyItemChanged(tryItem);
            lm.scrollToPosition(mSelectedItem);

            return true;
        }

        return false;
    }

    /**
     * Replaces the hidden item and rebinds all rows: the card hidden before gets its normal height
     * back, and the new one collapses.
     */
    public void setClickedItem(FeaturedContentDTO playerItem) {
        this.mItem = playerItem;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView playerImage;
        final TextView title;
        final TextView desc;
        final TextView date;
        final View wrapper;

        public ViewHolder(View view) {
            super(view);
            view.setClickable(true);

            playerImage = (ImageView) view.findViewById(R.id.item_player_img);
            title = (TextView) view.findViewById(R.id.item_player_title);
            desc = (TextView) view.findViewById(R.id.item_player_desc);
            date = (TextView) view.findViewById(R.id.item_player_date);
            wrapper = view.findViewById(R.id.item_player_wrapper);

            view.setFocusable(false);
            view.setFocusable(true);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition picks the clicked item from mData as the list is currently laid
            // out.
            mListener.play(mData.get(getLayoutPosition()), mData);
        }
    }

    public interface OnAdapterInteractionListener {
        void play(FeaturedContentDTO item, List<FeaturedContentDTO> allItems);
    }
}
