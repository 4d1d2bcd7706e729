/*
 * Displays the user's notifications as swipeable rows. A left swipe narrows the row to reveal a
 * delete button, and a plain tap opens the item through the OnItemClickListener. The delete button
 * removes the notification on the server and, if that succeeds, from this adapter. Unread items
 * are drawn bold and white, and read ones gray. When the adapter is built with a notification
 * group id, rows of that group fire an arrow click as soon as they are bound.
 */
package com.garrilin.streannott.adapter.normal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxAdapter extends ArrayAdapter<NotificationDTO> {


    private final Context context;
    private final OnItemClickListener mCallback;
    /**
     * Group whose rows are opened automatically. A null or empty value turns this off.
     */
    private final String notificationGroupId;


    /**
     * onItemClick receives the tapped item. onItemArrowClick is always called with a null item, so
     * hosts must rely on position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);

        void onItemArrowClick(View view, int position, Object item);
    }

    public InboxAdapter(Context context, OnItemClickListener mCallback, String notificationGroupId) {

        super(context, 0);

        this.context = context;
        this.mCallback = mCallback;
        this.notificationGroupId = notificationGroupId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NotificationDTO item = getItem(position);

        Logger.log("InboxAdapter " + item.toString());

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inbox, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the light stripe and odd positions the dark one.
        if (position % 2 == 0) {
            viewHolder.item_inbox_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            viewHolder.item_inbox_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        reorderTitleAndDateViews(viewHolder);

        // The message is hidden on every bind so a recycled row does not keep it showing.
        viewHolder.item_inbox_message.setVisibility(View.GONE);
        viewHolder.item_inbox_message.setText(item.getMessage());
        viewHolder.item_inbox_title.setText(item.getTitle());
        viewHolder.item_inbox_time.setText(DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getSentDate()));



        // Final copies of the row and its holder, so the anonymous listeners below can capture
        // them.
        final View finalView = convertView;

        final ViewHolder holder = viewHolder;

        // Only the exact status "unread" gets the bold white style. A null or any other status is
        // drawn as read.
        if (item.getStatus() != null && item.getStatus().equals("unread")) {
            viewHolder.item_inbox_title.setTypeface(null, Typeface.BOLD);
            viewHolder.item_inbox_time.setTypeface(null, Typeface.BOLD);
            viewHolder.item_inbox_time.setTextColor(Color.WHITE);
            viewHolder.item_inbox_message.setTextColor(Color.WHITE);
            viewHolder.item_inbox_title.setTextColor(Color.WHITE);
        } else {
            viewHolder.item_inbox_title.setTypeface(null, Typeface.NORMAL);
            viewHolder.item_inbox_time.setTypeface(null, Typeface.NORMAL);
            viewHolder.item_inbox_title.setTextColor(Color.GRAY);
            viewHolder.item_inbox_message.setTextColor(Color.GRAY);
            viewHolder.item_inbox_time.setTextColor(Color.GRAY);
        }

        holder.item_inbox_arrow_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCallback.onItemArrowClick(finalView, position, null);
            }
        });

        // Swipe left to reveal the delete button; a tap without swiping opens the item
        viewHolder.item_inbox_wrapper.setOnTouchListener(new View.OnTouchListener() {

            // Per-row touch state. x is the touch-down position. width is the list's measured
            // width when the listener was created. widthDif is the list width minus the row width
            // at touch-down, which is the part already swiped open.
            float x;
            int width = parent.getMeasuredWidth();
            int widthDif = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        x = event.getX();
                        widthDif = width - view.getMeasuredWidth();

                        return true;

                    case MotionEvent.ACTION_MOVE:

                        // While the finger is left of its start point, shifted by the part already
                        // open, the row width shrinks by the drag distance. Example: width 1000,
                        // widthDif 0, down at x 600, moved to 450 gives 1000-150-0=850. Dragging
                        // further right than that is ignored.
                        if (x > event.getX() - widthDif) {

                            view.getLayoutParams().width = (int) (width - (x - event.getX()) - widthDif);
                            view.requestLayout();
                        }

                        return true;

                    case MotionEvent.ACTION_UP:

                        // On release with a gap at least the delete width, the row snaps to show
                        // just the button. A gap within 10 px of that position also counts as a
                        // tap. Otherwise the row snaps back to full width, and a gap under 10 px
                        // opens the item. With a 200 px button: gap 230 snaps with no click, gap
                        // 205 snaps and clicks, gap 6 clicks and closes, gap 120 only closes.
                        if ((width - view.getWidth()) >= holder.item_delete.getWidth()) {

                            setWidthAnimation(view, width - holder.item_delete.getWidth());
                            if ((width - view.getWidth()) < (holder.item_delete.getWidth() + 10)) {
                                mCallback.onItemClick(finalView, position, item);
                            }
                        } else {

                            if ((width - view.getWidth()) < 10) {
                                mCallback.onItemClick(finalView, position, item);
                            }
                            setWidthAnimation(view, width);

                        }
                        return true;
                    // A cancelled gesture snaps the same way as a release but never counts as a
                    // tap.
                    case MotionEvent.ACTION_CANCEL:

                        if ((width - view.getWidth()) >= holder.item_delete.getWidth()) {

                            setWidthAnimation(view, width - holder.item_delete.getWidth());
                        } else {

                            setWidthAnimation(view, width);

                        }

                        return true;
                }
                return false;
            }
        });

        // Resets the row to full width on every bind, so a recycled row that was left swiped open
        // starts closed.
        viewHolder.item_inbox_wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Calls removeNotification with both stored tokens and the item id. Only a successful
        // response removes the item and refreshes the list. An error status or a network failure
        // shows a server_error toast through the application context.
        viewHolder.item_delete_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppController.getInstance().getApiInterface().removeNotification(SharedPreferencesHelper.getFullAccessToken(),
                        SharedPreferencesHelper.getXAuthToken(), item.getId()).enqueue(new Callback<Void>() {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        if (response.isSuccessful()) {

                            remove(item);
                            notifyDataSetChanged();

                        } else {
                            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // Rows in the requested group simulate an arrow tap each time they are bound, so scrolling
        // one back into view repeats the callback. getGroupId() must be non-null whenever a group
        // id is set.
        if (!TextUtils.isEmpty(notificationGroupId) && item.getGroupId().equals(notificationGroupId)) {
            viewHolder.item_inbox_arrow_image.performClick();
        }


        return convertView;
    }

    /**
     * Animates the layout width from the current measured width to the target over 120 ms. Each
     * frame writes the value into the layout params and reapplies them, which requests a new
     * layout, so 1000 to 800 passes through the widths in between.
     */
    private void setWidthAnimation(final View v, final int width) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getMeasuredWidth(), width);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = value;
                v.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(120L);
        valueAnimator.start();
    }

    public static void clickNotification(String notificationId) {
    }

    private void reorderTitleAndDateViews(ViewHolder viewHolder) {
    }

    /**
     * Every row reports disabled, so the ListView's own item click and selection never fire. Taps
     * are handled only by the touch listener and the arrow.
     */
    @Override
    public boolean isEnabled(int position) {

        return false;
    }

    /**
     * item_delete is used only for its width, as the swipe threshold. Delete clicks go to
     * item_delete_wrapper.
     */
    public static class ViewHolder {

        private final LinearLayout item_inbox_wrapper;
        private final TextView item_inbox_title;
        private final TextView item_inbox_message;
        private final TextView item_inbox_time;
        private final FrameLayout item_delete_wrapper;
        private final TextView item_delete;
        private final ImageView item_inbox_arrow_image;

        public ViewHolder(View vi) {

            item_inbox_wrapper = vi.findViewById(R.id.item_inbox_wrapper);
            item_inbox_title = vi.findViewById(R.id.item_inbox_title);
            item_inbox_message = vi.findViewById(R.id.item_inbox_message);
            item_inbox_time = vi.findViewById(R.id.item_inbox_time);
            item_delete_wrapper = vi.findViewById(R.id.item_delete_wrapper);
            item_delete = vi.findViewById(R.id.item_delete);
            item_inbox_arrow_image = vi.findViewById(R.id.item_inbox_arrow_image);
        }
    }
}
