/*
 * Slides a FrameLayout in and out along one axis with ViewPropertyAnimator, and can tell an
 * optional listener about the new visibility. show() brings the translation of the chosen axis
 * back to 0 and makes the view VISIBLE when the animation starts. hide() moves the view off by the
 * closed width or height and sets it GONE when the animation ends. The listener is told as soon as
 * show() or hide() is called, before the animation has run. isAnimating is written only by the
 * animation listeners, so callers can poll it while a move is in progress.
 */
package com.zalvomex.insidechat;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvomex.insidechat.callback.OnVisibilityChangeListener;

class Animator {

    /**
     * Corner codes for show() and hide(). show() treats BOTTOM as vertical and every other value
     * as horizontal, while hide() treats LEFT as horizontal and every other value as vertical.
     */
    public static final int LEFT = 2;
    public static final int BOTTOM = 1;

    private final FrameLayout frameLayout;
    private final Context context;
    /**
     * True from onAnimationStart or onAnimationRepeat of the latest listener until its
     * onAnimationEnd or onAnimationCancel.
     */
    private boolean isAnimating;
    /**
     * May be null; show() and hide() both check it before calling.
     */
    private final OnVisibilityChangeListener onVisibilityChangedCallback;

    Animator(Context context, FrameLayout frameLayout, OnVisibilityChangeListener onVisibilityChangedCallback) {
        this.frameLayout = frameLayout;
        this.context = context;
        this.onVisibilityChangedCallback = onVisibilityChangedCallback;
    }

    /**
     * Animates back to translation 0, on the Y axis for BOTTOM and on the X axis for any other
     * corner. The duration is read from resources on every call.
     */
    public void show(int corner) {
        final int animationTime = context.getResources().getInteger(R.integer.default_animation_time);
        if (corner == BOTTOM) {
            // Each call sets a new listener on the view's ViewPropertyAnimator, replacing the one
            // set by an earlier show() or hide(). The animation starts by itself on the next
            // frame, so no start() call is needed.
            frameLayout.animate()
                    .setListener(new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {
                            // The view has to become VISIBLE as the move begins, otherwise it
                            // would slide in while still hidden.
                            frameLayout.setVisibility(View.VISIBLE);
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {
                            // A cancelled show leaves the view GONE rather than partly on screen.
                            frameLayout.setVisibility(View.GONE);
                            isAnimating = false;

                        }

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {
                            isAnimating = true;
                        }
                    })
                    .translationY(0)
                    .setDuration(animationTime);
        } else {
            frameLayout.animate()
                    .setListener(new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {
                            frameLayout.setVisibility(View.VISIBLE);
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {
                            frameLayout.setVisibility(View.GONE);
                            isAnimating = false;

                        }

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {
                            isAnimating = true;
                        }
                    })
                    .translationX(0)
                    .setDuration(animationTime);
        }
        // Fired right away with VISIBLE, not when the animation ends.
        if (onVisibilityChangedCallback != null) {
            onVisibilityChangedCallback.onChange(View.VISIBLE);
        }
    }

    /**
     * widthClosed and heightClosed are the pixel offsets that move the view out of sight. With
     * LEFT and widthClosed 300 the view ends at translationX -300; with any other corner and
     * heightClosed 400 it ends at translationY 400.
     */
    public void hide(int corner, int widthClosed, int heightClosed) {
        final int animationTime = context.getResources().getInteger(R.integer.default_animation_time);
        if (corner == LEFT) {
            frameLayout.animate()
                    .translationX(0 - widthClosed)
                    .setListener(new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                            // GONE is set only when the slide finishes, so the view stays drawn
                            // during the move. A cancelled hide leaves it VISIBLE wherever it
                            // stopped.
                            frameLayout.setVisibility(View.GONE);
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {
                            isAnimating = true;
                        }
                    })
                    .setDuration(animationTime);
        } else {
            frameLayout.animate()
                    .setListener(new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                            frameLayout.setVisibility(View.GONE);
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {
                            isAnimating = true;
                        }
                    })
                    .translationY(heightClosed)
                    .setDuration(animationTime);
        }
        // Reports GONE at once, while the view is still visible and moving.
        if (onVisibilityChangedCallback != null) {
            onVisibilityChangedCallback.onChange(View.GONE);
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }
}
