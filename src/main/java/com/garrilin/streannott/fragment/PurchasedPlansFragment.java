/*
 * Shows the user's purchased plans in a list and lets the user cancel one, open the shop, or
 * restore store subscriptions. The layout, arguments and view models are set up when the view is
 * created, and the billing client is built afterwards in onActivityCreated; restoring only runs
 * when the user taps the restore view. Restoring connects the billing client, matches each store
 * subscription's product ids against the plans cached in the activity-scoped shop view model, and
 * passes each match to the fragment's own view model.
 */
package com.garrilin.streannott.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.adapter.normal.ShopPurchasedAdapter;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.interfaces.ShopPurchasedInterface;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.ViewBackgroundHelper;
import com.garrilin.streannott.util.views.WrappedListView;
import com.garrilin.streannott.view_models.PurchasedPlansViewModel;
import com.garrilin.streannott.view_models.ShopViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own billing connection listener, purchase listener and list-item callback
 * target, so the billing client and the adapter both report back to it.
 */
public class PurchasedPlansFragment extends Fragment implements ShopPurchasedInterface, PurchasesUpdatedListener, BillingClientStateListener {

    private static final String ARG_HAS_SHOP_PLANS = "hasPlansInShopArg";
    private static final String ARG_PLANS_PURCHASED = "userPurchasedPlansFragmentArg";

