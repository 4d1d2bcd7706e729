/*
 * Adapts SimpleInfiniteAdapter so each banner image is scaled with FIT_CENTER. A click reports the
 * clicked view, the item and its index in the data. Shown events travel from the base adapter's
 * listener to itemShown. Clicks do not use the base listener; they come from a click listener set
 * on the image each time a row is bound.
 */
package com.zalvomex.carousel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalvomex.infiniterecyclerview.R;
import com.zalvomex.infiniterecyclerview.SimpleInfiniteAdapter;

import java.util.List;

/** The infinite carousel's adapter with each banner fitted whole into the width, its clicks told with their view. */
public class SimpleCarouselAdapter extends SimpleInfiniteAdapter {

  public interface OnItemClickListener {
    void itemClicked(@NonNull View view, @NonNull String item, int position);

    void itemShown(int position);
  }

  private final List<String> data;
  private final OnItemClickListener listener;

  public SimpleCarouselAdapter(Context context, List<String> data, final OnItemClickListener listener) {
    super(context, data, new com.zalvomex.infiniterecyclerview.OnItemClickListener() {
      @Override
      public void onItemShown(int position) {
        listener.itemShown(position);
      }

      @Override
      public void onItemClicked(int position, Object item) {
        // not reached: onBindViewHolder sets the click listener that reports the view
      }
    });
    this.data = data;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The base adapter inflates the row, and only the scale type of its image view is changed
    // here.
    ViewHolder holder = super.onCreateViewHolder(parent, viewType);
    ((ImageView) holder.itemView.findViewById(R.id.item_iv)).setScaleType(ImageView.ScaleType.FIT_CENTER);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    super.onBindViewHolder(viewHolder, position);
    // The modulo maps any position onto the data, so with 3 banners, position 7 gives index 1. The
    // data must not be empty, because a modulo by zero throws ArithmeticException.
    final int itemPosition = position % data.size();
    final String item = data.get(itemPosition);
    // The listener is set on the image view, not on itemView, and is replaced on every bind so a
    // recycled holder reports its current item.
    viewHolder.itemView.findViewById(R.id.item_iv).setOnClickListener(
        view -> listener.itemClicked(view, item, itemPosition));
  }
}
