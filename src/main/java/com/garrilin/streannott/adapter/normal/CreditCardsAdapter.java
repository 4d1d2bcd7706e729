/*
 * Lists the user's payment accounts with name, creation date and default state. Each row shows
 * either the is-default label or a set-default button. Pressing the button passes that account's
 * id to the OnButtonClick given to the constructor, which decides what happens next.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.OnButtonClick;
import com.garrilin.streannott.model.user.PaymentAccount;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;

public class CreditCardsAdapter extends ArrayAdapter<PaymentAccount> {

    private final Context context;
    /**
     * May be null, in which case set-default taps are ignored.
     */
    private OnButtonClick onButtonClick;

    public CreditCardsAdapter(Context context, OnButtonClick onButtonClick) {
        super(context, 0);
        this.context = context;
        this.onButtonClick = onButtonClick;
    }

    public static class ViewHolder {
        public LinearLayout item_credit_card_wrapper;
        public TextView item_credit_card_name;
        public TextView item_credit_card_date;
        public TextView item_credit_card_is_default;
        public Button item_credit_card_set_default;

        public ViewHolder(View view) {
            this.item_credit_card_wrapper = (LinearLayout) view.findViewById(R.id.item_credit_card_wrapper);
            this.item_credit_card_name = (TextView) view.findViewById(R.id.item_credit_card_name);
            this.item_credit_card_date = (TextView) view.findViewById(R.id.item_credit_card_date);
            this.item_credit_card_is_default = (TextView) view.findViewById(R.id.item_credit_card_is_default);
            this.item_credit_card_set_default = (Button) view.findViewById(R.id.item_credit_card_set_default);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        PaymentAccount item = getItem(position);
        Logger.log("CreditCardAdapter getView: " + item.toString());
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_credit_card, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The creation time is shown through DateTimeParser.parseStartTimeyyyyMMdd, not as the raw
        // value.
        viewHolder.item_credit_card_date.setText(DateTimeParser.parseStartTimeyyyyMMdd(item.getCreatedOn() ));
        viewHolder.item_credit_card_name.setText(item.getName());
        // Exactly one of the label and the button is visible. Both visibilities are set every time
        // because recycled rows keep whatever state they had.
        if (item.isDefaultAccount()) {
            viewHolder.item_credit_card_is_default.setVisibility(View.VISIBLE);
            viewHolder.item_credit_card_set_default.setVisibility(View.GONE);
        } else {
            viewHolder.item_credit_card_is_default.setVisibility(View.GONE);
            viewHolder.item_credit_card_set_default.setVisibility(View.VISIBLE);
        }
        // Captured on each bind so the listener below reports the id of the item now in this row.
        String id = item.getId();

        // The listener is replaced on every bind, which keeps a recycled button tied to its
        // current item rather than to an earlier one.
        viewHolder.item_credit_card_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onButtonClick(id);
                }
            }
        });

        return convertView;
    }
}
