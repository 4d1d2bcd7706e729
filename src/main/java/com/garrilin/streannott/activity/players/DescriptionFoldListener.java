/*
 * Completes collapsing a description panel: when the fold animation ends, the extra view is set to
 * GONE so it stops taking layout space, and the title returns to a single line.
 */
package com.garrilin.streannott.activity.players;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

class DescriptionFoldListener implements Animator.AnimatorListener {

    final LivePlayerWithAdsActivity activity;

    final View additionalView;

    final TextView programs_title;

    DescriptionFoldListener(LivePlayerWithAdsActivity activity, View view, TextView textView) {
        this.activity = activity;
        additionalView = view;
        programs_title = textView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * The collapsed state is applied only here, after the animation has finished; start, repeat
     * and cancel leave the views untouched.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        additionalView.setVisibility(View.GONE);
        programs_title.setSingleLine(true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
