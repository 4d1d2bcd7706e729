/*
 * Sells tickets of one ticket type of an event. onCreate reads the ticket, event id, referrer and
 * per-user limit from the intent, and closes at once when the ticket or event id is missing. buy()
 * checks the typed quantity with quantityOf. A ticket priced zero is reserved directly; any other
 * opens a card dialog whose positive button builds and checks a Card, then asks Stripe for a token
 * with the reseller's public key. buyTickets sends a token together with the quantity. A
 * successful purchase or reservation reloads the user's bought tickets and opens MyTicketsActivity
 * in place of this screen.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.reseller.TicketType;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys tickets of one ticket type (extras "clickedTicket", "eventId", "maxTicketsPerUser", "referrerId"):
 * the quantity, then a card that Stripe turns into a token ({@link TicketCardTokenCallback}), then
 * services/user/events/{id}/ticket-types/{id}/buy; a free ticket type is reserved (.../reservations).
 */
public class TicketDetailsActivity extends BaseActivity {

    private TicketType mTicket;
    private String mEventId;
    private String mReferrerId;
    /**
     * 0 when the extra is absent, which quantityOf treats as no per-user limit.
     */
    private long mMaxTickets;
    /**
     * The quantity is read again from this field at each step (check, purchase, reservation), so
     * each step uses the text as it stands when it runs.
     */
    private EditText mQuantityEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);

        mTicket = (TicketType) getIntent().getSerializableExtra("clickedTicket");
        mEventId = getIntent().getStringExtra("eventId");
        mReferrerId = getIntent().getStringExtra("referrerId");
        mMaxTickets = getIntent().getLongExtra("maxTicketsPerUser", 0);
        if (mTicket == null || mEventId == null) {
            finish();
            return;
        }

        TextView name = findViewById(R.id.ticket_details_name);
        TextView price = findViewById(R.id.ticket_details_price);
        mQuantityEt = findViewById(R.id.ticket_details_quantity);
        if (mTicket.getInfo() != null) {
            name.setText(mTicket.getInfo().getName());
        }
        price.setText(String.valueOf(Helper.convertPrice(mTicket.getPrice())));
        // The quantity starts at one ticket.
        mQuantityEt.setText("1");
        findViewById(R.id.ticket_details_buy).setOnClickListener(v -> buy());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * @return the number of tickets asked for, or 0 when it is not a number between 1 and what is left
     * (and the event's limit per user, when it has one).
     */
    static int quantityOf(String text, TicketType ticket, long maxPerUser) {
        int quantity;
        try {
            // trim allows surrounding spaces. Text that is not a whole int, such as "", "1.5" or a
            // value past the int range, ends in the NumberFormatException branch.
            quantity = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        // Example: total 10 and reserved 8 leave 2. Then " 2" gives 2, "3" gives 0, and with
        // maxPerUser 1 even "2" gives 0. A maxPerUser of 0 or less skips that limit.
        long left = ticket.getTotalTickets() - ticket.getReservedTickets();
        if (quantity < 1 || quantity > left || (maxPerUser > 0 && quantity > maxPerUser)) {
            return 0;
        }
        return quantity;
    }

    private void buy() {
        // 0 is the invalid marker, so the field shows an error and nothing is sent.
        if (quantityOf(mQuantityEt.getText().toString(), mTicket, mMaxTickets) == 0) {
            mQuantityEt.setError(getString(R.string.invalid_parameters));
            return;
        }
        // Only a price of exactly 0 skips the card and reserves instead.
        if (mTicket.getPrice() == 0) {
            reserveTickets();
            return;
        }
        AlertDialog dialog = Helper.showCreditCardhDialog(this);
        if (dialog == null) {
            return;
        }
        // Setting a listener on the shown dialog's positive button replaces the default one, which
        // would dismiss it. The dialog therefore stays open on an invalid card and closes only
        // after a successful purchase in buyTickets.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Card card = readCard(dialog);
            if (card == null || !card.validateCard()) {
                Toast.makeText(this, R.string.screens_invalid_card, Toast.LENGTH_LONG).show();
                return;
            }
            // The Stripe public key comes from the stored reseller. Without it no token can be
            // made, so only an error is shown.
            ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
            if (reseller == null || TextUtils.isEmpty(reseller.getStripePublicKey())) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            // A progress dialog the user cannot cancel stays up while the token is created;
            // buyTickets dismisses it when the server answers.
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.login_dialog_text));
            pd.setCancelable(false);
            pd.show();
            new Stripe(this, reseller.getStripePublicKey()).createToken(card, new TicketCardTokenCallback(this, dialog, pd));
        });
    }

    /**
     * Spaces are removed from the card number, and month, year and cvc are trimmed. A month or
     * year that is not a number throws, and the card is reported as null, which buy treats like an
     * invalid card.
     */
    private Card readCard(AlertDialog dialog) {
        EditText number = dialog.findViewById(R.id.alert_credit_card_number);
        EditText month = dialog.findViewById(R.id.alert_credit_card_month);
        EditText year = dialog.findViewById(R.id.alert_credit_card_year);
        EditText cvc = dialog.findViewById(R.id.alert_credit_card_cvc);
        try {
            return new Card(number.getText().toString().replace(" ", ""),
                    Integer.valueOf(month.getText().toString().trim()),
                    Integer.valueOf(year.getText().toString().trim()),
                    cvc.getText().toString().trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Pays the tickets with the card's Stripe token. */
    public void buyTickets(AlertDialog dialog, Token token, ProgressDialog pd) {
        // The quantity is computed again from the current field text rather than passed in.
        int quantity = quantityOf(mQuantityEt.getText().toString(), mTicket, mMaxTickets);
        AppController.getInstance().getApiInterface()
                .buyTickets(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        mEventId, mTicket.getId(), quantity, mReferrerId, token.getId())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        if (response.isSuccessful()) {
                            // The card dialog closes only on success. On a server error it stays
                            // open with the entered card so the user can retry.
                            dialog.dismiss();
                            refreshMyTickets();
                        } else {
                            Toast.makeText(TicketDetailsActivity.this, R.string.server_error_try_again, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Toast.makeText(TicketDetailsActivity.this, R.string.server_error_try_again, Toast.LENGTH_LONG).show();
                    }
                });
    }

    // a free ticket type is reserved, without payment
    private void reserveTickets() {
        // No progress dialog is shown here. On an error a toast appears and the screen stays open.
        AppController.getInstance().getApiInterface()
                .reserveTickets(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        mEventId, mTicket.getId(), quantityOf(mQuantityEt.getText().toString(), mTicket, mMaxTickets))
                .enqueue(new Callback<List<TicketReservation>>() {
                    @Override
                    public void onResponse(Call<List<TicketReservation>> call, Response<List<TicketReservation>> response) {
                        if (response.isSuccessful()) {
                            refreshMyTickets();
                        } else {
                            Toast.makeText(TicketDetailsActivity.this, R.string.server_error_try_again, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<TicketReservation>> call, Throwable t) {
                        Toast.makeText(TicketDetailsActivity.this, R.string.server_error_try_again, Toast.LENGTH_LONG).show();
                    }
                });
    }

    // the bought tickets are kept for the "my tickets" screen, which opens next
    private void refreshMyTickets() {
        AppController.getInstance().getApiInterface()
                .getAllBoughtTickets(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<TicketReservation>>() {
                    @Override
                    public void onResponse(Call<List<TicketReservation>> call, Response<List<TicketReservation>> response) {
                        // A failed or empty reload skips storing the tickets but still opens the
                        // tickets screen, so a completed purchase never leaves the user on this
                        // screen.
                        if (response.isSuccessful() && response.body() != null) {
                            SharedPreferencesHelper.putMyTickets(response.body());
                        }
                        openMyTickets();
                    }

                    @Override
                    public void onFailure(Call<List<TicketReservation>> call, Throwable t) {
                        openMyTickets();
                    }
                });
    }

    private void openMyTickets() {
        startActivity(new Intent(this, MyTicketsActivity.class));
        // Finishing removes this screen, so back from the tickets list does not return to the
        // purchase form.
        finish();
    }
}
