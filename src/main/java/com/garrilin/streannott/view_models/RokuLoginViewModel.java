/*
 * Handles a Roku sign-in in two steps that share a request id. getRokuLoginInitiator fetches the
 * request's details with an enqueued Retrofit call and posts them. confirmRokuLogin then sends the
 * stored access and refresh tokens for that id through an Rx call observed on the main thread.
 * Each result goes into its own LiveData, with null or false standing for any failure.
 */
package com.garrilin.streannott.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.post.LoginInitiator;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Signing a Roku device in with this app's user: the device's request, then the user's yes. */
public class RokuLoginViewModel extends ViewModel {

    /**
     * Holds only the confirmation's subscription; the initiator lookup is a Retrofit call outside
     * it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MutableLiveData<LoginInitiator> loginInitiator = new MutableLiveData<>();
    public LiveData<LoginInitiator> loginInitiatorState = loginInitiator;

    private MutableLiveData<Boolean> confirmRokuLogin = new MutableLiveData<>();
    public LiveData<Boolean> confirmRokuLoginState = confirmRokuLogin;

    /** The sign-in request id as the device made it (device name, platform, country, time); null when unknown. */
    public void getRokuLoginInitiator(String id) {
        // An unsuccessful reply and a network failure both post null, so observers cannot tell
        // them apart.
        AppController.getInstance().getApiInterface().getRokuLoginData(SharedPreferencesHelper.getFullAccessToken(), id)
                .enqueue(new Callback<LoginInitiator>() {
                    @Override
                    public void onResponse(Call<LoginInitiator> call, Response<LoginInitiator> response) {
                        loginInitiator.postValue(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<LoginInitiator> call, Throwable t) {
                        Logger.logError("getRokuLoginInitiator ", t);
                        loginInitiator.postValue(null);
                    }
                });
    }

    /** Hands the user's tokens to the device that made the request id. */
    public void confirmRokuLogin(String id) {
        Token token = SharedPreferencesHelper.getToken();
        // With no stored token, false is set at once on the calling thread and no request is sent.
        if (token == null) {
            confirmRokuLogin.setValue(false);
            return;
        }
        compositeDisposable.add(AppController.getInstance().getApiInterface()
                .confirmRokuLogin(SharedPreferencesHelper.getFullAccessToken(), token.getAccessToken(), token.getRefreshToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> confirmRokuLogin.setValue(true), error -> {
                    Logger.logError("confirmRokuLogin ", error);
                    confirmRokuLogin.setValue(false);
                }));
    }

    @Override
    protected void onCleared() {
        // Disposes a pending confirmation so its result is not set after the ViewModel is cleared.
        compositeDisposable.clear();
        super.onCleared();
    }
}
