/*
 * Lists purchasable package plans as single-choice rows with title, price and description. When
 * showCodeOption is set, a null item renders a code-entry row instead. The constructor fixes the
 * fallback currency once. The selected plan is tracked only by selectedPosition; tapping a radio
 * updates it, informs the ShopAdapterInteracted listener and calls notifyDataSetChanged so every
 * row re-applies its checked state. The two row layouts are told apart by their tag's holder
 * class, so a recycled view of the wrong kind is inflated again.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.ShopAdapterInteracted;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class ShopAdapter extends ArrayAdapter<PackagePlan> {

    private final Context context;
    private final ShopAdapterInteracted shopAdapterInteracted;
    /**
     * -1 means no plan is selected; any other value is the adapter position of the checked row.
     */
    private int selectedPosition = -1;
    /**
     * Fallback currency code, used by setPlanPrice when a plan has no currency of its own.
     */
    private String currency = "";
    private ResellerDTO _fullReseller;
    private boolean showCodeOption;

    public ShopAdapter(Context context, ShopAdapterInteracted shopAdapterInteracted, boolean showCodeOption) {
        super(context, 0);
        this.context = context;
        this.shopAdapterInteracted = shopAdapterInteracted;
        this.showCodeOption = showCodeOption;

        _fullReseller = SharedPreferencesHelper.getFullReseller();
        BasicResellerDTO basicResellerDTO = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();

        // Picks the currency in priority order: the full reseller from preferences, then the basic
        // reseller from the local database, then "USD". For example, a full reseller currency
        // "eur" becomes "EUR".
        if (_fullReseller != null && _fullReseller.getCurrency() != null) {
            currency = _fullReseller.getCurrency().toUpperCase();
        } else if (basicResellerDTO != null && basicResellerDTO.getCurrency() != null) {
            currency = basicResellerDTO.getCurrency().toUpperCase();
        } else {
            currency = "USD";
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PackagePlan item = getItem(position);
        // A null item when showCodeOption is false does not take this path; a plan row is inflated
        // and left unbound.
        if (item == null && showCodeOption) {
            return setEnterCode(convertView, parent);
        }
        ViewHolder holder;
        // A recycled view whose tag is a CodeViewHolder cannot be reused as a plan row, so a new
        // plan row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_shop, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // setPlanCheck runs first so the radio state and background match selectedPosition
            // before the other fields are filled.
            setPlanCheck(holder, position, item);
            setPlanTitle(holder, item);
            setPlanPrice(holder, item);
            setPlanItem(holder, item, position);
            setDescription(holder, item);
        }
        return convertView;
    }

    private void setPlanItem(ViewHolder holder, PackagePlan item, int position) {
        // Tapping the wrapper simulates a radio click, so the whole row selects the plan. A tap on
        // item_shop reports the plan through itemCodeClicked instead.
        holder.item_shop_wrapper.setOnClickListener(view -> holder.item_shop_check.performClick());
        holder.item_shop.setOnClickListener(view -> shopAdapterInteracted.itemCodeClicked(item));
    }


    private void setDescription(ViewHolder holder, PackagePlan item) {
        if (item.getPackagePlanInfo() != null) {
            // TextUtils.isEmpty covers both null and "", hiding the description in either case.
            if (!TextUtils.isEmpty(item.getPackagePlanInfo().getDescription())) {
                holder.item_shop_description.setText(item.getPackagePlanInfo().getDescription());
                holder.item_shop_description.setVisibility(View.VISIBLE);
            } else {
                holder.item_shop_description.setVisibility(View.GONE);
            }
        } else {
            holder.item_shop_description.setVisibility(View.GONE);
        }
    }

    private void setPlanPrice(ViewHolder holder, PackagePlan item) {
        // The plan's own currency wins when it is non-empty; otherwise the adapter fallback is
        // used. The upper-then-lower case conversion leaves a lowercase code, so a null plan
        // currency with fallback "USD" passes "usd" to Helper.convertCurrency.
        String currency = Helper.convertCurrency(((item.getCurrency() != null && !item.getCurrency().isEmpty()) ? item.getCurrency() : this.currency).toUpperCase().toLowerCase());
        // The converted currency is joined directly to the formatted price with no separator in
        // between.
        String price = currency + Helper.convertPrice(item.getPrice());
        holder.item_shop_price.setText(price);
    }

    private void setPlanTitle(ViewHolder holder, PackagePlan item) {
        // The title is skipped entirely when info or name is missing, so a recycled row may keep
        // an earlier title.
        if (item.getPackagePlanInfo() != null && holder.item_shop_title != null) {
            if (item.getPackagePlanInfo().getName() != null) {
                holder.item_shop_title.setText(item.getPackagePlanInfo().getName());
            }
        }
    }

    private void setPlanCheck(final ViewHolder holder, final int position, PackagePlan item) {
        // Applies the current selection before the listener is attached, so rebinding after
        // notifyDataSetChanged clears rows that are no longer selected.
        setSelectedPlan(holder, position, item);

        if (holder.item_shop_check != null) {
            holder.item_shop_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the radio state after the click has been applied. Checking it stores
                    // the position and notifies the listener; unchecking only resets the selection
                    // to -1.
                    if (holder.item_shop_check.isChecked()) {
                        selectedPosition = position;
                        setSelectedPlan(holder, position, item);
                        shopAdapterInteracted.itemPlanSelected(item);
                    } else {
                        selectedPosition = -1;
                    }
                    // Rebinds all rows so only the row at selectedPosition stays checked and
                    // tinted.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Tints the selected row with item_selected_color and every other row with item_color, and
     * sets the radio to match.
     */
    private void setSelectedPlan(ViewHolder holder, int position, PackagePlan item) {
        if (position == selectedPosition) {
            holder.item_shop_wrapper.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.item_selected_color)));
            holder.item_shop_check.setChecked(true);
        } else {
            holder.item_shop_wrapper.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.item_color)));
            holder.item_shop_check.setChecked(false);
        }
    }

    private View setEnterCode(View convertView, ViewGroup parent) {
        CodeViewHolder holder;
        // A recycled plan row is not reused for the code entry; only a view tagged with a
        // CodeViewHolder is.
        if (convertView == null || !(convertView.getTag() instanceof CodeViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_code, parent, false);
            holder = new CodeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CodeViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a reused row never keeps an old one. Only the
        // IME send action is handled.
        holder.shop_code_edit_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String code = holder.shop_code_edit_text.getText().toString();
                // Blank or whitespace-only input is ignored, but a code with content is submitted
                // untrimmed. Returning false lets the default editor action handling continue.
                if (code.trim().length() > 0) {
                    shopAdapterInteracted.codeSubmitted(holder.shop_code_edit_text.getText().toString());
                }
            }
            return false;
        });

        return convertView;
    }

    /**
     * Holds the code-entry views; its tag type marks a row as the code row during recycling.
     */
    public static class CodeViewHolder {
        private final EditText shop_code_edit_text;
        private TextView shop_code_title;
        private TextView shop_code_enter_text;

        CodeViewHolder(View view) {
            shop_code_edit_text = view.findViewById(R.id.shop_code_edit_text);
            shop_code_title = view.findViewById(R.id.shop_code_title);
            shop_code_enter_text = view.findViewById(R.id.shop_code_enter_text);
        }
    }

    /**
     * Holds the plan row views; the checked state and background tint are reset on every bind by
     * setSelectedPlan.
     */
    public static class ViewHolder {
        final ConstraintLayout item_shop;
        final MaterialRadioButton item_shop_check;
        public final TextView item_shop_title;
        public final TextView item_shop_description;
        final View item_shop_wrapper;
        final TextView item_shop_price;

        public ViewHolder(View view) {
            item_shop = view.findViewById(R.id.item_shop);
            item_shop_title = view.findViewById(R.id.item_shop_title);
            item_shop_description = view.findViewById(R.id.item_shop_description);
            item_shop_wrapper = view.findViewById(R.id.item_shop_wrapper);
            item_shop_price = view.findViewById(R.id.item_shop_price);
            item_shop_check = view.findViewById(R.id.item_shop_check);
        }
    }
}
