/*
 * Lists cash-out requests. Each row shows the request date formatted by DateTimeParser, the amount
 * in dollars, and an icon: approved for paid requests, rejected for all others. Row views are
 * inflated only when no row is offered for reuse, cached in a ViewHolder tag and rebound each
 * time.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.user.CashoutRequest;
import com.garrilin.streannott.util.DateTimeParser;

public class SefieAdsCashOutAdapter extends ArrayAdapter<CashoutRequest> {

    private final Context context;

    public SefieAdsCashOutAdapter(Context context) {
        super(context, 0);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashoutRequest request = getItem(position);

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_selfie_ads_cash_out, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each view is checked for null as well as the request, so a layout lacking one of these
        // ids still binds the other fields.
        if (holder.selfie_ads_cash_out_date != null && request != null) {
            holder.selfie_ads_cash_out_date.setText(DateTimeParser.parseStartTimeyyyyMMddHHmm(request.getDate()));
        }

        if (holder.selfie_ads_cash_out_amount != null && request != null) {
            // The amount is divided by 100.0 and appended as a double, so 1250 shows as "$12.5"
            // and 1200 as "$12.0".
            String amount = "$" + request.getAmount() / 100.0;
            holder.selfie_ads_cash_out_amount.setText(amount);
        }

        if (holder.selfie_ads_cash_out_icon != null && request != null) {
            // Any request not marked paid gets the rejected icon; there is no separate icon for a
            // pending request.
            if (request.isPaid()) {
                holder.selfie_ads_cash_out_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_approved));
            } else {
                holder.selfie_ads_cash_out_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_rejected));
            }
        }

        return convertView;
    }

    public static class ViewHolder {

        public final TextView selfie_ads_cash_out_date;
        public final TextView selfie_ads_cash_out_amount;
        public final ImageView selfie_ads_cash_out_icon;

        public ViewHolder(View view) {
            selfie_ads_cash_out_date = view.findViewById(R.id.selfie_ads_cash_out_date);
            selfie_ads_cash_out_amount = view.findViewById(R.id.selfie_ads_cash_out_amount);
            selfie_ads_cash_out_icon = view.findViewById(R.id.selfie_ads_cash_out_icon);
        }
    }
}