    private WrappedListView lvPurchasedPlans;
    private LinearLayout restorePurchasesView;
    private TextView tvPurchasesTitle;
    private Button btnShowShop;
    private Interactor interactor;
    private List<PackagePlan> purchasedPlans;
    private PurchasedPlansViewModel purchasedPlansViewModel;
    private BillingClient mBillingClient;
    private boolean hasPlansInShop;
    private ShopViewModel shopViewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchased_plans, container, false);

        findViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupBillingConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModels();

        setupIntentParams();

        setupPurchasesTitle();

        setupPlansListView(purchasedPlans);

        setupShowShopBtn();

        setupRestorePurchasesView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement Interactor or this cast throws ClassCastException
        // during attach.
        interactor = (Interactor) context;
    }

    public static PurchasedPlansFragment newInstance(List<PackagePlan> purchasedPlans, boolean hasPlansInShop) {
        PurchasedPlansFragment fragment = new PurchasedPlansFragment();

        Bundle args = new Bundle();
        // The list itself is stored, so the caller's list must be Serializable (for example an
        // ArrayList); any other List fails this cast.
        args.putSerializable(ARG_PLANS_PURCHASED, (Serializable) purchasedPlans);
        args.putBoolean(ARG_HAS_SHOP_PLANS, hasPlansInShop);
        fragment.setArguments(args);

        return fragment;
    }

    private void findViews(View view) {
        lvPurchasedPlans = view.findViewById(R.id.plans_purchased_listview);
        btnShowShop = view.findViewById(R.id.plans_purchased_switch_view);
        restorePurchasesView = view.findViewById(R.id.plans_purchased_restore);
        tvPurchasesTitle = view.findViewById(R.id.plans_purchased_title);
    }

    private void initViewModels() {
        // Scoped to the activity, so the cached plan catalogue read in findByStoreId comes from
        // whatever other screens of the same activity loaded into it.
        shopViewModel = new ViewModelProvider(requireActivity()).get(ShopViewModel.class);

        purchasedPlansViewModel = new ViewModelProvider(this).get(PurchasedPlansViewModel.class);
        // Observers are tied to the view lifecycle, so results arriving after the view is
        // destroyed are not delivered to these lambdas.
        purchasedPlansViewModel.razorCancelPlanState.observe(getViewLifecycleOwner(), success -> {
            if (success) {
                ((BaseActivity) requireActivity()).showSnackbarMessageWithAction(R.string.unsubscribe_sucess, R.string.ok);
            } else {
                ((BaseActivity) requireActivity()).showSnackbarMessageWithAction(R.string.unsubscribe_fail, R.string.ok);
            }
        });

        purchasedPlansViewModel.restorePurchasesResult.observe(getViewLifecycleOwner(), restorePurchasesResult -> {
            // Only the two error outcomes are handled; any other result value leaves the screen
            // unchanged.
            switch (restorePurchasesResult) {
                case ERROR_GENERAL:
                    requireActivity().setResult(Activity.RESULT_CANCELED);
                    ((BaseActivity) requireActivity()).showSnackbarMessageWithAction(R.string.something_went_wrong_refund, R.string.ok, v -> ((BaseActivity) requireActivity()).finish());
                    break;
                case ERROR_504:
                    RetrofitTasks.getOnlyUserServices(requireActivity().getApplicationContext());
                    break;
            }
        });
    }

    private void setupIntentParams() {
        if (getArguments() != null) {
            if (getArguments().getSerializable(ARG_PLANS_PURCHASED) != null) {
                // If the argument is absent, purchasedPlans keeps its previous value, which is
                // null on a fresh fragment.
                purchasedPlans = (List<PackagePlan>) getArguments().getSerializable(ARG_PLANS_PURCHASED);
            }
            // Defaults to false, which hides the shop button.
            hasPlansInShop = getArguments().getBoolean(ARG_HAS_SHOP_PLANS, false);
        }
    }

    private void setupPlansListView(List<PackagePlan> purchasedPlans) {
        ShopPurchasedAdapter adapter = new ShopPurchasedAdapter(requireContext(), this);
        adapter.addAll(purchasedPlans);

        lvPurchasedPlans.setAdapter(adapter);
    }

    private void setupBillingConnection() {
        // Only builds the client; the connection is opened later by clickOnRestorePurchasesView.
        mBillingClient = BillingClient.newBuilder(requireContext()).enablePendingPurchases().setListener(this).build();
    }

    private void setupShowShopBtn() {
        if (hasPlansInShop) {
            ViewBackgroundHelper.setDefaultButtonView(btnShowShop, requireContext());
            btnShowShop.setVisibility(View.VISIBLE);
            btnShowShop.setOnClickListener((v) -> clickShowShopBtn());
        } else {
            btnShowShop.setVisibility(View.GONE);
        }
    }

    private void clickShowShopBtn() {
        interactor.showShop();
    }

    private void setupRestorePurchasesView() {
        // The restore view appears only when the stored reseller exists and its Android purchase
        // type is exactly "inapp"; a null, empty or different value hides it.
        if (SharedPreferencesHelper.getFullReseller() != null && !TextUtils.isEmpty(SharedPreferencesHelper.getFullReseller().getPurchaseTypeAndroid()) && SharedPreferencesHelper.getFullReseller().getPurchaseTypeAndroid().equals("inapp")) {
            restorePurchasesView.setVisibility(View.VISIBLE);
            restorePurchasesView.setOnClickListener(v -> clickOnRestorePurchasesView());
        } else {
            restorePurchasesView.setVisibility(View.GONE);
        }
    }

    private void clickOnRestorePurchasesView() {
        // Disabled so repeated taps cannot start several billing connections;
        // onBillingSetupFinished re-enables it after a successful setup.
        restorePurchasesView.setClickable(false);
        restorePurchasesView.setEnabled(false);
        mBillingClient.startConnection(this);
    }


    // Returns the id of the first cached plan whose Google product id matches one of the store ids, or "" if none does.
    private String findByStoreId(List<String> storeIds) {
        List<PackagePlan> allPlans = new ArrayList<>();
        // With no cached catalogue, the list stays empty and the method returns "".
        if (shopViewModel.getCachedAllPlans().getValue() != null) {
            allPlans.addAll(shopViewModel.getCachedAllPlans().getValue().plans);
        }

        // Plans form the outer loop, so plan order decides ties: with plans A (product "x") and B
        // (product "y") and store ids ["y", "x"], A's id is returned.
        for (PackagePlan packagePlan : allPlans) {
            for (String storeId : storeIds) {
                if (packagePlan.getGoogleInAppProductId().equals(storeId)) {
                    return packagePlan.getId();
                }
            }

        }

        return "";
    }

    private void setupPurchasesTitle() {
        tvPurchasesTitle.setText(getString(R.string.plans));
    }

    @Override
    public void itemRazorPlanCanceled(PackagePlan purchasedPlan) {
        purchasedPlansViewModel.cancelRazorPlan(purchasedPlan);
    }

    @Override
    public void itemInAppPlanCanceled(PackagePlan purchasedPlan) {
        // Plans bought through the store are cancelled on the store's subscription page rather
        // than through the view model, and the activity is then closed.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(Intent.createChooser(browserIntent, ""));
        requireActivity().finish();
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only subscription purchases are queried, synchronously on this callback.
            Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchases = queryPurchases.getPurchasesList();

            for (Purchase purchase : purchases) {
                String planIdFromStoreId = findByStoreId(purchase.getSkus());
                // Purchases whose product ids match no cached plan are skipped; each matching
                // purchase triggers its own restore request.
                if (!TextUtils.isEmpty(planIdFromStoreId)) {
                    purchasedPlansViewModel.restorePurchases(planIdFromStoreId, purchase);
                }
            }

            restorePurchasesView.setClickable(true);
            restorePurchasesView.setEnabled(true);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    }

    /**
     * Implemented by the host activity so the fragment can ask it to switch to the shop view.
     */
    public interface Interactor {
        void showShop();
    }
}
