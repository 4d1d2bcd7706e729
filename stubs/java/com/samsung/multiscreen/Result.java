package com.samsung.multiscreen;

/**
 * Stand-in: Samsung Smart View (MultiScreen) SDK (a jar from Samsung, on no registry). The outcome of a call to a TV.
 */
public interface Result<T> {
    void onSuccess(T result);

    void onError(Exception error);
}
