/*
 * Unchecked exception with a message, thrown by InfiniteRecyclerView when it is given an
 * unsupported adapter.
 */
package com.zalvomex.infiniterecyclerview;

public class InfiniteRecyclerViewException extends RuntimeException {

  public InfiniteRecyclerViewException(String message) {
    super(message);
  }
}
