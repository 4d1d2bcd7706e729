/*
 * Told a list index each time an item is bound, and the index and item when one is clicked.
 */
package com.zalvomex.infiniterecyclerview;

public interface OnItemClickListener {
    void onItemShown(int position);
    void onItemClicked(int position, Object item);
}
