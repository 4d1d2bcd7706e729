package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in: InfiniteCycleViewPager's vertical pager (the library was only on jcenter); see {@link InfiniteCycleViewPager}. */
public class VerticalInfiniteCycleViewPager extends InfiniteCycleViewPager {

    /**
     * Pages move sideways here, not vertically as in the library.
     */
    public VerticalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public VerticalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
