/*
 * Runs two plan requests against the app's API and reports their outcome through LiveData.
 * cancelRazorPlan uses an enqueued Retrofit call and posts a plain success flag. restorePurchases
 * resends a Play Billing purchase through an Rx chain run on the io scheduler and observed on the
 * main thread. On success it stores the returned services before posting SUCCESS, and it tells a
 * gateway timeout apart from other errors. The Rx subscriptions live in one CompositeDisposable
 * that is cleared with the ViewModel.
 */
package com.garrilin.streannott.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.Purchase;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.misc.InAppPurchaseResponse;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchasedPlansViewModel extends ViewModel {

    /**
     * Its own state lets the screen treat a gateway timeout differently from other failures.
     */
    private static final int HTTP_GATEWAY_TIMEOUT = 504;

    /**
     * Holds only the Rx subscriptions, so clearing it stops restore results from arriving after
     * the ViewModel is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MutableLiveData<Boolean> razorCancelPlan = new MutableLiveData<>();
    public LiveData<Boolean> razorCancelPlanState = razorCancelPlan;

    private MutableLiveData<InAppPurchaseResponse.STATE> restorePurchases = new MutableLiveData<>();
    public LiveData<InAppPurchaseResponse.STATE> restorePurchasesResult = restorePurchases;

    /**
     * Any non-2xx reply and any network failure both give false. postValue is used because it may
     * be called from any thread.
     */
    public void cancelRazorPlan(PackagePlan purchasedPlan) {
        AppController.getInstance().getApiInterface().cancelRazorSubscription(SharedPreferencesHelper.getFullAccessToken(), purchasedPlan.getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        razorCancelPlan.postValue(response.isSuccessful());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.logError("cancelRazorPlan ", t);
                        razorCancelPlan.postValue(false);
                    }
                });
    }

    /** Sends a store purchase of the plan again (restore); the services it gives are stored. */
    public void restorePurchases(String planId, Purchase purchase) {
        // The stored device must exist, since its fields are read without a null check; the user
        // may be missing.
        Device device = SharedPreferencesHelper.getDevice();
        UserDTO user = SharedPreferencesHelper.getUser();
        // Only the first SKU of the purchase is sent; a purchase with none sends null.
        String productId = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);

        compositeDisposable.add(AppController.getInstance().getApiInterface()
                .inAppPurchasePlan(SharedPreferencesHelper.getFullAccessToken(), planId, device.getId(), device.getKind(),
                        device.getOsVersion(), user != null ? String.valueOf(user.getZip()) : null, TimeZone.getDefault().toString(),
                        purchase.getPackageName(), productId, purchase.getPurchaseToken(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // The services are stored before the state is set, so observers reacting
                        // to SUCCESS already read the new services.
                        SharedPreferencesHelper.putUserServices(response.body());
                        restorePurchases.setValue(InAppPurchaseResponse.STATE.SUCCESS);
                    } else if (response.code() == HTTP_GATEWAY_TIMEOUT) {
                        restorePurchases.setValue(InAppPurchaseResponse.STATE.ERROR_504);
                    } else {
                        restorePurchases.setValue(InAppPurchaseResponse.STATE.ERROR_GENERAL);
                    }
                }, error -> {
                    Logger.logError("restorePurchases ", error);
                    // Failures thrown as errors are also checked for "504" in their message, so a
                    // timeout that surfaces as an exception maps to the same state.
                    restorePurchases.setValue(error.getMessage() != null && error.getMessage().contains("504")
                            ? InAppPurchaseResponse.STATE.ERROR_504 : InAppPurchaseResponse.STATE.ERROR_GENERAL);
                }));
    }

    @Override
    protected void onCleared() {
        // Disposes pending subscriptions before the ViewModel goes away, so their callbacks no
        // longer set values.
        compositeDisposable.clear();
        super.onCleared();
    }
}
