/*
 * Callbacks all task listeners share: subscription handle and failures.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import io.reactivex.disposables.Disposable;

public interface RetrofitTaskListener {
    void onError(Throwable throwable);
    void onDisposable(Disposable disposable);
}
