/*
 * Receives the result of turning a card into a Stripe token for a ticket purchase. On success it
 * passes the token and the held dialogs to the activity's buyTickets. On failure it closes the
 * progress dialog if it is showing and toasts the error's localized message.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

class TicketCardTokenCallback implements TokenCallback {
    @Override
    public void onSuccess(Token token) {
        activity.buyTickets(dialog, token, pd);
    }

    @Override
    public void onError(Exception e) {
        // pd may be null, and then nothing is dismissed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

    }

    final TicketDetailsActivity activity;

    final AlertDialog dialog;

    final ProgressDialog pd;

    TicketCardTokenCallback(TicketDetailsActivity activity, AlertDialog dialog, ProgressDialog pd) {
        this.activity = activity;
        this.dialog = dialog;
        this.pd = pd;

    }
}
