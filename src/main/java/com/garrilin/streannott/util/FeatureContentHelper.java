/*
 * Builds a horizontal, page-snapping list of the reseller's featured contents and, when
 * auto-scroll applies, drives it with a main-looper Handler and a Runnable that re-posts itself.
 * The handler and runnable are shared only through closures: an attach-state listener starts the
 * loop when the view is attached and cancels it when it is detached, so nothing scrolls while the
 * strip is off screen.
 */
package com.garrilin.streannott.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.adapter.recycler.FeaturedAdapter;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;

import java.util.List;

/**
 * The featured-content strip shown above a grid: the reseller's featured contents one by one, scrolling on by
 * itself every bannerScrollTimeBetweenItems ms (3 s when unset) while it is on screen.
 */
public class FeatureContentHelper {

    private static final int DEFAULT_SCROLL_TIME = 3000;

    /**
     * @param screenPosition the screen of the hosting fragment the strip belongs to (kept as the view's tag)
     */
    public static View createFeatureContent(Activity activity, ResellerDTO reseller, int screenPosition) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tag holds the screen position as a boxed Integer, so readers of the tag must cast it
        // back.
        recyclerView.setTag(screenPosition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping makes each fling or smooth scroll settle on a whole item, so the first visible
        // position read at each tick is the item being shown.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        List<FeaturedContentDTO> featured = reseller.getFeaturedContents();
        // With no contents the view is still returned, hidden and with no adapter, so callers can
        // always add it to their layout.
        if (featured == null || featured.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return recyclerView;
        }
        // Auto-scroll needs at least two items, since one item has nowhere to move to; the adapter
        // gets the same flag.
        boolean scroll = reseller.isEnableFeaturedContentScroll() && featured.size() > 1;
        recyclerView.setAdapter(new FeaturedAdapter(activity, featured, scroll));

        if (scroll) {
            // A delay of 0 or below falls back to the default: 0 gives 3000 ms, while 5000 stays
            // 5000 ms.
            int scrollTime = reseller.getBannerScrollTimeBetweenItems() > 0 ? reseller.getBannerScrollTimeBetweenItems() : DEFAULT_SCROLL_TIME;
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable next = new Runnable() {
                @Override
                public void run() {
                    // Each tick moves one item on from the first visible one; NO_POSITION, when
                    // nothing is laid out yet, skips the move but keeps the loop going.
                    int current = layoutManager.findFirstVisibleItemPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        recyclerView.smoothScrollToPosition(current + 1);
                    }
                    // Re-posting itself keeps the loop running until removeCallbacks cancels it.
                    handler.postDelayed(this, scrollTime);
                }
            };
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing first means a second attach restarts the countdown rather than
                    // stacking two loops that would scroll twice as often.
                    handler.removeCallbacks(next);
                    handler.postDelayed(next, scrollTime);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The handler is left with nothing pending while the view is detached.
                    handler.removeCallbacks(next);
                }
            });
        }
        return recyclerView;
    }
}
