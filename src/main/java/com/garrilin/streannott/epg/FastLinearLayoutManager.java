/*
 * Supplies a LinearLayoutManager whose smoothScrollToPosition runs a new LinearSmoothScroller per
 * call, faster than the default and aligning the target to the start edge.
 */
package com.garrilin.streannott.epg;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link LinearLayoutManager} whose smooth scroll covers long distances quickly (jumping a day on the EPG
 * timeline scrolls across many slots).
 */
public class FastLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch; the default LinearSmoothScroller uses 25. At 320 dpi each
     * pixel takes 5/320 ≈ 0.016 ms, so 1000 px take about 16 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public FastLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // With horizontal scrolling, the target item's start edge ends aligned with the
                // list's start.
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
