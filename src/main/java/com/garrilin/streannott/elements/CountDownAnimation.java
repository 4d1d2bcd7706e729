/*
 * Runs the count as one Runnable that reposts itself every second on the main thread; start resets
 * and posts it, cancel removes it, and the setters change what the next start uses.
 */
package com.garrilin.streannott.elements;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down from a start number on a TextView, one number a second, playing the animation on each number.
 * After the last number the view is hidden and the listener hears onCountDownEnd.
 */
public class CountDownAnimation {

    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    private static final long STEP_MS = 1000;

    private final TextView mTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Animation mAnimation;
    private int mStartCount;
    private int mCurrentCount;
    private CountDownListener mListener;

    /**
     * With a start count of 3 the runs show 3, 2 and 1 a second apart, and the fourth run, three
     * seconds after start, hides the view and calls the listener; a count of 0 or less ends on the
     * first run.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCurrentCount > 0) {
                mTextView.setText(String.valueOf(mCurrentCount));
                mTextView.startAnimation(mAnimation);
                mCurrentCount--;
                mHandler.postDelayed(this, STEP_MS);
            } else {
                mTextView.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCountDownEnd(CountDownAnimation.this);
                }
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        mTextView = textView;
        mStartCount = startCount;
        mAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimation.setDuration(STEP_MS);
    }

    public void start() {
        // Dropping a pending run first keeps a restart from running two chains that would step
        // twice a second.
        mHandler.removeCallbacks(mCountDown);
        mTextView.setText(String.valueOf(mStartCount));
        mTextView.setVisibility(View.VISIBLE);
        mCurrentCount = mStartCount;
        mHandler.post(mCountDown);
    }

    public void cancel() {
        // Unlike a finished count, cancelling does not tell the listener.
        mHandler.removeCallbacks(mCountDown);
        mTextView.clearAnimation();
        mTextView.setText("");
        mTextView.setVisibility(View.GONE);
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
        // A zero-length animation would end at once, so it is stretched to one step.
        if (mAnimation.getDuration() == 0) {
            mAnimation.setDuration(STEP_MS);
        }
    }

    public void setStartCount(int startCount) {
        mStartCount = startCount;
    }

    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }
}
