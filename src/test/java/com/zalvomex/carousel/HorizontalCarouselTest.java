/*
 * Builds a HorizontalCarousel inside a FrameLayout in a Robolectric activity, with a
 * SimpleCarouselAdapter over the shared BANNERS list and a listener that records shown positions
 * and the arguments of each click. Helpers shared with InfiniteRecyclerViewTest run the main
 * looper and inspect the layout. After the timer is started and the looper has run, the test
 * checks that the starting banner was shown, that one timer period moves the next item to the
 * centre, and that clicking its image passes view, item and position to the listener.
 */
package com.zalvomex.carousel;

import static com.zalvomex.infiniterecyclerview.InfiniteRecyclerViewTest.BANNERS;
import static com.zalvomex.infiniterecyclerview.InfiniteRecyclerViewTest.centred;
import static com.zalvomex.infiniterecyclerview.InfiniteRecyclerViewTest.child;
import static com.zalvomex.infiniterecyclerview.InfiniteRecyclerViewTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvomex.infiniterecyclerview.InfiniteRecyclerViewTest;
import com.zalvomex.infiniterecyclerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalCarouselTest {

  /** Set up as TabLayoutToolbar does for "fit" banners: shown, advanced by the timer, clicked with the view. */
  @Test
  public void fitCarouselShowsAdvancesAndClicks() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InfiniteRecyclerViewTest.picasso(activity);
    List<Integer> shown = new ArrayList<>();
    List<Object> clicked = new ArrayList<>();

    HorizontalCarousel carousel = new HorizontalCarousel(activity);
    carousel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    carousel.setAdapter(new SimpleCarouselAdapter(activity, BANNERS, new SimpleCarouselAdapter.OnItemClickListener() {
      @Override
      public void itemClicked(View view, String item, int position) {
        clicked.add(view);
        clicked.add(item);
        clicked.add(position);
      }

      @Override
      public void itemShown(int position) {
        shown.add(position);
      }
    }));
    // The timer is started before the carousel is attached; its 2000 ms period is matched by the
    // idleFor(2000) below, which should move the carousel by exactly one item.
    carousel.startTimer(2000);
    FrameLayout toolbar = new FrameLayout(activity);
    toolbar.addView(carousel);
    activity.setContentView(toolbar);
    // A short idle lets the first layout pass and the first itemShown call happen before the
    // assertions.
    idleFor(10);

    // The test expects the carousel to open at half the adapter's count; adapter positions wrap
    // over the three banners, so a position modulo 3 is a banner index.
    int start = carousel.getAdapter().getItemCount() / 2;
    assertTrue(shown.contains(start % 3));
    idleFor(2000);
    assertTrue(centred(carousel, start + 1));

    ImageView banner = child(carousel, start + 1).findViewById(R.id.item_iv);
    // Fit banners keep FIT_CENTER scaling on their image view.
    assertEquals(ImageView.ScaleType.FIT_CENTER, banner.getScaleType());
    banner.performClick();
    // The listener gets the banner index, not the adapter position, so the expected position is
    // (start + 1) % 3; with start = 6 it would be 1.
    int position = (start + 1) % 3;
    assertEquals(3, clicked.size());
    assertSame(banner, clicked.get(0));
    assertEquals(BANNERS.get(position), clicked.get(1));
    assertEquals(position, clicked.get(2));
  }
}
