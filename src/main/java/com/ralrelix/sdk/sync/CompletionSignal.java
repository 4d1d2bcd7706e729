package com.ralrelix.sdk.sync;

import com.ralrelix.sdk.callback.ResultCallback;

/**
 * A callback a thread can wait on (synchronized on the signal, until {@link #done}); a failure leaves an error.
 */
public class CompletionSignal<T> implements ResultCallback {

    public boolean done;
    public Exception error;
    public Object result;

    @Override
    public synchronized void onSuccess(Object result) {
        this.result = result;
        // Set after the result and under the lock, so a waiter that sees done also sees the
        // result.
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onFailure(int errorCode, String errorMessage) {
        // Code and message become one text: 404 and "Not Found" give "404: Not Found".
        error = new Exception(errorCode + ": " + errorMessage);
        done = true;
        notifyAll();
    }
}
