package com.zalvomex.carousel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.zalvomex.infiniterecyclerview.InfiniteRecyclerView;

/**
 * The banner carousel of the "fit" kind: the infinite carousel (wrap-around, timer) showing one whole banner at a
 * time; a swipe settles on a banner. Its adapter is a {@link SimpleCarouselAdapter}.
 */
public class HorizontalCarousel extends InfiniteRecyclerView {

  public HorizontalCarousel(Context context) {
    super(context);
    // Attached in both constructors so the view snaps to one banner whether built in code or
    // inflated from XML.
    new PagerSnapHelper().attachToRecyclerView(this);
  }

  public HorizontalCarousel(Context context, AttributeSet attrs) {
    super(context, attrs);
    new PagerSnapHelper().attachToRecyclerView(this);
  }
}
