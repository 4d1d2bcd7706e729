/*
 * Fetches the content items of one category, with the viewAll flag passed through to the API, and
 * hands them to a listener on the Android main thread. Besides the two stored tokens, execute
 * sends the device type reported by DeviceUtil. The request runs on the IO scheduler, and the
 * Disposable, the list or the error go to the listener.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.DeviceUtil;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VodInCategoryTask implements RetrofitTask{

    Listener listener;
    String categoryId;
    boolean viewAll;

    public interface Listener extends RetrofitTaskListener {
        void onResponse(List<FeaturedContentDTO> list);

    }

    /**
     * viewAll is a boxed Boolean unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public VodInCategoryTask(String categoryId, Boolean viewAll, Listener listener){
        this.listener=listener;
        this.categoryId=categoryId;
        this.viewAll=viewAll;
    }

    @Override
    public void execute() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();
        // Device type is read on each execute and sent alongside the category id and viewAll flag.
        String deviceType = DeviceUtil.getDeviceType();
        AppController.getInstance().getApiInterface().getVodsInCategory(fullAccessToken, xAuthToken, categoryId, viewAll, deviceType)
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

                    // Only the list and errors reach the listener; completion is dropped.
                    @Override
                    public void onComplete() {
                    }
                });
    }

}
