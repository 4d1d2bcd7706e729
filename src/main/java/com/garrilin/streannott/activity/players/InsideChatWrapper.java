/*
 * Lays out a video player and an inside-chat panel inside one main FrameLayout and keeps them
 * sized as the orientation, system bars and soft keyboard change. On the first layout pass, a
 * one-shot listener splits the space between the player and the chat. In landscape the chat takes
 * the right half; in portrait it takes the bottom half. The listener then installs a lasting
 * listener that detects the keyboard and shrinks or restores the player. Both resize paths are
 * debounced through one cached Runnable each. All effects on controls, ads and channels go through
 * the host's InsideChatWrapperCallback.
 */
package com.garrilin.streannott.activity.players;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalvomex.insidechat.InsideChatView;
import com.garrilin.streannott.R;

@SuppressWarnings("FieldCanBeLocal")
public class InsideChatWrapper {

    /**
     * All delays are in milliseconds. DEFAULT_DELAY defers the player resize after a system UI
     * change, and REFRESH_DELAY is the debounce window for both resize runnables.
     */
    private static final long DEFAULT_DELAY = 11;
    private static final long REFRESH_DELAY = 301;
    /**
     * With a 1 ms animation, each height change lands almost at once while still passing through
     * the ValueAnimator update path.
     */
    private static final long ANIM_DURATION = 1;


    /**
     * True while a size runnable is posted and has not yet run. Further requests in that time
     * restart the delay instead of queueing a second run.
     */
    private boolean isSettingSize;

    private static int insideChatHeight;

    private final Context context;

    private final FrameLayout activity_player_main_wrapper;

    private final FrameLayout activity_player_wrapper;

    private final FrameLayout inside_chat_wrapper;

    private final InsideChatView insideChatView;

    private final InsideChatWrapperCallback callback;

    /**
     * Cached so that removeCallbacks receives the exact instance that was posted. A fresh lambda
     * would never match, and the old post would still fire.
     */
    private Runnable globalLayoutChangeRunnable;
    /**
     * Set when a keyboard check is posted and cleared at the end of that check.
     */
    private boolean globalLayoutChanging;
    /**
     * Ensures the initial split is requested only once, on the first global layout.
     */
    private boolean sizeSet;
    private Runnable insideChatSizeRunnable;

    /**
     * Both inner wrappers are looked up by id inside the main wrapper, so its layout must contain
     * them. load() runs at once, so the listeners are live as soon as the wrapper is constructed.
     */
    public InsideChatWrapper(Context context, FrameLayout activity_player_main_wrapper, InsideChatView insideChatView, InsideChatWrapperCallback callback) {
        this.context = context;
        this.activity_player_main_wrapper = activity_player_main_wrapper;
        this.insideChatView = insideChatView;
        this.callback = callback;
        activity_player_wrapper = activity_player_main_wrapper.findViewById(R.id.activity_player_wrapper);
        inside_chat_wrapper = activity_player_main_wrapper.findViewById(R.id.inside_chat_wrapper);
        load();
    }

