/*
 * Fills list rows for a user's purchased package plans. Each row shows the plan name, a
 * currency-formatted price, an optional description, an optional expiry and, for store-billed
 * subscriptions, a cancel button. The constructor reads the reseller's branding and Android
 * payment method once. getView then runs a fixed set of per-field setters against row views cached
 * in a ViewHolder. Cancel taps are not handled here; they are forwarded to the
 * ShopPurchasedInterface callback that matches the reseller's payment method.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.ShopPurchasedInterface;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class ShopPurchasedAdapter extends ArrayAdapter<PackagePlan> {

    private final BasicResellerDTO basicResellerDTO;
    private final ShopPurchasedInterface shopAdapterInteracted;
    private final Context context;
    private final ResellerDTO fullResellerDTO;
    /**
     * Android purchase type of the full reseller. It stays null when no full reseller is stored,
     * which keeps every cancel button hidden because setPlanUnsubscribe requires a non-empty
     * value.
     */
    private String paymentMethod;
    /**
     * Button and button-text colours, resolved once in the constructor from reseller branding.
     */
    private int buttonColor, textButtonColor;

    public ShopPurchasedAdapter(final Context context, ShopPurchasedInterface shopAdapterInteracted) {
        super(context, 0);
        this.context = context;
        this.shopAdapterInteracted = shopAdapterInteracted;

        // Both reseller sources are read once per adapter, so changes made after construction are
        // not seen until a new adapter is built.
        basicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        fullResellerDTO = SharedPreferencesHelper.getFullReseller();
        if (fullResellerDTO != null) {
            paymentMethod = fullResellerDTO.getPurchaseTypeAndroid();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // non-empty but malformed colour aborts the constructor. A missing or empty value falls
        // back to the default accent colour.
        if (basicResellerDTO != null && !TextUtils.isEmpty(basicResellerDTO.getAppButtonsColor())) {
            buttonColor = Color.parseColor(basicResellerDTO.getAppButtonsColor());
        } else {
            buttonColor = ContextCompat.getColor(context, R.color.default_accent_color);

        }
        // Text colour is resolved after the button colour because its fallback is the contrast
        // colour of whichever button colour was chosen above.
        if (basicResellerDTO != null && !TextUtils.isEmpty(basicResellerDTO.getAppButtonsTextColor())) {
            textButtonColor = Color.parseColor(basicResellerDTO.getAppButtonsTextColor());
        } else {
            textButtonColor = com.garrilin.streannott.util.TextUtils.getContrastColor(buttonColor);

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PackagePlan item = getItem(position);

        ViewHolder mainViewholder;
        if (convertView != null && convertView.getTag() instanceof ShopAdapter.ViewHolder) {
            mainViewholder = (ViewHolder) convertView.getTag();
        } else {
            // A new row is inflated without attaching it to the parent, as list adapters require.
            // Its holder is stored as the tag so later recycled calls skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_purchased_shop, parent, false);

            mainViewholder = new ViewHolder(convertView);
            convertView.setTag(mainViewholder);
        }

        // setDescription and setExpirationDate set visibility in both of their branches, so a
        // recycled row does not keep the previous plan's state for those views.
        setPlanTitle(mainViewholder, item);
        setPlanPrice(mainViewholder, item);
        setPlanUnsubscribe(mainViewholder, item);
        setDescription(mainViewholder, item);
        setExpirationDate(mainViewholder, item);

        return convertView;
    }

    private void setPlanUnsubscribe(ViewHolder mainViewholder, final PackagePlan item) {
        // The cancel wrapper is shown only when all of these hold: the reseller payment method is
        // non-empty and not "stripe", the plan payment type is exactly "subscription", and the
        // Google in-app product id is non-empty. For plans not purchased by the user, the
        // wrapper's visibility is left untouched.
        if (item.isPurchasedByUser()) {
            if (!TextUtils.isEmpty(paymentMethod)
                    && !paymentMethod.equals("stripe")
                    && !TextUtils.isEmpty(item.getPaymentType())
                    && item.getPaymentType().equals("subscription")
                    && !TextUtils.isEmpty(item.getGoogleInAppProductId())) {
                mainViewholder.item_purchased_cancel_wrapper.setVisibility(View.VISIBLE);
                // A fresh listener replaces any listener from a recycled row and captures this
                // row's item, so the callback receives the plan that is displayed.
                mainViewholder.item_purchased_cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches on the reseller payment method: "inapp" and "razor" reach
                        // their matching callbacks, and any other value that passed the check
                        // above does nothing on tap.
                        switch (paymentMethod) {
                            case "inapp":
                                shopAdapterInteracted.itemInAppPlanCanceled(item);
                                break;
                            case "razor":
                                shopAdapterInteracted.itemRazorPlanCanceled(item);
                                break;
                        }
                    }
                });
            } else {
                mainViewholder.item_purchased_cancel_wrapper.setVisibility(View.GONE);
            }
        }
    }

    private void setExpirationDate(ViewHolder mainViewholder, final PackagePlan item) {
        // An expiration date of 0 means none, and the line is hidden. Otherwise the text is the
        // localized "expire" string, then " : ", then the formatted timestamp.
        if (item.getExpiration_date() != 0) {
            String expirationText = mainViewholder.item_purchased_expiration_date.getContext().getString(R.string.expire) + " : " + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getExpiration_date());
            mainViewholder.item_purchased_expiration_date.setText(expirationText);
            mainViewholder.item_purchased_expiration_date.setVisibility(View.VISIBLE);
        } else {
            mainViewholder.item_purchased_expiration_date.setVisibility(View.GONE);
        }
    }

    private void setDescription(ViewHolder mainViewholder, final PackagePlan item) {
        // The description wrapper is shown only for non-null plan info with a non-empty
        // description. Both null info and empty text hide it.
        if (item.getPackagePlanInfo() != null) {
            if (!TextUtils.isEmpty(item.getPackagePlanInfo().getDescription())) {
                mainViewholder.item_purchased_description.setText(item.getPackagePlanInfo().getDescription());
                mainViewholder.item_purchased_description_wrapper.setVisibility(View.VISIBLE);
            } else {
                mainViewholder.item_purchased_description_wrapper.setVisibility(View.GONE);
            }
        } else {
            mainViewholder.item_purchased_description_wrapper.setVisibility(View.GONE);
        }
    }

    private void setPlanPrice(ViewHolder mainViewholder, final PackagePlan item) {
        // For example, currency "USD" is upper-cased, then lower-cased again, so "usd" is passed
        // to convertCurrency and its result is prefixed to convertPrice(price). A null or empty
        // currency passes "".
        String planPrice = "";
        //get plan currency code
        if (item.getCurrency() != null && !item.getCurrency().isEmpty()) {
            planPrice = item.getCurrency().toUpperCase();
        }
        //get plan currency symbol and price
        planPrice = Helper.convertCurrency(planPrice.toLowerCase()) + Helper.convertPrice(item.getPrice());

        mainViewholder.item_purchased_price.setText(planPrice);
    }

    private void setPlanTitle(final ViewHolder mainViewholder, final PackagePlan item) {
        // The title is written only when the plan info, its name and the title view all exist;
        // otherwise the view keeps whatever text it already had.
        if (item.getPackagePlanInfo() != null
                && mainViewholder.item_purchased_title != null
                && item.getPackagePlanInfo().getName() != null) {
            mainViewholder.item_purchased_title.setText(item.getPackagePlanInfo().getName());
        }
    }

    /**
     * Holds the row's views, found once at inflation, so getView can rebind without repeated
     * lookups. The expiration field comes from the id item_purchased_expiration.
     */
    public static class ViewHolder {
        public final TextView item_purchased_title;
        public final TextView item_purchased_price;
        public final LinearLayout item_purchased_cancel_wrapper;
        public final LinearLayout item_purchased_description_wrapper;
        public final TextView item_purchased_description;
        public final TextView item_purchased_cancel_btn;
        public final TextView item_purchased_expiration_date;

        public ViewHolder(View convertView) {
            item_purchased_title = convertView.findViewById(R.id.item_purchased_title);
            item_purchased_price = convertView.findViewById(R.id.item_purchased_price);
            item_purchased_cancel_wrapper = convertView.findViewById(R.id.item_purchased_cancel_wrapper);
            item_purchased_description_wrapper = convertView.findViewById(R.id.item_purchased_description_wrapper);
            item_purchased_description = convertView.findViewById(R.id.item_purchased_description);
            item_purchased_cancel_btn = convertView.findViewById(R.id.item_purchased_cancel_btn);
            item_purchased_expiration_date = convertView.findViewById(R.id.item_purchased_expiration);
        }


    }

}
