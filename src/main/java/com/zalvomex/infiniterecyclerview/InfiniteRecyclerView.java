/*
 * Horizontal RecyclerView that runs a SimpleInfiniteAdapter as an endless carousel. setAdapter
 * accepts only that adapter type and jumps to the middle position. The layout manager and the
 * touch intercept smooth-scroll to the opposite end when scrolling is blocked at either end.
 * currentPosition is shared state: onScrolled overwrites it with the last visible item, and the
 * wrap logic and the timer read it. startTimer posts a runnable that centers currentPosition, and
 * each scroll reposts it, so it fires only after ms without scrolling.
 */
package com.zalvomex.infiniterecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteRecyclerView extends RecyclerView {

  private static final String TAG = InfiniteRecyclerView.class.getSimpleName();
  private Context context;
  private LinearLayoutManager llm;
  /**
   * Adapter position read by the wrap logic, the touch handler and the timer; each scroll resets
   * it to the last visible item.
   */
  private int currentPosition;
  /**
   * Main-looper handler used only to post the initial jump to the middle position.
   */
  private Handler handlerScroll;
  private Handler handler;
  private Runnable runnable;
  /**
   * Timer delay from startTimer; a value of zero or below stops onScrolled from rescheduling.
   */
  private int ms;

  public InfiniteRecyclerView(Context context) {
    super(context);
    this.init(context);
  }

  public InfiniteRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  @Override
  public void setAdapter(Adapter adapter) {
    // Null is allowed; any other adapter type throws.
    if (adapter != null && !(adapter instanceof SimpleInfiniteAdapter)) {
      throw new InfiniteRecyclerViewException(
          "Adapter must be instance of SimpleInfiniteAdapter");
    }

    // Example: SimpleInfiniteAdapter with three URLs reports 20000 items, so the start is 10000,
    // leaving room in both directions.
    if (adapter != null && adapter.getItemCount() > 1) {
      currentPosition = adapter.getItemCount() / 2;

      if (handlerScroll == null) {
        handlerScroll = new Handler(Looper.getMainLooper());
      }

      // Posted so it runs after this method returns and the adapter has been set.
      handlerScroll.post(new Runnable() {
        @Override
        public void run() {
          InfiniteRecyclerView.this.scrollToPosition(currentPosition);
        }
      });
    }

    setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    super.setAdapter(adapter);
  }

  /**
   * On ACTION_DOWN it stores the start X. On ACTION_MOVE, a rightward drag at position 0 jumps to
   * the last item and a leftward drag at the last item jumps to 0. The super result is always
   * returned, so interception is unchanged.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    float x = event.getX();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mStartDragX = x;
        break;
      case MotionEvent.ACTION_MOVE:
        if (mStartDragX < x && currentPosition == 0) {
          currentPosition = getAdapter().getItemCount() - 1;
          scrollNext(currentPosition);
        } else if (mStartDragX > x && currentPosition == getAdapter().getItemCount() - 1) {
          currentPosition = 0;
          scrollNext(currentPosition);
        }
        break;
    }

    return super.onInterceptTouchEvent(event);
  }

  private float mStartDragX;//Position X to move the control according to the finger movement

  /**
   * Init recycler view.
   */
  private void init(final Context context) {
    this.context = context;
    llm = new LinearLayoutManager(context) {
      @Override
      public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        int leftDiff = dx - scrolled;
        if (leftDiff > 0 && currentPosition != 0) {
          // Reached the end, wrap around to the first item
          currentPosition = 0;
          scrollNext(currentPosition);
        } else if (leftDiff < 0 && currentPosition != getAdapter().getItemCount() - 1) {
          // Reached the start, wrap around to the last item
          currentPosition = getAdapter().getItemCount() - 1;
          scrollNext(currentPosition);
        }

        return scrolled;
      }
    };
    this.llm.setOrientation(LinearLayoutManager.HORIZONTAL);
    setLayoutManager(this.llm);
    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Runs after every scroll, programmatic ones included.
        currentPosition = llm.findLastVisibleItemPosition();

        // Reposting restarts the countdown, so a tick happens only after ms ms with no scrolling;
        // a timer-driven scroll also reposts, which keeps it going.
        if (handler != null && runnable != null && ms > 0) {
          handler.removeCallbacks(runnable);
          handler.postDelayed(runnable, ms);
        }
      }
    });
  }

  /**
   * Once both are null, onScrolled no longer reschedules until startTimer is called again.
   */
  public void stopTimer() {
    if (handler == null || runnable == null) return;

    handler.removeCallbacks(runnable);
    handler = null;
    runnable = null;
  }

  /**
   * Uses CenterSmoothScroller so the target ends up centered, not merely visible.
   */
  public void scrollNext(int i) {
    LinearSmoothScroller sc = new CenterSmoothScroller(context);
    sc.setTargetPosition(i);
    llm.startSmoothScroll(sc);
  }

  public void startTimer(int ms) {
    this.ms = ms;
    initTimer(ms);
  }

  /**
   * Cancels any earlier runnable first so two timers never run at once; the new Handler binds to
   * the calling thread's looper.
   */
  private void initTimer(final int ms) {
    if (handler != null && runnable != null) handler.removeCallbacks(runnable);

    handler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {
        if (getAdapter() == null) {
          return;
        }

        if (getAdapter().getItemCount() > 0) {
          boolean isCircle = false;
          // Positions outside 0 to count-1 reset to 0 and jump without animation; in-range
          // positions smooth-scroll.
          if (currentPosition >= getAdapter().getItemCount()) {
            currentPosition = 0;
            isCircle = true;
          }
          if (currentPosition < 0) {
            currentPosition = 0;
            isCircle = true;
          }

          if (isCircle) {
            llm.scrollToPosition(currentPosition);
          } else {
            scrollNext(currentPosition);
          }

        }

      }
    };

    handler.postDelayed(runnable, ms);
  }

  private class CenterSmoothScroller extends LinearSmoothScroller {

    CenterSmoothScroller(Context context) {
      super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
      // Distance that aligns the view's center with the box's center. Example: box 0 to 1000
      // (center 500) and view 700 to 900 (center 800) gives -300.
      return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels the timer after super detaches; any exception is logged, not thrown.
    try {
      super.onDetachedFromWindow();

      if (handler == null || runnable == null)
        return;

      handler.removeCallbacks(runnable);
      handler = null;
      runnable = null;
    } catch (Exception e) {
      Log.e(TAG, "onDetachedFromWindow: ", e);
    }
  }
}
