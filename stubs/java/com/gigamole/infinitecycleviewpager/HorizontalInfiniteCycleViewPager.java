package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in: InfiniteCycleViewPager's horizontal pager (the library was only on jcenter); see {@link InfiniteCycleViewPager}. */
public class HorizontalInfiniteCycleViewPager extends InfiniteCycleViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
