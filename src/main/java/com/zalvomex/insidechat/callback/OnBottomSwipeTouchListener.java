/*
 * Turns a view's touches into vertical swipe events: onTouch hands each MotionEvent to a
 * GestureDetector, whose listener sorts a fling into up or down and calls one of two empty hooks
 * for a subclass to override.
 */
package com.zalvomex.insidechat.callback;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells vertical swipes (fling up / down) on a view.
 */
public class OnBottomSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private final View view;

    public OnBottomSwipeTouchListener(Context context, View view) {
        this.view = view;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the view keep receiving the gesture's later
                // events, so the fling can be seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // No swipe is reported when either end of the fling is missing.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffY = e2.getY() - e1.getY();
                // Mostly vertical, over 100 px long and faster than 100 px/s: a 150 px move with
                // 20 px sideways drift at 400 px/s counts, an 80 px move does not.
                if (Math.abs(diffY) > Math.abs(e2.getX() - e1.getX())
                        && Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen Y grows downward, so a positive diffY is a swipe toward the bottom.
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
