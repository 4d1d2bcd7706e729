/*
 * Holds search state for an activity and turns network task callbacks into LiveData. Each request
 * goes through RetrofitTasks with a listener that posts its result or error to a private
 * MutableLiveData, which is exposed as a read-only LiveData. Every listener hands its Disposable
 * to one CompositeDisposable, which is disposed in onCleared. Category VOD results and text-query
 * results are also written to a shared search list, the one the results grid observes, so
 * whichever response arrives last is what the grid shows. Search history is converted into a
 * ListCursor for the suggestion adapter.
 */
package com.garrilin.streannott.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.background.retrofit.tasks.CheckAccessTask;
import com.garrilin.streannott.background.retrofit.tasks.RetrieveSearchCategoriesTask;
import com.garrilin.streannott.background.retrofit.tasks.SearchHistoryTask;
import com.garrilin.streannott.background.retrofit.tasks.SearchTask;
import com.garrilin.streannott.background.retrofit.tasks.VodInCategoryTask;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.SearchedItemDTO;
import com.garrilin.streannott.model.misc.ListCursor;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchViewModel extends ViewModel {

    /**
     * Each private mutable holder is paired with a public LiveData field pointing at the same
     * object, so observers can read but not post.
     */
    private MutableLiveData<List<Category>> searchCategories = new MutableLiveData<>();
    public LiveData<List<Category>> searchCategoriesState = searchCategories;

    private MutableLiveData<List<FeaturedContentDTO>> categoryVods = new MutableLiveData<>();
    public LiveData<List<FeaturedContentDTO>> categoryVodsState = categoryVods;

    private MutableLiveData<Throwable> searchCategoriesError = new MutableLiveData<>();
    public LiveData<Throwable> searchCategoriesErrorState = searchCategoriesError;

    private MutableLiveData<Throwable> vodsCategoryError = new MutableLiveData<>();
    public LiveData<Throwable> vodsCategoryErrorState = vodsCategoryError;

    private MutableLiveData<List<FeaturedContentDTO>> searchQuery = new MutableLiveData<>();
    public LiveData<List<FeaturedContentDTO>> searchQueryState = searchQuery;

    private MutableLiveData<Throwable> searchQueryError = new MutableLiveData<>();
    public LiveData<Throwable> searchQueryErorState = searchQueryError;

    private MutableLiveData<List<FeaturedContentDTO>> search = new MutableLiveData<>();
    public LiveData<List<FeaturedContentDTO>> searchState = search;

    private MutableLiveData<JsonObject> checkAccessResponse = new MutableLiveData<>();
    public LiveData<JsonObject> checkAccessResponseState = checkAccessResponse;

    private MutableLiveData<ListCursor> searchHistory = new MutableLiveData<>();
    public LiveData<ListCursor> searchHistoryState = searchHistory;

    /**
     * Collects each request's Disposable so onCleared can cancel any request still in flight.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void getSearchCategories() {
        RetrofitTasks.getSearchCategories(new RetrieveSearchCategoriesTask.Listener() {
            @Override
            public void onResponse(List<Category> result) {
                searchCategories.postValue(result);
            }

            @Override
            public void onError(Throwable t) {
                searchCategoriesError.postValue(t);
            }

            @Override
            public void onDisposable(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }
        });
    }

    public void getVodsInCategories(String categoryId) {
        RetrofitTasks.getVodsInCategory(categoryId, false, new VodInCategoryTask.Listener() {
            @Override
            public void onResponse(List<FeaturedContentDTO> result) {
                // setValue delivers synchronously and must be called on the main thread, unlike
                // postValue on the next line. The list also goes to the shared search list that
                // getSearchList returns.
                search.setValue(result);
                categoryVods.postValue(result);
            }

            @Override
            public void onError(Throwable t) {
                vodsCategoryError.postValue(t);
            }

            @Override
            public void onDisposable(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }
        });
    }

    public void getSearchQueryResults(String query) {
        RetrofitTasks.getSearchQueryResults(query, new SearchTask.Listener() {
            @Override
            public void onResponse(List<FeaturedContentDTO> response) {
                // The same double write as for category VODs, so query results and category
                // results reach the grid through one list.
                search.setValue(response);
                searchQuery.postValue(response);
            }

            @Override
            public void onError(Throwable t) {
                searchQueryError.postValue(t);
            }

            @Override
            public void onDisposable(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }
        });
    }

    public void checkAccess(String id, String type, boolean isGuest) {
        RetrofitTasks.checkAccess(id, type, isGuest, new CheckAccessTask.Listener() {
            @Override
            public void onResponse(JsonObject response) {
                // Posts the raw JSON answer; the fragment reads its type, hasAccess, content and
                // preroll fields.
                checkAccessResponse.postValue(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onDisposable(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }
        });
    }

    public void getSearchHistory() {
        RetrofitTasks.getSearchHistory(new SearchHistoryTask.Listener() {
            @Override
            public void onResponse(List<SearchedItemDTO> dtoList) {
                // History is turned into a ListCursor, the form that SearchViewCursorAdapter's
                // constructor takes.
                ListCursor listCursor = SearchHistoryUtil.convertToListCursor(dtoList);
                searchHistory.postValue(listCursor);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onDisposable(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }
        });
    }

    /**
     * Returns the shared list written by both getVodsInCategories and getSearchQueryResults.
     */
    public LiveData<List<FeaturedContentDTO>> getSearchList() {
        return search;
    }

    public LiveData<Throwable> getSearchQueryError() {
        return searchQueryError;
    }

    public LiveData<Throwable> getSearchVodCategoriesError() {
        return vodsCategoryError;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing cancels pending requests, so their listeners no longer post into this cleared
        // model.
        mCompositeDisposable.dispose();
    }
}
