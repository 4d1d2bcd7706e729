/*
 * Loads a category's items through RetrofitTasks and publishes either the list or an error marker
 * on two LiveData pairs that the view-all fragment observes. Each request's subscription is
 * collected so it can be cancelled when the view model is cleared.
 */
package com.garrilin.streannott.application_layout.category_view_all;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.background.retrofit.tasks.VodInCategoryTask;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ViewAllViewModel extends ViewModel {
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MutableLiveData<List<FeaturedContentDTO>> content = new MutableLiveData<>();
    /**
     * Exposed as read-only LiveData; only this class can post through the mutable field behind it.
     */
    public LiveData<List<FeaturedContentDTO>> contentState = content;
    private MutableLiveData<String> contentError = new MutableLiveData<>();
    public LiveData<String> contentErrorState = contentError;

    public ViewAllViewModel() {}

    public void getContentForCategory(String categoryId) {

        // Every call starts a new request, and whichever response posts last is the list observers
        // end up with.
        RetrofitTasks.getVodsInCategory(categoryId, true, new VodInCategoryTask.Listener() {
            @Override
            public void onResponse(List<FeaturedContentDTO> contentList) {
                // postValue may be called from any thread and delivers on the main thread. If
                // several values are posted before delivery, only the last one arrives.
                content.postValue(contentList);
            }

            @Override
            public void onError(Throwable t) {
                // Posts a fixed "error" string; the Throwable itself is not passed on.
                contentError.postValue("error");
            }

            @Override
            public void onDisposable(Disposable disposable) {
                // Keeping each disposable lets onCleared cancel a request that is still in flight.
                compositeDisposable.add(disposable);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing disposes pending requests, so no callback posts after the view model is gone.
        // The container stays usable afterwards.
        compositeDisposable.clear();
    }

}
