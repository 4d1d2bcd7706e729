/*
 * Shows the payment methods a package plan allows and starts the chosen checkout. The plan comes
 * from the "package_plan" argument. The currency comes from the full reseller in preferences,
 * falling back to the basic reseller in the database, and is "" when neither exists. In-app
 * payment is reported to the activity-scoped ShopViewModel. The ideal, card (stripe) and hyperpay
 * options open WebViewActivity for a result with request code 567. Each web option does nothing
 * when its configured URL is empty.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.view_models.ShopViewModel;

public class PaymentOptionsFragment extends Fragment {

    private PackagePlan packagePlan;
    private ShopViewModel shopViewModel;

    private RelativeLayout paymentInAppWrapper;
    private RelativeLayout paymentCCWrapper;
    private RelativeLayout paymentIdealWrapper;
    private RelativeLayout paymentThirdPartyWrapper;
    private TextView txtThirdParty;

    private String currency;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_options,container,false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity scope shares this ShopViewModel with the host activity and its other
        // fragments, so selectPayment reaches them.
        shopViewModel = new ViewModelProvider(requireActivity()).get(ShopViewModel.class);
        // The plan and currency must be set before the buttons below, because their visibility
        // depends on isEnabled reading packagePlan.
        setupIntentParams();
        setCurrency();

        setupInAppBtn();
        setupCCBtn();
        setupIdealBtn();
        setupThirdPartyBtn();
    }

    public static PaymentOptionsFragment newInstance(PackagePlan packagePlan) {
        PaymentOptionsFragment paymentOptionsFragment = new PaymentOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_plan", packagePlan);
        paymentOptionsFragment.setArguments(bundle);
        return paymentOptionsFragment;
    }

    /**
     * Leaves packagePlan null, so isEnabled is false for every option and all four wrappers are
     * hidden.
     */
    public static PaymentOptionsFragment newInstance() {
        PaymentOptionsFragment paymentOptionsFragment = new PaymentOptionsFragment();
        return paymentOptionsFragment;
    }

    private void findViews(View view) {
        paymentInAppWrapper = view.findViewById(R.id.payment_in_app_wrapper);
        paymentIdealWrapper = view.findViewById(R.id.payment_ideal_wrapper);
        paymentThirdPartyWrapper = view.findViewById(R.id.payment_third_party_wrapper);
        paymentCCWrapper = view.findViewById(R.id.payment_cc_wrapper);
        txtThirdParty = view.findViewById(R.id.payment_third_party_text);
    }

    private void setupIntentParams() {
        if (getArguments() != null) {
            if (getArguments().getSerializable("package_plan") != null) {
                packagePlan = (PackagePlan) getArguments().getSerializable("package_plan");
            }
        }
    }

    private void setCurrency() {
        currency = "";
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        BasicResellerDTO basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (resellerDTO != null) {
            currency = resellerDTO.getCurrency();
        } else if (basicReseller != null) {
            currency = basicReseller.getCurrency();
        }
    }

    // the payment methods the plan is sold with (the names each option's checkout sends)
    private boolean isEnabled(String paymentOption) {
        // An option is hidden when the plan or its option list is null, and when the exact name is
        // missing from the list.
        return packagePlan != null && packagePlan.getPaymentOptions() != null && packagePlan.getPaymentOptions().contains(paymentOption);
    }

    private void onInAppBtnClick(View view) {
        clickInAppBtn();
    }

    private void setupInAppBtn(){
        paymentInAppWrapper.setVisibility(isEnabled("inapp") ? View.VISIBLE : View.GONE);
        paymentInAppWrapper.setOnClickListener(this::onInAppBtnClick);
    }

    private void clickInAppBtn() {
        shopViewModel.selectPayment("inapp");
    }

    private void onIdealBtnClick(View view) {
        clickIdealBtn();
    }

    private void setupIdealBtn() {
        paymentIdealWrapper.setVisibility(isEnabled("ideal") ? View.VISIBLE : View.GONE);
        paymentIdealWrapper.setOnClickListener(this::onIdealBtnClick);
    }

    private void clickIdealBtn() {
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        String url = AppController.getBuyIdealUrl();
        if(!TextUtils.isEmpty(url)) {
            // The URL's format specifiers receive the access token and then the lowercased
            // language. Extra specifiers beyond these two would make String.format throw.
            String webUrl = String.format(
                    url,
                    SharedPreferencesHelper.getAccessToken(),
                    SharedPreferencesHelper.getSelectedLanguage().toLowerCase()
            );

            // The user id, plan id and paymentType=ideal are appended as further query parameters
            // after formatting. This assumes the formatted URL already contains a query string.
            webUrl = webUrl + "&appUserId=" + UserDatabaseProvider.provideUserDataSource().getUser().getId() +
                    "&packagePlanId=" + packagePlan.getId() + "&paymentType=ideal";
            Intent customWebIntent = WebViewActivity.createIntent(
                    requireContext(),
                    webUrl,
                    "package_plan",
                    SharedPreferencesHelper.getAccessToken(),
                    currency,
                    SharedPreferencesHelper.getSelectedLanguage().toLowerCase(),
                    "ideal"
            );

            // The ideal, card and hyperpay flows all use request code 567, so the code alone
            // cannot tell which flow a result came from.
            startActivityForResult(customWebIntent, 567);
            requireActivity().overridePendingTransition(
                    R.anim.slide_in_from_bottom,
                    R.anim.item_fall_down
            );
        }
    }

    private void onCCBtnClick(View view) {
        clickCCBtn();
    }

    private void setupCCBtn() {
        paymentCCWrapper.setVisibility(isEnabled("stripe") ? View.VISIBLE : View.GONE);
        paymentCCWrapper.setOnClickListener(this::onCCBtnClick);
    }

    private void clickCCBtn() {
        String buyWebUrl = AppController.getBuyWebUrl();
        if (!TextUtils.isEmpty(buyWebUrl)) {
            // Unlike ideal and hyperpay, the card flow passes the URL unformatted. It hands the
            // plan's id, name, payment type and converted price to WebViewActivity as separate
            // values.
            Intent customWebIntent = WebViewActivity.createIntent(
                    requireContext(),
                    buyWebUrl,
                    "package_plan",
                    packagePlan.getId(),
                    packagePlan.getPackagePlanInfo().getName(),
                    packagePlan.getPaymentType(),
                    String.valueOf(Helper.convertPrice(packagePlan.getPrice())),
                    SharedPreferencesHelper.getAccessToken(),
                    currency,
                    SharedPreferencesHelper.getSelectedLanguage().toLowerCase(),
                    "stripe"
            );
            startActivityForResult(customWebIntent, 567);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.item_fall_down);

        }
    }

    private void onThirdPartyBtnClick(View view) {
        clickThirdPartyBtn();
    }

    private void setupThirdPartyBtn() {
        paymentThirdPartyWrapper.setVisibility(isEnabled("hyperpay") ? View.VISIBLE : View.GONE);
        paymentThirdPartyWrapper.setOnClickListener(this::onThirdPartyBtnClick);
    }

    private void clickThirdPartyBtn() {
        String buyWebUrl = AppController.getBuyWebUrl();
        if (!TextUtils.isEmpty(buyWebUrl)) {
            // Same two format arguments as ideal, but no plan fields are appended here or passed
            // to createIntent.
            buyWebUrl = String.format(buyWebUrl, SharedPreferencesHelper.getAccessToken(),
                    SharedPreferencesHelper.getSelectedLanguage().toLowerCase());

            Intent customWebIntent = WebViewActivity.createIntent(
                    requireContext(),
                    buyWebUrl,
                    "package_plan",
                    SharedPreferencesHelper.getAccessToken(),
                    currency,
                    SharedPreferencesHelper.getSelectedLanguage().toLowerCase(),
                    "hyperpay"
            );
            startActivityForResult(customWebIntent, 567);
            requireActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.item_fall_down);

        }
    }

}
