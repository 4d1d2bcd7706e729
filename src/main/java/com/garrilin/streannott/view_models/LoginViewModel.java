package com.garrilin.streannott.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.model.misc.CheckPassResponse;

public class LoginViewModel extends ViewModel {

    // Whether the server knows the password the user typed (services/public/check-password); no present code asks
    private MutableLiveData<CheckPassResponse> userPass = new MutableLiveData<>();
    /**
     * The same object as userPass, exposed read-only so observers cannot set it.
     */
    public LiveData<CheckPassResponse> userPassState = userPass;
}
