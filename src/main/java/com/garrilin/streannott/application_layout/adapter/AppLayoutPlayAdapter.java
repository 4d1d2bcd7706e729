/*
 * Binds a list of featured content items to play cards in a RecyclerView. Each card shows a title,
 * the description joined with a formatted date, a duration label and an image taken from the first
 * non-empty of three image fields. When the adapter attaches to its RecyclerView, it installs a
 * key listener that turns D-pad presses into moves of a selection index and scrolls the list to
 * follow that index. Focus on a card shows or hides a highlight view, and a click passes the item
 * and the whole list to the listener's play method.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.FocusView;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AppLayoutPlayAdapter extends RecyclerView.Adapter<AppLayoutPlayAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list, read by position for binding, counting and clicks; it is stored by reference,
     * so changes the owner makes appear only after a notify call.
     */
    private List<FeaturedContentDTO> mData;
    private final OnAdapterInteractionListener mListener;
    /**
     * Selection index moved by the D-pad. It starts at 0 and changes only in tryMoveSelection,
     * which keeps it between 0 and getItemCount() - 1.
     */
    private int mSelectedItem;

    public AppLayoutPlayAdapter(Context context, List<FeaturedContentDTO> data,
                                AppLayout appLayout, OnAdapterInteractionListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_layout_play_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FeaturedContentDTO item = mData.get(position);
        holder.title.setText(item.getName());
        // Description and date share one line, with a bullet between them.
        holder.desc.setText(item.getDescription() + " • " + getDate(item));
        setDuration(holder.duration, item);
        setImage(holder.image, item);
    }

    /**
     * Formats the item's millisecond timestamp as the full month name, a two-digit day and a
     * four-digit year. It uses the default time zone through Calendar.getInstance and the default
     * locale through SimpleDateFormat.
     */
    private String getDate(FeaturedContentDTO item) {

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(item.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

        return sdf.format(date.getTime());

    }

    private void setDuration(TextView duration, FeaturedContentDTO item) {
        duration.setText(convertSecondsToHMmSs(item.getDuration()));
    }

    /**
     * Uses the first non-empty of the player image, the title image and the generic image, passing
     * ratio 2 to ImageUtil. If all three are empty, the ImageView is not touched and keeps the
     * image from its previous binding.
     */
    private void setImage(ImageView image, FeaturedContentDTO item) {
        float ratio = 2;
        if(!TextUtils.isEmpty(item.getImagePlayer())) {
            ImageUtil.setImage(image, item.getImagePlayer(), ratio);
        } else if(!TextUtils.isEmpty(item.getTitleImage())) {
            ImageUtil.setImage(image, item.getTitleImage(), ratio);
        } else if(!TextUtils.isEmpty(item.getImage())) {
            ImageUtil.setImage(image, item.getImage(), ratio);
        }
    }

    /**
     * Turns seconds into mm:ss, or hh:mm:ss when there is at least one hour, padding each part to
     * two digits. Hours are taken modulo 24, so whole days drop out. Example: 3725 gives s=5, m=2,
     * h=1, so "01:02:05"; 75 gives "01:15".
     */
    private String convertSecondsToHMmSs(long seconds) {
        // Zero returns "00:00" at once and skips the arithmetic.
        if(seconds == 0) {
            return "00:00";
        }

        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;

        String second = String.valueOf(s);
        String minute = String.valueOf(m);
        String hour = h + ":";

        if (second.length() == 1)
            second = "0" + second;

        if (minute.length() == 1)
            minute = "0" + minute;

        // A one-digit hour plus its colon is two characters long, and that is the case that gets a
        // leading zero.
        if (h > 0) {
            if (hour.length() == 2)
                hour = "0" + hour;

        } else {
            hour = "";
        }

        return hour + minute + ":" + second;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Right and down both advance the selection by one, while left and up move it back by one.
        // Only key-down events are handled, so key-up events fall through to return false.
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
     * Returns true, consuming the key, only when the move stays inside the list. At either end it
     * returns false, so the key event goes on to the view's default handling.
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

    private void prepareVoucherCode() {

        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop");

        if (reseller == null) {
            return;
        }

        if (reseller == null) {
            return;
        }

        Helper.showAlertNoAccess(mContext, mContext.getString(R.string.no_access_title), reseller.isShowMessageForVaucher(), true);
    }

    /**
     * Holds one card's views and reacts to focus and clicks. The item view can take focus for
     * D-pad navigation but not in touch mode, so touching it does not focus it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView image;
        final ImageView playIcon;
        final FocusView focusView;
        final TextView title;
        final TextView desc;
        final TextView duration;

        public ViewHolder(View view) {
            super(view);

            view.setClickable(true);
            // The background is cleared because focus is shown by the focusView overlay, which the
            // listener below toggles.
            view.setBackground(null);

            image = view.findViewById(R.id.item_play_img);
            playIcon = view.findViewById(R.id.item_play_icon);
            focusView = view.findViewById(R.id.item_play_focus);
            title = view.findViewById(R.id.item_play_title);
            desc = view.findViewById(R.id.item_play_desc);
            duration = view.findViewById(R.id.item_play_duration);

            view.setFocusable(true);
            view.setFocusableInTouchMode(false);
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    focusView.setVisibility(View.GONE);
                }
            });

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the card's position as currently laid out, and that position
            // picks the clicked item from mData.
            mListener.play(mData.get(getLayoutPosition()), mData);
        }
    }

    /**
     * Implemented by the host; it receives the clicked item together with the whole backing list.
     */
    public interface OnAdapterInteractionListener {
        void play(FeaturedContentDTO item, List<FeaturedContentDTO> allItems);
    }
}
