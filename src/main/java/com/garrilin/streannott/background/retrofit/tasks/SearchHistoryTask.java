/*
 * Loads the user's search history from the API using both stored tokens, the locally stored user's
 * id and the last account profile's id. Unlike the other tasks here, results are observed on the
 * IO scheduler. The listener's callbacks therefore run on a background thread and must switch to
 * the main thread before touching views.
 */
package com.garrilin.streannott.background.retrofit.tasks;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.SearchedItemDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchHistoryTask implements RetrofitTask{

    Listener listener;

    public interface Listener extends RetrofitTaskListener{
        void onResponse(List<SearchedItemDTO> searchedItemList);
    }

    public SearchHistoryTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        // A missing profile yields a null account id.
        String accountId = accountProfile != null ? accountProfile.getId() : null;
        // getUser runs synchronously on whatever thread calls execute, not on the IO scheduler.
        UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();
        AppController.getInstance().getApiInterface().getSearchHistory(fullAccessToken, xAuthToken, userDTO.getId(), accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<SearchedItemDTO>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onDisposable(d);
                    }

                    @Override
                    public void onNext(List<SearchedItemDTO> list) {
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
