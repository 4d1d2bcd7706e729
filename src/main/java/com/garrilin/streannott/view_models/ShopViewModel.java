/*
 * Holds shop state as LiveData, so the fragments and their activity observe the same cached plans
 * holder and the same selected payment type.
 */
package com.garrilin.streannott.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.model.reseller.PackagePlan;

import java.util.List;

/** Shared by the shop's fragments and the activity hosting them. */
public class ShopViewModel extends ViewModel {

    /** The package plans the shop offers. */
    public static class Plans {
        public final List<PackagePlan> plans;

        public Plans(List<PackagePlan> plans) {
            this.plans = plans;
        }
    }

    private MutableLiveData<Plans> cachedAllPlans = new MutableLiveData<>();

    private MutableLiveData<String> selectedPayment = new MutableLiveData<>();
    /**
     * Exposes selectedPayment as read-only LiveData, so outside code can observe it but can set it
     * only through selectPayment.
     */
    public LiveData<String> selectedPaymentState = selectedPayment;

    public LiveData<Plans> getCachedAllPlans() {
        return cachedAllPlans;
    }

    /**
     * setValue must run on the main thread, and each call notifies active observers, even when the
     * same type is set again.
     */
    public void selectPayment(String paymentType) {
        selectedPayment.setValue(paymentType);
    }
}
