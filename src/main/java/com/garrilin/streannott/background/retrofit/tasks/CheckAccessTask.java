/*
 * Asks the API whether the current session may access an item given by id and type, and hands back
 * the raw JSON reply. The constructor captures the request values. execute reads the tokens and
 * the last account profile from shared preferences at call time, runs the call on the IO scheduler
 * and delivers results on the Android main thread. The listener gets the Disposable first, then
 * the reply or the error.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import com.google.gson.JsonObject;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CheckAccessTask implements RetrofitTask{

    Listener listener;
    String id;
    String type;
    /**
     * Sent unchanged to checkAccess; nothing else in this class reads it.
     */
    boolean isFromTabLayout;

    public interface Listener extends RetrofitTaskListener {
        void onResponse(JsonObject playerArgsResponse);
    }

    public CheckAccessTask(String id, String type, boolean isFromTabLayout, Listener listener) {
        this.id = id;
        this.type = type;
        this.isFromTabLayout = isFromTabLayout;
        this.listener = listener;
    }

    @Override
    public void execute() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        // With no stored profile the request goes out with a null account id instead of failing.
        String accountId = accountProfile != null ? accountProfile.getId() : null;
        AppController.getInstance().getApiInterface().checkAccess(fullAccessToken, id, type, accountId, isFromTabLayout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onDisposable(d);
                    }

                    @Override
                    public void onNext(JsonObject playerArgsResponse) {
                        listener.onResponse(playerArgsResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    // Completion is not forwarded, so the listener learns of success only through
                    // onResponse.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