    private void load() {
        // Measured sizes are 0 until the first layout pass, and setInsideChatSize returns early on
        // 0. This listener therefore waits for that pass before sizing.
        activity_player_main_wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!sizeSet) {
                    sizeSet = true;
                    setInsideChatSize();
                }
                // The listener removes itself so the split is not recomputed on every layout.
                // Later reactions come only from the keyboard listener below.
                activity_player_main_wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setTreeObserver();
            }
        });
        // This reacts to the system bars appearing or disappearing.
        insideChatView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // Fullscreen flag cleared (system bars shown) in landscape: the player controller is
            // hidden and disabled.
            if (insideChatView != null && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    callback.hideController();
                    callback.useController(false);
                }
            } else if (!context.getResources().getBoolean(R.bool.isTablet)) {
                activity_player_main_wrapper.setPadding(0, 0, 0, 0);
                activity_player_wrapper.postDelayed(() -> {
                    if (insideChatView != null) {
                        if (insideChatView.isChatVisible()) {
                            activity_player_wrapper.getLayoutParams().height = insideChatView.getHeight();
                        } else {
                            activity_player_wrapper.getLayoutParams().height = getHeight();
                        }
                    }
                    activity_player_wrapper.requestLayout();
                }, DEFAULT_DELAY);
                callback.useController(true);
            }
        });
        callback.onWindoiwFocusChanged();
    }

    private void setTreeObserver() {
        // Debounce: every layout change cancels the pending keyboard check and reposts it, so the
        // check runs only once layout has been quiet for REFRESH_DELAY.
        insideChatView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (globalLayoutChanging) {
                insideChatView.removeCallbacks(globalLayoutChange());
            } else {
                globalLayoutChanging = true;
            }
            insideChatView.postDelayed(globalLayoutChange(), REFRESH_DELAY);
        });
    }

    public void release() {
        activity_player_main_wrapper.removeCallbacks(null);
        activity_player_wrapper.removeCallbacks(null);
        inside_chat_wrapper.removeCallbacks(null);
        insideChatView.removeCallbacks(null);
    }

    //Listener for keyboard visibility
    private Runnable globalLayoutChange() {
        // Returns the cached instance after the first call. setTreeObserver relies on this for its
        // remove-then-post pairing.
        if (globalLayoutChangeRunnable != null) {
            return globalLayoutChangeRunnable;
        }
        return globalLayoutChangeRunnable = () -> {
            // Keyboard height is the root view height minus the bottom of the visible window
            // frame. Example: root 1920 with frame bottom 1200 gives 720, which exceeds 0.15 ×
            // 1920 = 288, so the keyboard counts as open.
            Rect r = new Rect();
            insideChatView.getWindowVisibleDisplayFrame(r);
            int screenHeight = insideChatView.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height
                insideChatView.minimiseView();
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The chat's measured height is the fallback offset. If there is no focused
                    // view, the exception is caught and this fallback stays in use.
                    int offset = insideChatView.getMeasuredHeight();
                    try {
                        final Rect rectangle = new Rect();
                        ((Activity) context).getCurrentFocus().getGlobalVisibleRect(rectangle);
                        // Offset is the distance from the focused view's visible bottom to the
                        // bottom of the main wrapper.
                        offset = getHeight() - rectangle.bottom;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If offset is above 201 px the player gets no top padding; otherwise it is
                    // pushed down by the full keyboard height.
                    if (offset > 201) {
                        activity_player_wrapper.setPadding(0, 0, 0, 0);
                    } else {
                        activity_player_wrapper.setPadding(0, keypadHeight, 0, 0);
                    }
                    if (activity_player_wrapper.getLayoutParams() != null) {
                        // Target height = main height − chat height + offset. Example: main 1920,
                        // chat 960 and offset 150 animate the player to 1110.
                        animateHeight(activity_player_wrapper, getHeight() - insideChatView.getMeasuredHeight() + offset);
                    }
                } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the player keeps the full main height and is pushed down by the
                    // keyboard height.
                    activity_player_wrapper.setPadding(0, keypadHeight, 0, 0);
                    if (activity_player_wrapper.getLayoutParams() != null) {
                        animateHeight(activity_player_wrapper, getHeight());
                    }
                }
                callback.hideController();
                callback.useController(false);
            } else {
                // Keyboard closed: the chat is restored and the player height goes back to the
                // chat view's height or the full height, depending on chat visibility. The
                // controller is then re-enabled.
                insideChatView.optimiseView();
                if (activity_player_wrapper != null && activity_player_wrapper.getLayoutParams() != null) {
                    if (insideChatView.isChatVisible()) {
                        animateHeight(activity_player_wrapper, insideChatView.getHeight());
                    } else {
                        animateHeight(activity_player_wrapper, getHeight());
                    }
                    activity_player_wrapper.setPadding(0, 0, 0, 0);
                }
                callback.onWindoiwFocusChanged();
                callback.useController(true);
            }
            callback.onWindoiwFocusChanged();
            globalLayoutChanging = false;
        };
    }

    public void setInsideChatSize() {
        Log.d("InsideChatWrapper", "setInsideChatSize");
        // Before the first measure, width and height are 0, so nothing is scheduled. The
        // first-layout listener covers that case.
        if (insideChatView == null || getHeight() == 0 || getWidth() == 0) {
            return;
        }
        // A pending run is cancelled and reposted, so a burst of calls results in a single resize
        // REFRESH_DELAY after the last one.
        if (isSettingSize) {
            activity_player_main_wrapper.removeCallbacks(getSetInsideChatSizeRunnable());
        } else {
            isSettingSize = true;
        }

        activity_player_main_wrapper.postDelayed(getSetInsideChatSizeRunnable(), REFRESH_DELAY);
    }

    //Set Inside chat Size and Position
    private Runnable getSetInsideChatSizeRunnable() {
        if (insideChatSizeRunnable != null) {
            return insideChatSizeRunnable;
        }

        return insideChatSizeRunnable = () -> {
            // The multiplier is 2 while the chat is visible, so the player shares the space. It is
            // 1 when the chat is hidden, so the player fills its axis.
            int multiplier = 2;

            if (!insideChatView.isChatVisible()) {
                multiplier = 1;
            }

            // Landscape example, 1920×1080: the chat gets 960×1080 at top-end. The player gets
            // 960×1080 at start, or 1920×1080 centered when the chat is hidden.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (insideChatView.getLayoutParams() == null) {
                    insideChatView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // width
                            ViewGroup.LayoutParams.MATCH_PARENT // height
                    ));
                }
                insideChatView.setHeight(getHeight());
                insideChatView.setWidth(getWidth() / 2);

                inside_chat_wrapper.getLayoutParams().height = getHeight();
                inside_chat_wrapper.getLayoutParams().width = getWidth() / 2;
                activity_player_wrapper.getLayoutParams().height = getHeight();
                activity_player_wrapper.getLayoutParams().width = getWidth() / multiplier;

                if (multiplier == 1) {
                    ((FrameLayout.LayoutParams) activity_player_wrapper.getLayoutParams()).gravity = Gravity.CENTER;
                } else {
                    ((FrameLayout.LayoutParams) activity_player_wrapper.getLayoutParams()).gravity = Gravity.START;
                }
                ((FrameLayout.LayoutParams) inside_chat_wrapper.getLayoutParams()).gravity = Gravity.TOP | Gravity.END;
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait example, 1080×1920: the chat gets 1080×960 at bottom-start. The player
                // gets 1080×960 at the top, or 1080×1920 centered when the chat is hidden.
                if (insideChatView.getLayoutParams() == null) {
                    insideChatView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // width
                            ViewGroup.LayoutParams.MATCH_PARENT // height
                    ));
                }
                insideChatView.setHeight(getHeight() / 2);
                insideChatView.setWidth(getWidth());

                insideChatView.getLayoutParams().height = getHeight() / 2;
                insideChatView.getLayoutParams().width = getWidth();
                inside_chat_wrapper.getLayoutParams().height = getHeight() / 2;
                inside_chat_wrapper.getLayoutParams().width = getWidth();
                if (multiplier == 1) {
                    activity_player_wrapper.getLayoutParams().height = getHeight();
                } else {
                    activity_player_wrapper.getLayoutParams().height = getHeight() / multiplier;
                }
                activity_player_wrapper.getLayoutParams().width = getWidth();

                if (multiplier == 1) {
                    ((FrameLayout.LayoutParams) activity_player_wrapper.getLayoutParams()).gravity = Gravity.CENTER;
                } else {
                    ((FrameLayout.LayoutParams) activity_player_wrapper.getLayoutParams()).gravity = Gravity.TOP;
                }
                ((FrameLayout.LayoutParams) inside_chat_wrapper.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.START;
            }
            // A relayout is requested on every affected view so the new layout params take effect
            // in this pass.
            activity_player_wrapper.requestLayout();
            insideChatView.requestLayout();
            inside_chat_wrapper.requestLayout();
            activity_player_main_wrapper.requestLayout();
            insideChatView.requestLayout();
            // Once the split is applied, the host is told to hide ads and channels.
            callback.hideAds();
            callback.hideChannels();

            // Cleared last, so a call made during this run is treated as a new request.
            isSettingSize = false;
        };
    }

    /**
     * Returns the main wrapper's measured height, which is 0 until it has been measured. Every
     * size computation in this class is based on it.
     */
    public int getHeight() {
        return activity_player_main_wrapper.getMeasuredHeight();
    }

    private int getWidth() {
        return activity_player_main_wrapper.getMeasuredWidth();
    }

    private void animateWidth(final View v, int toWidth) {
        ValueAnimator anim = ValueAnimator.ofInt(v.getMeasuredWidth(), toWidth);
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = val;
            v.setLayoutParams(layoutParams);
            v.requestLayout();
        });
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    //Animate the view's height to the given height
    private void animateHeight(final View v, int toHeight) {
        // The host receives the target height before the animation starts, not each intermediate
        // value.
        callback.getInsideChatHeight(toHeight);
        ValueAnimator anim = ValueAnimator.ofInt(v.getMeasuredHeight(), toHeight);
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = val;
            v.setLayoutParams(layoutParams);
            v.requestLayout();
        });
        anim.setDuration(ANIM_DURATION);
        anim.start();

    }

    /**
     * Implemented by the hosting player screen. The wrapper calls these methods to report the
     * player target height and to toggle the controller, ads and channels around chat and keyboard
     * changes.
     */
    public interface InsideChatWrapperCallback {
        void getInsideChatHeight(int toHeight);

        void useController(boolean visible);

        void hideController();

        void onWindoiwFocusChanged();

        void showController();

        void hideChannels();

        void hideAds();
    }


}
