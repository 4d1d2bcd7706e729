/*
 * Lets the user add a payment card and pick a default card from those stored on the server.
 * onCreate binds the form and loads the account list, and populateCards either shows the list
 * through a CreditCardsAdapter or hides it. savePaymentCard checks the form and hands a
 * PaymentCard to setPaymentCard, and a button in the list calls setDefaultPaymentCard. Both
 * requests return the full new account list, which replaces paymentAccounts and refreshes the
 * list. The single progressDialog field is shared by both requests and by onResume, which
 * dismisses any dialog left showing.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.CreditCardsAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.interfaces.OnButtonClick;
import com.garrilin.streannott.model.user.PaymentAccount;
import com.garrilin.streannott.model.user.PaymentCard;
import com.garrilin.streannott.util.FourDigitCardFormatWatcher;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentInformationActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    private EditText payment_info_card_number;
    private EditText payment_info_card_exp_year;
    private EditText payment_info_card_exp_month;
    private EditText payment_info_card_cvc;
    private Switch payment_info_card_default;
    private LinearLayout payment_info_form_wrapper;
    /**
     * Last list returned by the server; it is null until getAllPaymentAccounts answers and stays
     * null after a failed load.
     */
    private List<PaymentAccount> paymentAccounts;
    /**
     * Created only by populateCards when the list is non-empty, so it stays null while there are
     * no cards.
     */
    private CreditCardsAdapter creditCardsAdapter;
    private ListView payment_info_card_list;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_information);

        init();
        getAllPaymentAccounts();
    }

    private void init() {
        payment_info_card_number = findViewById(R.id.payment_info_card_number);
        payment_info_card_exp_year = findViewById(R.id.payment_info_card_exp_year);
        payment_info_card_exp_month = findViewById(R.id.payment_info_card_exp_month);
        payment_info_card_cvc = findViewById(R.id.payment_info_card_cvc);
        payment_info_card_default = findViewById(R.id.payment_info_card_default);
        payment_info_form_wrapper = findViewById(R.id.payment_info_form_wrapper);
        payment_info_card_list = findViewById(R.id.payment_info_card_list);
        payment_info_card_number.addTextChangedListener(new FourDigitCardFormatWatcher());
    }

    /**
     * Checks the form in order: CVC, expiry year, expiry month, then card number length. The first
     * check that fails shows a toast and returns without sending any request.
     */
    public void savePaymentCard(View v) {
        PaymentCard paymentCard = new PaymentCard();
        // Dashes are removed before storing, so "4111-1111-1111-1111" is sent as
        // "4111111111111111".
        paymentCard.setCardNumber(payment_info_card_number.getText().toString().replace("-", ""));
        try {
            // An empty or non-numeric CVC throws NumberFormatException and ends here with the CVC
            // toast.
            paymentCard.setCvc(Integer.parseInt(payment_info_card_cvc.getText().toString()));
        } catch (Exception x) {
            Toast.makeText(this, getString(R.string.cvc_format), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Only the first two characters are compared against the current year minus 2000,
            // which is its last two digits. An entry shorter than two characters makes substring
            // throw, and the catch below turns that into the expiry toast.
            if (Integer.parseInt(payment_info_card_exp_year.getText().toString().substring(0, 2)) < Calendar.getInstance().get(Calendar.YEAR) - 2000) {
                Toast.makeText(this, getString(R.string.expiry_format), Toast.LENGTH_LONG).show();
                return;
            } else if (Integer.parseInt(payment_info_card_exp_month.getText().toString().substring(0, 2)) == 0 || Integer.parseInt(payment_info_card_exp_month.getText().toString().substring(0, 2)) > 31) {
                Toast.makeText(this, getString(R.string.expiry_format), Toast.LENGTH_LONG).show();
                return;
            }
            // Once the checks pass, the full field texts are parsed, not just their first two
            // characters.
            paymentCard.setExpMonth(Integer.parseInt(payment_info_card_exp_month.getText().toString()));
            paymentCard.setExpYear(Integer.parseInt(payment_info_card_exp_year.getText().toString()));
        } catch (Exception x) {
            Toast.makeText(this, getString(R.string.expiry_format), Toast.LENGTH_LONG).show();
            return;
        }
        // Numbers of 12 digits or fewer are rejected. Longer ones get a masked display name from
        // the last four digits, so "4111111111111111" gives "**** **** **** 1111".
        if (paymentCard.getCardNumber().length() > 12) {
            paymentCard.setCardName("**** **** **** " + paymentCard.getCardNumber().substring(paymentCard.getCardNumber().length() - 4));
            // The default flag follows the switch's displayed text: text equal to the off string
            // means not default, and any other text means default.
            if (payment_info_card_default.getText().toString().equals(getString(R.string.off))) {
                paymentCard.setDefaultCard(false);
            } else {
                paymentCard.setDefaultCard(true);
            }
            setPaymentCard(paymentCard);
        } else {
            Toast.makeText(this, getString(R.string.card_number_not_valid), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the card and shows a cancelable loading dialog in the shared field until the server
     * answers.
     */
    private void setPaymentCard(PaymentCard paymentCard) {
        Logger.log("setPaymentCard called  " + paymentCard.getCardName());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();


        AppController.getInstance().getApiInterface().postSetPaymentCard(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), paymentCard)
                .enqueue(new Callback<List<PaymentAccount>>() {
                    @Override
                    public void onResponse(Call<List<PaymentAccount>> call, Response<List<PaymentAccount>> response) {

                        Logger.log("setPaymentCard response " + response.body());
                        if (response.body() != null) {
                            Logger.log("setPaymentCard response " + response.body());
                            Logger.log("setPaymentCard response.isSuccessful() " + response.isSuccessful());
                            // When no list was shown before there is no adapter yet, so
                            // populateCards must build one; otherwise the existing adapter is
                            // refilled in place.
                            if (paymentAccounts == null || paymentAccounts.isEmpty()) {
                                paymentAccounts = response.body();
                                populateCards();
                            } else {
                                paymentAccounts = response.body();

                                updateCreditCardAdapter();
                            }

                        } else if (response.body() == null) {
                            Toast.makeText(PaymentInformationActivity.this, getString(R.string.invalid_credit_card), Toast.LENGTH_SHORT).show();
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<List<PaymentAccount>> call, Throwable t) {
                        Logger.logError("setPaymentCard error ", t);
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Called from the adapter callback set up in populateCards; the server answers with the
     * updated list, whose entries are pushed into the existing adapter.
     */
    private void setDefaultPaymentCard(String cardNumber) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        AppController.getInstance().getApiInterface().postSetDefaultCard(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(), cardNumber)
                .enqueue(new Callback<List<PaymentAccount>>() {
                    @Override
                    public void onResponse(Call<List<PaymentAccount>> call, Response<List<PaymentAccount>> response) {
                        Logger.log("setDefaultPaymentCard response ");
                        if (response.body() != null) {
                            Logger.log("setDefaultPaymentCard response " + response.body().toString());
                            Logger.log("setDefaultPaymentCard response.isSuccessful() " + response.isSuccessful());
                            paymentAccounts = response.body();
                            updateCreditCardAdapter();
                        } else if (response.body() == null) {
                            // A missing body leaves the current list untouched and only shows the
                            // retry message.
                            Toast.makeText(PaymentInformationActivity.this, getString(R.string.server_error_try_again), Toast.LENGTH_SHORT).show();
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<List<PaymentAccount>> call, Throwable t) {
                        Logger.logError("setDefaultPaymentCard error ", t);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
    }

    /**
     * Both outcomes end in populateCards, so the layout is settled even when the request fails and
     * paymentAccounts stays null.
     */
    private void getAllPaymentAccounts() {
        AppController.getInstance().getApiInterface().getAllPaymentAccounts(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<PaymentAccount>>() {
                    @Override
                    public void onResponse(Call<List<PaymentAccount>> call, Response<List<PaymentAccount>> response) {
                        Logger.log("getAllPaymentAccounts response " + response.body());
                        Logger.log("getAllPaymentAccounts response.isSuccessful() " + response.isSuccessful());
                        paymentAccounts = response.body();
                        Logger.log("getAllPaymentAccounts size " + (paymentAccounts != null ? paymentAccounts.size() : 0));
                        populateCards();
                    }

                    @Override
                    public void onFailure(Call<List<PaymentAccount>> call, Throwable t) {
                        Logger.logError("getAllPaymentAccounts error ", t);
                        populateCards();
                    }
                });
    }

    private void populateCards() {
        if (paymentAccounts != null && !paymentAccounts.isEmpty()) {
            // The wrapper's weight sum follows the list's visibility: 2 while the card list takes
            // space and 1 once it is gone.
            payment_info_form_wrapper.setWeightSum(2.0f);
            payment_info_card_list.setVisibility(View.VISIBLE);
            // A fresh adapter is built on each call; its button callback makes the tapped card the
            // default.
            creditCardsAdapter = new CreditCardsAdapter(this, new OnButtonClick() {
                @Override
                public void onButtonClick(String cardNumber) {
                    setDefaultPaymentCard(cardNumber);
                }
            });
            creditCardsAdapter.addAll(paymentAccounts);
            payment_info_card_list.setAdapter(creditCardsAdapter);
        } else {
            payment_info_form_wrapper.setWeightSum(1.0f);
            payment_info_card_list.setVisibility(View.GONE);
        }
    }

    private void updateCreditCardAdapter() {
        // Does nothing when no adapter exists, which is why setPaymentCard calls populateCards
        // instead when the list was empty.
        if (creditCardsAdapter != null) {
            creditCardsAdapter.clear();
            creditCardsAdapter.addAll(paymentAccounts);
            creditCardsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still showing when the activity returns to the foreground.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
