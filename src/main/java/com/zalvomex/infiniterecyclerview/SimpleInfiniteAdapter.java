/*
 * Binds a list of image URLs to ImageViews through Picasso and reports each bind and click through
 * OnItemClickListener. With more than one URL it reports a fixed 20000 items and maps each adapter
 * position onto the list by modulo, so InfiniteRecyclerView can scroll far either way. Once
 * attached to a RecyclerView it also handles D-pad left and right, moving selectedItem by one
 * position and scrolling to it.
 */
package com.zalvomex.infiniterecyclerview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SimpleInfiniteAdapter extends RecyclerView.Adapter<SimpleInfiniteAdapter.ViewHolder> {

  private static final String TAG = "SimpleInfiniteAdapter";
  private OnItemClickListener mOnItemClickListener;
  private Context context;
  private List<String> data;
  /**
   * Adapter position of the D-pad selection, moved by tryMoveSelection.
   */
  private int selectedItem = 0;

  public SimpleInfiniteAdapter(Context context, List<String> data, OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
    this.context = context;
    this.data = data;
  }
  //implement adapter same BaseAdapter but is more efficient to use
  // a Viewholder that can cache references to the View objects it represents. That's very important
  // when you are showing long and/or complicated lists, particularly on less-powerful hardware.
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflate the custom layout
    View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_adapter, parent, false);

    // Return a new holder instance
    return new ViewHolder(contactView);
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    // Example: with three URLs, position 10000 maps to 10000 % 3 = 1, the second URL. With one URL
    // or none, getItemCount is the list size, so positions are already in range.
    if (position >= data.size()) {
      position = position % data.size();
    }

    // Get the data model based on position
    final int positionF = position;
    final String item = data.get(positionF);

    // A null or empty URL skips the Picasso load.
    if (!TextUtils.isEmpty(item)) {
      Picasso.get().load(item).into(viewHolder.contentIv);
    }
    
    // Marks this adapter's images; the focus check below compares against the same string.
    viewHolder.contentIv.setTag("SimpleInfiniteAdapter");
    View currentFocus = null;
    if (context instanceof Activity) {
      currentFocus = ((Activity) context).getCurrentFocus();
    }
    // If focus is on one of this adapter's images, it moves to the image just bound, so a rebind
    // from notifyItemChanged carries D-pad focus along.
    if (currentFocus != null && currentFocus.getTag() != null && currentFocus.getTag().equals("SimpleInfiniteAdapter")) {
      currentFocus.clearFocus();
      viewHolder.contentIv.requestFocus();
    }
    viewHolder.itemView.setFocusable(true);
    // Called on every bind, so the listener hears the same list index again each time a view is
    // recycled and rebound.
    mOnItemClickListener.onItemShown(positionF);

    viewHolder.contentIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports the list index, not the adapter position.
        mOnItemClickListener.onItemClicked(positionF, item);
      }
    });
  }

  private void itemClick(ViewHolder itemView, int layoutPosition) {
    layoutPosition = layoutPosition % data.size();
    selectedItem = layoutPosition;
  }

  @Override
  public int getItemCount() {
    // More than one URL gives 20000 virtual items; zero or one gives the real count, so a single
    // image does not scroll.
    if (data.size() > 1) {
      return 20000;
    } else {
      return data.size();
    }
  }

  /**
   * The image is focusable for D-pad and keyboard but not in touch mode.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView contentIv;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setClickable(true);
      this.contentIv = (ImageView) itemView.findViewById(R.id.item_iv);
      contentIv.setFocusable(true);
      contentIv.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
      itemClick(this, getLayoutPosition());
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Replaces any key listener already set on the RecyclerView. Only ACTION_DOWN of D-pad right
    // or left is handled; other keys return false so default handling runs.
    recyclerView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return tryMoveSelection(layoutManager, recyclerView, 1);
          } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return tryMoveSelection(layoutManager, recyclerView, -1);
          }
        }
        return false;
      }
    });
  }

  /**
   * If selectedItem is not laid out, for example after a touch scroll, it first resyncs from the
   * focused child or else the first child. It then moves by direction within 0 to
   * getItemCount()-1. Example: 10000 with right gives 10001, which is rebound and scrolled into
   * view. It returns true to consume the key, or false at either bound.
   */
  private boolean tryMoveSelection(
      RecyclerView.LayoutManager lm, RecyclerView rv, int direction) {

    //Start from the shown item when the selected one is not laid out
    if (lm.findViewByPosition(selectedItem) == null) {
      View current = rv.getFocusedChild() != null ? rv.getFocusedChild() : rv.getChildAt(0);
      if (current != null && rv.getChildAdapterPosition(current) != RecyclerView.NO_POSITION) {
        selectedItem = rv.getChildAdapterPosition(current);
      }
    }

    //Try to find next view to select
    int tryFocusItem = selectedItem + direction;

    //If still within valid bounds, move the selection
    if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {

      selectedItem = tryFocusItem;

      notifyItemChanged(selectedItem);

      lm.scrollToPosition(selectedItem);
      return true;
    } else {

      return false;
    }
  }
}
