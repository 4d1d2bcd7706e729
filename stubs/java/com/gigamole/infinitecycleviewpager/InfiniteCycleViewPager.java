/*
 * Runs both pagers on one plain horizontal ViewPager, so the vertical pager here scrolls sideways,
 * unlike the library's vertical pager. Auto-scroll steps the real item index modulo the page
 * count, so from the last page it animates back to page 0, where the library's pager cycles on
 * without that jump.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in: the base of InfiniteCycleViewPager's two pagers (the library was only on jcenter). A ViewPager whose
 * pages are scaled between a minimum and a maximum scale by their distance from the centre, and which auto-scrolls
 * one page every scroll duration, wrapping round at either end.
 */
abstract class InfiniteCycleViewPager extends ViewPager {

    private int scrollDuration = 500;
    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float centerPageScaleOffset;
    private float minPageScaleOffset;
    private boolean mediumScaled = true;
    private boolean autoScrollRight;
    private boolean autoScrolling;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!autoScrolling || adapter == null || adapter.getCount() == 0) {
                return;
            }
            int count = adapter.getCount();
            int next = (getCurrentItem() + (autoScrollRight ? 1 : -1) + count) % count;
            setCurrentItem(next, true);
            postDelayed(this, scrollDuration);
        }
    };

    InfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    InfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, this::scalePage);
    }

    private void scalePage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float medium = mediumScaled ? (minPageScale + maxPageScale) / 2 : maxPageScale;
        float scale = distance < 0.5f
                ? maxPageScale - (maxPageScale - medium) * distance * 2
                : medium - (medium - minPageScale) * (distance - 0.5f) * 2;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float offset = position == 0 ? 0 : Math.signum(position) * (distance < 1 ? centerPageScaleOffset : minPageScaleOffset);
        page.setTranslationX(-offset);
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
    }

    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
    }

    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
    }

    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
    }

    public void startAutoScroll(boolean isAutoScrollPositive) {
        autoScrollRight = isAutoScrollPositive;
        autoScrolling = true;
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, scrollDuration);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScroll);
    }
}
