/*
 * Robolectric tests for the looping banner carousel. Each test builds an InfiniteRecyclerView over
 * a SimpleInfiniteAdapter inside a set-up activity, then advances the main looper's clock with
 * idleFor so that layout and the auto-advance timer run. The static helpers find the view bound to
 * an adapter position and check whether it is centred, so assertions are made against positions
 * counted from the middle of the adapter's range.
 */
package com.zalvomex.infiniterecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfiniteRecyclerViewTest {

  /**
   * Three banners, so the assertions below map an adapter position to a banner index by taking it
   * modulo 3.
   */
  public static final List<String> BANNERS = List.of("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png");

  private Activity activity;
  /**
   * JUnit creates a new instance for each test, so these recorders start empty every time.
   */
  private final List<Integer> shown = new ArrayList<>();
  private final List<String> clicked = new ArrayList<>();

  /** Picasso, as the app's merged manifest would start it. */
  public static void picasso(Activity activity) {
    try {
      // setSingletonInstance throws IllegalStateException once a singleton exists, so every later
      // test in the shared process lands in the catch and keeps the first instance.
      Picasso.setSingletonInstance(new Picasso.Builder(activity.getApplicationContext()).build());
    } catch (IllegalStateException alreadySet) {
      // one per test process
    }
  }

  /** The view holding the given adapter position, and its distance from the carousel's centre. */
  public static View child(RecyclerView rv, int position) {
    // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
    // callers receive that null instead of an exception.
    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
    return holder == null ? null : holder.itemView;
  }

  public static boolean centred(RecyclerView rv, int position) {
    View v = child(rv, position);
    // Compares the child's horizontal midpoint with the list's midpoint, allowing 1 px for integer
    // rounding. For example, a 1080-wide list holding a child from 0 to 1080 gives 540 against
    // 540. A missing child counts as not centred.
    return v != null && Math.abs((v.getLeft() + v.getRight()) / 2 - rv.getWidth() / 2) <= 1;
  }

  public static void idleFor(long ms) {
    // Moves the paused main looper's clock forward by ms, running every message and delayed
    // runnable that falls due in that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    picasso(activity);
  }

  /** The banners wrap around (middle of a long run), move on by the timer, and report shows and clicks. */
  @Test
  public void wrapsAroundAdvancesByTimerAndClicks() {
    InfiniteRecyclerView rv = new InfiniteRecyclerView(activity);
    rv.setAdapter(new SimpleInfiniteAdapter(activity, BANNERS, new OnItemClickListener() {
      @Override
      public void onItemShown(int position) {
        shown.add(position);
      }

      @Override
      public void onItemClicked(int position, Object item) {
        clicked.add(position + " " + item);
      }
    }));
    rv.startTimer(3000);
    activity.setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A short idle runs the first layout pass, so children exist for the checks that follow.
    idleFor(10);

    // The carousel is expected to start in the middle of its item count so it can scroll either
    // way. For example, a count of 300 gives a start of 150, which is banner 150 % 3 = 0.
    int start = rv.getAdapter().getItemCount() / 2;
    assertTrue(child(rv, start) != null && child(rv, start).getLeft() == 0);
    // The listener reports banner indices rather than adapter positions, so the first item and its
    // neighbour are looked up modulo 3.
    assertTrue(shown.contains(start % 3) && shown.contains((start + 1) % 3));

    // Each 3000 ms interval should advance the carousel by exactly one item and leave that item
    // centred.
    idleFor(3000);
    assertTrue(centred(rv, start + 1));
    idleFor(3000);
    assertTrue(centred(rv, start + 2));

    // The click is performed on the image inside the item. The listener should receive the banner
    // index and its URL.
    child(rv, start + 2).findViewById(R.id.item_iv).performClick();
    assertEquals(List.of((start + 2) % 3 + " " + BANNERS.get((start + 2) % 3)), clicked);

    // After stopTimer, two full intervals pass and the carousel must not move.
    rv.stopTimer();
    idleFor(6000);
    assertTrue(centred(rv, start + 2));
  }

  /** One banner does not wrap; only the simple adapter fits the view. */
  @Test
  public void singleBannerAndForeignAdapter() {
    // With a single banner the adapter reports exactly one item instead of a long repeating run.
    SimpleInfiniteAdapter one = new SimpleInfiniteAdapter(activity, BANNERS.subList(0, 1), null);
    assertEquals(1, one.getItemCount());
    try {
      // setAdapter must throw InfiniteRecyclerViewException for this anonymous adapter. fail() is
      // reached only if the call returns normally.
      new InfiniteRecyclerView(activity).setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        public int getItemCount() { return 0; }
      });
      fail();
    } catch (InfiniteRecyclerViewException expected) {
    }
  }
}
