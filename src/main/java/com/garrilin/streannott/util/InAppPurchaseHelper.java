/*
 * Runs one purchase in order: start() builds the billing client and connects with this object as
 * both listeners. A successful connection looks the product up and opens the purchase flow on the
 * UI thread. Google Play then reports purchases, and each matching completed one is sent through
 * ServerReport, stored on success and reported to the Listener. end() drops pending server calls
 * and disconnects; billingClient is null until start().
 */
package com.garrilin.streannott.util;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.garrilin.streannott.model.user.UserServicesDTO;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Buys one Google Play product (a package plan's or a VOD's) with Play Billing: connects, looks the product up and
 * opens Google Play's purchase flow. Each purchase of the product Google Play reports is sent to the app's server
 * (in-app-purchase-plan-android / in-app-purchase-vod-android), and the user's services it answers are stored.
 * The client stays connected, listening to Google Play, until {@link #end()}.
 */
public class InAppPurchaseHelper implements PurchasesUpdatedListener, BillingClientStateListener {

    public interface Listener {
        /** @param paid the server took a purchase and answered the user's services */
        void onInAppPurchaseEnded(boolean paid);
    }

    /**
     * The caller supplies the server call for one purchase; the Observable is subscribed on the io
     * scheduler and its result handled on the main thread.
     */
    public interface ServerReport {
        Observable<Response<UserServicesDTO>> send(Purchase purchase);
    }

    private final Activity activity;
    private final String productId;
    private final String skuType;
    private final ServerReport serverReport;
    private final Listener listener;
    /**
     * Holds the server subscriptions so that end() can drop them; clear() leaves it usable for
     * later additions.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private BillingClient billingClient;

    public InAppPurchaseHelper(Activity activity, String productId, String skuType, ServerReport serverReport, Listener listener) {
        this.activity = activity;
        this.productId = productId;
        this.skuType = skuType;
        this.serverReport = serverReport;
        this.listener = listener;
    }

    public void start() {
        // With pending purchases enabled, a purchase that is not yet paid arrives in the PENDING
        // state and is not sent to the server by the filter in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(this);
    }

    public void end() {
        compositeDisposable.clear();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A failed connection ends the purchase at once, and the product is never looked up.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onInAppPurchaseEnded(false);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(skuType).build();
        // Results are handled on the UI thread, where the purchase flow is launched and the
        // listener is called.
        billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> activity.runOnUiThread(() -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                // Only one product id was asked for, so the first details entry is the one bought.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            } else {
                listener.onInAppPurchaseEnded(false);
            }
        }));
    }

    /**
     * Left empty, so a dropped connection is not retried here.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancelled or failed purchase, or one reported with no list, ends with false.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener.onInAppPurchaseEnded(false);
            return;
        }
        for (Purchase purchase : purchases) {
            // Only completed purchases of this product are sent; if none match, the listener is
            // not called from here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(productId)) {
                compositeDisposable.add(serverReport.send(purchase)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.isSuccessful() && response.body() != null) {
                                // The services are stored before the listener runs, so it can read
                                // the updated values.
                                SharedPreferencesHelper.putUserServices(response.body());
                            }
                            // The listener is called once for each purchase sent, so two matching
                            // purchases give two calls.
                            listener.onInAppPurchaseEnded(response.isSuccessful() && response.body() != null);
                        }, error -> {
                            // Network or conversion errors are logged and reported as not paid.
                            Logger.logError("inAppPurchase ", error);
                            listener.onInAppPurchaseEnded(false);
                        }));
            }
        }
    }
}
