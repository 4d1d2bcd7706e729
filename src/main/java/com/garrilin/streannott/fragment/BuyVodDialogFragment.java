/*
 * Builds the purchase dialog for one VOD from content passed as a JSON argument. The positive
 * button goes to Google Play billing only when the stored reseller's Android purchase type is
 * "inapp" and the content parsed. Otherwise buy opens WebViewActivity for the web checkout, or
 * shows a toast when content, price or checkout URL is missing. The web result comes back to the
 * host activity's onActivityResult under REQUEST_BUY_VOD, not to this fragment.
 */
package com.garrilin.streannott.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.InAppPurchaseHelper;
import com.garrilin.streannott.util.PurchaseVodConfigProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.TimeZone;

/**
 * Offers to buy a single VOD the user has no access to: its name and price, and Google Play (the VOD's id is its
 * product) when the reseller sells in-app, else the web checkout of the VOD.
 */
public class BuyVodDialogFragment extends DialogFragment {

    private static final String ARG_CONTENT = "buyVodContent";
    public static final int REQUEST_BUY_VOD = 568;

    public static BuyVodDialogFragment newInstance(FeaturedContentDTO content) {
        BuyVodDialogFragment fragment = new BuyVodDialogFragment();
        Bundle args = new Bundle();
        // Stored as a Gson JSON string so the DTO need not be Parcelable; the arguments survive
        // the fragment being recreated.
        args.putString(ARG_CONTENT, new Gson().toJson(content));
        fragment.setArguments(args);
        return fragment;
    }

    private FeaturedContentDTO content() {
        // Parses a new object on each call; null when the fragment has no arguments.
        return getArguments() == null ? null : new Gson().fromJson(getArguments().getString(ARG_CONTENT), FeaturedContentDTO.class);
    }

    /** The price as shown: the currency sign and the amount (the price is kept in cents). */
    static String priceText(FeaturedContentDTO content, String defaultCurrency) {
        // Currency falls back from the content to the reseller default to "usd", lowercased before
        // conversion. Example: empty content currency with reseller "EUR" gives
        // convertCurrency("eur").
        String currency = !TextUtils.isEmpty(content.getCurrency()) ? content.getCurrency() : defaultCurrency;
        return Helper.convertCurrency(currency == null ? "usd" : currency.toLowerCase()) + Helper.convertPrice(content.getPrice());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FeaturedContentDTO content = content();
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        String currency = reseller != null ? reseller.getCurrency() : null;
        // Without content or price the message is empty, but the buy button is still shown.
        String message = content != null && content.getPrice() != null ? priceText(content, currency) : "";

        return new AlertDialog.Builder(requireContext())
                .setTitle(content != null ? content.getName() : null)
                .setMessage(message)
                .setPositiveButton(PurchaseVodConfigProvider.getLabelResId(), (dialog, which) -> {
                    // A null content goes to buy, which then shows the finish-on-web toast.
                    if (reseller != null && "inapp".equals(reseller.getPurchaseTypeAndroid()) && content != null) {
                        buyInApp(content);
                    } else {
                        buy(content, currency);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }

    private void buyInApp(FeaturedContentDTO content) {
        // Resolved once here; calling requireActivity inside the purchase callbacks could throw if
        // the dialog has detached by then.
        Activity activity = requireActivity();
        new InAppPurchaseHelper(activity, content.getId(), BillingClient.SkuType.INAPP, purchase -> {
            Device device = SharedPreferencesHelper.getDevice();
            UserDTO user = SharedPreferencesHelper.getUser();
            // The VOD id is sent both as the content and as the product id, with the Play purchase
            // token; the zip is null when no user is stored.
            return AppController.getInstance().getApiInterface().inAppPurchaseVod(SharedPreferencesHelper.getFullAccessToken(),
                    content.getId(), device.getId(), device.getKind(), device.getOsVersion(), user != null ? String.valueOf(user.getZip()) : null,
                    TimeZone.getDefault().toString(), purchase.getPackageName(), content.getId(), purchase.getPurchaseToken());
        }, paid -> Toast.makeText(activity, paid ? R.string.string_success : R.string.payment_not_completed, Toast.LENGTH_LONG).show()).start();
    }

    private void buy(FeaturedContentDTO content, String currency) {
        String buyWebUrl = AppController.getBuyWebUrl();
        // Any missing piece ends with a toast instead of an incomplete checkout.
        if (content == null || content.getPrice() == null || TextUtils.isEmpty(buyWebUrl)) {
            Toast.makeText(requireContext(), R.string.finish_subscription_on_web, Toast.LENGTH_LONG).show();
            return;
        }
        // The price goes to the checkout already converted by Helper.convertPrice, and the
        // currency is null when no reseller is stored.
        requireActivity().startActivityForResult(WebViewActivity.createIntent(requireContext(), buyWebUrl, "vod",
                content.getId(), content.getName(), "single", String.valueOf(Helper.convertPrice(content.getPrice())),
                SharedPreferencesHelper.getAccessToken(), currency, SharedPreferencesHelper.getSelectedLanguage().toLowerCase(),
                "stripe"), REQUEST_BUY_VOD);
    }
}
