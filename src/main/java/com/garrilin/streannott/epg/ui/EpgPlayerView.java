/*
 * Hosts EpgFragment inside the live player screen. On creation, an inner FrameLayout with a
 * generated id is added to serve as the fragment container. show puts a player-mode EpgFragment
 * with a black background into that container, and close removes it again by its tag. Both methods
 * cast the view's context to LivePlayerWithAdsActivity, so the view only works when inflated
 * there.
 */
package com.garrilin.streannott.epg.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.epg.model.EpgViewBundle;

public class EpgPlayerView extends FrameLayout {
    FrameLayout mContainer;

    public EpgPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EpgPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpgPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EpgPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the container always exists before show or close.
     */
    private void init(final Context context) {
        setForegroundGravity(Gravity.CENTER);
        setBackgroundColor(Color.TRANSPARENT);
        mContainer = new FrameLayout(context);
        LayoutParams containerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(containerLayoutParams);
        setLayoutParams(containerLayoutParams);
        // generateViewId gives an id unique within the app, so replace targets this container and
        // no other view.
        mContainer.setId(generateViewId());
        addView(mContainer);
    }

    /**
     * FROM_PLAYER makes the fragment load channels in onViewCreated. commitAllowingStateLoss lets
     * this run even after the activity saved its state, at the cost of that change possibly being
     * lost on restore; without a back-stack entry, Back does not undo it.
     */
    public void show() {
        EpgFragment fragment = EpgFragment.newInstance(new EpgViewBundle.Builder()
                .setOpenedFrom(EpgFragment.FROM_PLAYER)
                .setBackgroundColor("#000000").build());
        ((LivePlayerWithAdsActivity) this.getContext())
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(mContainer.getId(), fragment, EpgFragment.TAG)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when no fragment with EpgFragment.TAG is present, so calling it twice is
     * harmless.
     */
    public void close() {
        FragmentManager manager = ((LivePlayerWithAdsActivity) this.getContext()).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(EpgFragment.TAG);
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
        }
    }
}
