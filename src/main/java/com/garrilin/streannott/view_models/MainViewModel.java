/*
 * Each method sets one LiveData with setValue, so calls must come from the main thread. Observers
 * see only the read-only views. The latest value is replayed to an observer that subscribes later,
 * such as after the activity is recreated.
 */
package com.garrilin.streannott.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.model.misc.CategoryViewBundle;

/** Shared by the main layout's fragments and the activity hosting them (which observes these states). */
public class MainViewModel extends ViewModel {

    private MutableLiveData<CategoryViewBundle> viewAll = new MutableLiveData<>();
    public LiveData<CategoryViewBundle> viewAllState = viewAll;

    private MutableLiveData<Boolean> menuIconVisibility = new MutableLiveData<>();
    public LiveData<Boolean> menuIconVisibilityState = menuIconVisibility;

    private MutableLiveData<Boolean> searchIconVisibility = new MutableLiveData<>();
    public LiveData<Boolean> searchIconVisibilityState = searchIconVisibility;

    /**
     * The bundle describes the category whose "view all" was tapped; the host activity reacts by
     * opening it.
     */
    public void clickOnViewAll(CategoryViewBundle categoryViewBundle) {
        viewAll.setValue(categoryViewBundle);
    }

    /**
     * Lets a fragment tell the host whether the toolbar's menu icon should be shown.
     */
    public void updateMenuIconVisibility(boolean visible) {
        menuIconVisibility.setValue(visible);
    }

    public void updateSearchIconVisibility(boolean visible) {
        searchIconVisibility.setValue(visible);
    }
}
