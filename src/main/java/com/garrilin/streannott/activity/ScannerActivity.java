/*
 * Checks event tickets. A QR code comes either from an external barcode-scanner app via
 * startActivityForResult or from the text field, and both paths reach onCodeScanned. That method
 * reduces the code to a reservation id, remembers it and sends the invalidate request.
 * TicketCallback shows the outcome and enables the revalidate button only after a successful
 * entry, so revalidate reuses the remembered id. QrScannerActivity overrides onCodeScanned and
 * reuses the mResultTv and mCodeEt fields.
 */
package com.garrilin.streannott.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.content.TicketReservationWrapper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ticket check at an event's entrance (warder): a ticket's QR code is scanned with a barcode-scanner app
 * (or its code typed) and the reservation is marked used (services/warder/reservations/{id}); a used ticket
 * can be made valid again.
 */
public class ScannerActivity extends BaseActivity {

    /**
     * Intent action of the ZXing scanner app; SCAN_RESULT is the extra key under which it returns
     * the decoded text.
     */
    static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * Request code matched in onActivityResult to pick out the scan result from any other result.
     */
    static final int REQUEST_SCAN = 4711;

    protected TextView mResultTv;
    protected EditText mCodeEt;
    private Button mRevalidateBtn;
    /**
     * Id of the last submitted code; it stays null until a code is submitted, so revalidate does
     * nothing before then.
     */
    private String mLastReservationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        mResultTv = findViewById(R.id.scanner_result);
        mCodeEt = findViewById(R.id.scanner_code);
        mRevalidateBtn = findViewById(R.id.scanner_revalidate);
        findViewById(R.id.scanner_scan).setOnClickListener(v -> startScan());
        findViewById(R.id.scanner_submit).setOnClickListener(v -> {
            // Input of only whitespace trims to empty and gets the required-field error instead of
            // a request.
            String code = mCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                mCodeEt.setError(getString(R.string.required_field));
            } else {
                onCodeScanned(code);
            }
        });
        mRevalidateBtn.setOnClickListener(v -> revalidate());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only a fresh start opens the scanner automatically; a recreated activity with saved
        // state does not reopen it.
        if (savedInstanceState == null) {
            startScan();
        }
    }

    /** Opens the barcode scanner; without one the code is typed in. */
    protected void startScan() {
        Intent intent = new Intent(SCAN_ACTION);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            mCodeEt.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, results for other request codes and empty results are ignored.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra(SCAN_RESULT))) {
            String code = data.getStringExtra(SCAN_RESULT).trim();
            // The scanned code is copied into the field so it stays visible and can be submitted
            // again.
            mCodeEt.setText(code);
            onCodeScanned(code);
        }
    }

    /** A ticket's code is its reservation id, or a ticket address ending in it. */
    static String reservationIdOf(String code) {
        String id = code.trim();
        int slash = id.lastIndexOf('/');
        if (slash >= 0) {
            id = id.substring(slash + 1);
        }
        int query = id.indexOf('?');
        return query >= 0 ? id.substring(0, query) : id;
    }

    protected void onCodeScanned(String code) {
        String reservationId = reservationIdOf(code);
        mLastReservationId = reservationId;
        AppController.getInstance().getApiInterface()
                .invalidateTicket(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), reservationId)
                .enqueue(new TicketCallback(true));
    }

    private void revalidate() {
        if (mLastReservationId == null) {
            return;
        }
        AppController.getInstance().getApiInterface()
                .revalidateTicket(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), mLastReservationId)
                .enqueue(new TicketCallback(false));
    }

    /**
     * entering is true for the invalidate call and false for revalidate; it decides which texts
     * appear and whether the revalidate button ends up enabled.
     */
    private class TicketCallback implements Callback<TicketReservationWrapper> {
        private final boolean entering;

        TicketCallback(boolean entering) {
            this.entering = entering;
        }

        @Override
        public void onResponse(Call<TicketReservationWrapper> call, Response<TicketReservationWrapper> response) {
            if (response.isSuccessful() && response.body() != null) {
                boolean ok = response.body().isOk();
                if (entering) {
                    mResultTv.setText(ok ? R.string.screens_ticket_valid : R.string.screens_ticket_invalid);
                    // Only a ticket accepted on entry can be revalidated afterwards.
                    mRevalidateBtn.setEnabled(ok);
                } else {
                    mResultTv.setText(ok ? R.string.screens_ticket_revalidated : R.string.screens_ticket_invalid);
                    // After any revalidate answer the button stays disabled until another
                    // successful entry.
                    mRevalidateBtn.setEnabled(false);
                }
            } else if (response.code() == 401) {
                RetrofitTasks.refreshTokenIfExist("invalidateTicket");
                mResultTv.setText(R.string.server_error_try_again);
            } else {
                mResultTv.setText(R.string.screens_ticket_invalid);
                mRevalidateBtn.setEnabled(false);
            }
        }

        @Override
        public void onFailure(Call<TicketReservationWrapper> call, Throwable t) {
            // Transport failures show the try-again text and leave the button unchanged.
            mResultTv.setText(R.string.server_error_try_again);
        }
    }
}
