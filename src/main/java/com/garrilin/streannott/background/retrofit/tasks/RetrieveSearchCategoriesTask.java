/*
 * Fetches the list of content categories using the stored full access token and passes it to a
 * listener on the Android main thread. execute builds the request and subscribes on the IO
 * scheduler. It forwards the Disposable, then the list or the error, to the listener.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RetrieveSearchCategoriesTask implements RetrofitTask{

    Listener listener;

    public interface Listener extends RetrofitTaskListener {
        void onResponse(List<Category> list);
    }

    public RetrieveSearchCategoriesTask(Listener listener){
        this.listener=listener;
    }

    @Override
    public void execute() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        // The token is read on each execute, so a task created before login still sends the token
        // stored when it runs.
        AppController.getInstance().getApiInterface().getCategories(fullAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onDisposable(d);
                    }

                    @Override
                    public void onNext(List<Category> list) {
                        listener.onResponse(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
