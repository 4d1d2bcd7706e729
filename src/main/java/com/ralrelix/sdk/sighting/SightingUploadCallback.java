/*
 * Turns an upload result into calls on the processor and a wrapped callback. On success, the
 * processor's onUploadSuccess runs first and then the callback gets null. On failure, only the
 * code and message are passed on.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.callback.ResultCallback;

import java.util.List;

public class SightingUploadCallback implements ResultCallback {
    public final SightingProcessorImpl processor;
    public final ResultCallback callback;
    public final List pending;

    public SightingUploadCallback(final SightingProcessorImpl processor, final List pending, final ResultCallback callback) {
        this.processor = processor;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
	public void onSuccess(final Object result) {
    	processor.onUploadSuccess();
        callback.onSuccess(null);
    }

    @Override
	public void onFailure(final int errorCode, final String errorMessage) {
        // On failure the processor is not notified; the wrapped callback alone receives the error.
        callback.onFailure(errorCode, errorMessage);
    }
}
