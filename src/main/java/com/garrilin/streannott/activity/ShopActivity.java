/*
 * Lists the package plans and sells them. onCreate loads every plan from the server. onPlansLoaded
 * splits the plans into those already bought and those still for sale, caches the full list in the
 * shared ShopViewModel and fills the list of plans for sale. It then shows that list, the
 * purchased-plans fragment or the introduction fragment in shop_container. A free plan is bought
 * at once; a priced one opens its payment options, and when the view model's selectedPaymentState
 * turns to "inapp" a Google Play purchase of that plan starts. A paid purchase, or a checkout
 * activity returning RESULT_OK, reloads the plans.
 */
package com.garrilin.streannott.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.ShopAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.PaymentOptionsFragment;
import com.garrilin.streannott.fragment.PlansIntroductionFragment;
import com.garrilin.streannott.fragment.PurchasedPlansFragment;
import com.garrilin.streannott.interfaces.ShopAdapterInteracted;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.util.InAppPurchaseHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.view_models.ShopViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop: the package plans for sale (with a coupon-code field), the plans the user bought
 * ({@link PurchasedPlansFragment}), an introduction for users without plans ({@link PlansIntroductionFragment})
 * and the payment options of a chosen plan ({@link PaymentOptionsFragment}).
 */
public class ShopActivity extends BaseActivity implements PlansIntroductionFragment.Interactor,
        PurchasedPlansFragment.Interactor, ShopAdapterInteracted {

    /**
     * Boolean intent extra read into mShowPlans. When true, the list of plans for sale is shown
     * first even if the user already owns plans.
     */
    public static final String EXTRA_SHOW_PLANS = "shopShowPlans";

    private ListView mPlansListView;
    /**
     * Wraps the list of plans for sale. It and shop_container are never visible together:
     * showFragment hides this wrapper, and showShop hides the container.
     */
    private View mPlansWrapper;
    private ShopViewModel mShopViewModel;
    private boolean mShowPlans;
    /**
     * The priced plan last chosen in itemPlanSelected, read when selectedPaymentState turns to
     * "inapp". It is a plain field, so after the activity is recreated it is null and an "inapp"
     * value is ignored until a plan is picked again.
     */
    private PackagePlan mSelectedPlan;
    /**
     * Only one purchase helper is kept at a time. buyInApp ends the previous one before creating
     * another, and onDestroy ends the last one.
     */
    private InAppPurchaseHelper mInAppPurchase;

    /**
     * Both lists are cleared and refilled on every load by onPlansLoaded, and a plan lands in at
     * most one of them.
     */
    private final List<PackagePlan> mPlansForSale = new ArrayList<>();
    private final List<PackagePlan> mPurchasedPlans = new ArrayList<>();

    /**
     * @param showPlans open the list of plans for sale directly (e.g. from a "no access" dialog).
     */
    public static Intent createIntent(Context context, boolean showPlans) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(EXTRA_SHOW_PLANS, showPlans);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        mPlansListView = findViewById(R.id.shop_plans_listview);
        mPlansWrapper = findViewById(R.id.shop_plans_wrapper);
        // Defaults to false when the extra is absent, so the screen then starts from purchased
        // plans or the introduction.
        mShowPlans = getIntent().getBooleanExtra(EXTRA_SHOW_PLANS, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mShopViewModel = new ViewModelProvider(this).get(ShopViewModel.class);
        // With the activity as lifecycle owner, this runs only while the activity is started. Any
        // other payment value, or "inapp" with no selected plan, does nothing.
        mShopViewModel.selectedPaymentState.observe(this, payment -> {
            if ("inapp".equals(payment) && mSelectedPlan != null) {
                buyInApp(mSelectedPlan);
            }
        });

        loadPlans();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Shop");
    }

    /**
     * Every failure, including a 401, offers only an OK that closes the shop, since the screen has
     * nothing to show without plans.
     */
    private void loadPlans() {
        showGlobalProgress();
        AppController.getInstance().getApiInterface()
                .getPackagePlans(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), true, null)
                .enqueue(new Callback<List<PackagePlan>>() {
                    @Override
                    public void onResponse(Call<List<PackagePlan>> call, Response<List<PackagePlan>> response) {
                        hideGlobalProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            onPlansLoaded(response.body());
                        } else if (response.code() == 401) {
                            // A token refresh is requested, but this load is not retried; the user
                            // still gets the closing error.
                            RetrofitTasks.refreshTokenIfExist("getPackagePlans");
                            showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok, v -> finish());
                        } else {
                            showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok, v -> finish());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PackagePlan>> call, Throwable t) {
                        hideGlobalProgress();
                        showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok, v -> finish());
                    }
                });
    }

    /**
     * Sorting rules, checked in order. A purchased plan always goes to mPurchasedPlans, even when
     * it is no longer for sale. An unpurchased plan is for sale when getIsForSale is null or true.
     * One with false is dropped from both lists but still reaches the cached all-plans value.
     * Example: A (bought), B (not bought, for-sale null) and C (not bought, for-sale false) give
     * purchased [A], for sale [B] and cache [A, B, C].
     */
    @SuppressWarnings("unchecked")
    void onPlansLoaded(List<PackagePlan> plans) {
        mPlansForSale.clear();
        mPurchasedPlans.clear();
        for (PackagePlan plan : plans) {
            if (plan.isPurchasedByUser()) {
                mPurchasedPlans.add(plan);
            } else if (plan.getIsForSale() == null || plan.getIsForSale()) {
                mPlansForSale.add(plan);
            }
        }
        // the purchased-plans screen matches store purchases against every plan
        ((MutableLiveData<ShopViewModel.Plans>) mShopViewModel.getCachedAllPlans()).setValue(new ShopViewModel.Plans(plans));

        populatePlans();

        // First screen: the extra wins, then purchased plans, else the introduction. The
        // purchased-plans fragment also gets whether any plan is for sale.
        if (mShowPlans) {
            showShop();
        } else if (!mPurchasedPlans.isEmpty()) {
            showFragment(PurchasedPlansFragment.newInstance(mPurchasedPlans, !mPlansForSale.isEmpty()));
        } else {
            showFragment(PlansIntroductionFragment.newInstance());
        }
    }

    private void populatePlans() {
        // A new adapter is built on each load, so a reload after a purchase replaces all rows.
        ShopAdapter adapter = new ShopAdapter(this, this, true);
        adapter.addAll(mPlansForSale);
        // the last row is the coupon-code field
        adapter.add(null);
        mPlansListView.setAdapter(adapter);
    }

    private void showFragment(Fragment fragment) {
        mPlansWrapper.setVisibility(View.GONE);
        findViewById(R.id.shop_container).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the swap happen when a network callback arrives after the
        // state was saved, where commit would throw. The cost is that the change can be lost if
        // the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.shop_container, fragment).commitAllowingStateLoss();
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.shop_container);
    }

    @Override
    public void explorePlansClicked() {
        showShop();
    }

    @Override
    public void showShop() {
        // Removing the fragment, not only hiding its container, keeps a later back press from the
        // list out of the PaymentOptionsFragment branch of onBackPressed.
        Fragment current = currentFragment();
        if (current != null) {
            getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
        }
        findViewById(R.id.shop_container).setVisibility(View.GONE);
        mPlansWrapper.setVisibility(View.VISIBLE);
        // The list is still shown, holding only the coupon-code row, with a message saying nothing
        // is for sale.
        if (mPlansForSale.isEmpty()) {
            showSnackbarMessage(R.string.screens_no_plans_for_sale);
        }
    }

    @Override
    public void codeSubmitted(String code) {
        // The code goes to RetrofitTasks with this activity as context; this screen does not
        // reload the plans afterwards.
        RetrofitTasks.useCouponCodeVoucher(this, code, null);
    }

    @Override
    public void itemCodeClicked(PackagePlan plan) {
        // A click on a plan's code row is handled exactly like choosing that plan.
        itemPlanSelected(plan);
    }

    @Override
    public void itemPlanSelected(PackagePlan plan) {
        // A null or zero price counts as free and is bought at once, with no payment screen. Any
        // other price remembers the plan for the in-app path and opens its payment options.
        // Example: price 0 goes to buyFreePlan; price 499 sets mSelectedPlan and shows
        // PaymentOptionsFragment.
        if (plan.getPrice() == null || plan.getPrice() == 0) {
            buyFreePlan(plan);
        } else {
            mSelectedPlan = plan;
            showFragment(PaymentOptionsFragment.newInstance(plan));
        }
    }

    // Google Play sells the plan's product; the purchase it reports is sent to the server, which opens the plan
    private void buyInApp(PackagePlan plan) {
        if (mInAppPurchase != null) {
            mInAppPurchase.end();
        }
        // Only the subscription payment type maps to SUBS; any other type, null included, is sold
        // as a one-time INAPP product.
        String skuType = PackagePlan.PAYMENT_TYPE_SUBSCRIPTION.equals(plan.getPaymentType()) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        // The first lambda turns a purchase reported by Google Play into the server call that
        // records it for this plan and device. The user's zip is sent as text, or null when no
        // user is stored. The second lambda receives whether the purchase ended paid.
        mInAppPurchase = new InAppPurchaseHelper(this, plan.getGoogleInAppProductId(), skuType, purchase -> {
            Device device = SharedPreferencesHelper.getDevice();
            UserDTO user = SharedPreferencesHelper.getUser();
            return AppController.getInstance().getApiInterface().inAppPurchasePlan(SharedPreferencesHelper.getFullAccessToken(),
                    plan.getId(), device.getId(), device.getKind(), device.getOsVersion(), user != null ? String.valueOf(user.getZip()) : null,
                    TimeZone.getDefault().toString(), purchase.getPackageName(), plan.getGoogleInAppProductId(), purchase.getPurchaseToken(), false);
        }, paid -> {
            if (paid) {
                showSnackbarMessageWithAction(R.string.string_success, R.string.ok);
                // Reloading moves the newly bought plan from the for-sale list into the purchased
                // list.
                loadPlans();
            } else {
                showSnackbarMessageWithAction(R.string.payment_not_completed, R.string.ok);
            }
        });
        mInAppPurchase.start();
    }

    @Override
    protected void onDestroy() {
        if (mInAppPurchase != null) {
            mInAppPurchase.end();
        }
        super.onDestroy();
    }

    /**
     * On success, the user's services are refreshed and the OK closes the shop. On any error, the
     * OK only dismisses the message, so the user stays here and can try again.
     */
    private void buyFreePlan(PackagePlan plan) {
        showGlobalProgress();
        AppController.getInstance().getApiInterface()
                .buyFreePlan(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), plan.getId())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        hideGlobalProgress();
                        if (response.isSuccessful()) {
                            RetrofitTasks.getOnlyUserServices(getApplicationContext());
                            showSnackbarMessageWithAction(R.string.string_success, R.string.ok, v -> finish());
                        } else {
                            showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        hideGlobalProgress();
                        showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted. Result codes other than RESULT_OK leave the screen as it
        // is.
        super.onActivityResult(requestCode, resultCode, data);
        // a web checkout (PaymentOptionsFragment) that ended paid: the user's services were reloaded, the plans change
        if (resultCode == RESULT_OK) {
            loadPlans();
        }
    }

    @Override
    public void onBackPressed() {
        // While the main menu is shown, the base class handles back. From payment options, back
        // returns to the plan list instead of leaving; any other screen leaves as usual.
        if (isMainMenuShown()) {
            super.onBackPressed();
        } else if (currentFragment() instanceof PaymentOptionsFragment) {
            showShop();
        } else {
            super.onBackPressed();
        }
    }
}
