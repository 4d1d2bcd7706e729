/*
 * Sends a free-text search query with both stored tokens and the current account id, and returns
 * matching featured content to a listener. execute reads credentials at call time and runs the
 * request on the IO scheduler. It delivers the Disposable, the result list or the error on the
 * Android main thread.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchTask implements RetrofitTask{

    Listener listener;
    /**
     * Passed to the API unchanged; no trimming or empty check happens here.
     */
    String query;

    public interface Listener extends RetrofitTaskListener {
        void onResponse(List<FeaturedContentDTO> featuredContentList);

    }

    public SearchTask(String query, Listener listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void execute() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        // Without a stored profile the search is sent with a null account id.
        String accountId = accountProfile != null ? accountProfile.getId() : null;
        AppController.getInstance().getApiInterface().search(fullAccessToken, xAuthToken, query, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FeaturedContentDTO>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onDisposable(d);
                    }

                    @Override
                    public void onNext(List<FeaturedContentDTO> list) {
                        listener.onResponse(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    // Completion is ignored, so the listener hears nothing after the list arrives.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
