package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in: Google Play Services Wallet (Google Pay; play-services-wallet is not served by any registry).
 * Hands a payment task's outcome to the activity's onActivityResult under the request code: a failed task
 * as RESULT_ERROR with its Status, anything else but a payment as RESULT_CANCELED. There is no payment sheet.
 */
public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            Intent data = new Intent();
            int resultCode;
            if (completed.isSuccessful() && completed.getResult() instanceof PaymentData) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) completed.getResult()).toJson());
                resultCode = Activity.RESULT_OK;
            } else if (completed.getException() instanceof ApiException) {
                data.putExtra(EXTRA_STATUS, ((ApiException) completed.getException()).getStatus());
                resultCode = RESULT_ERROR;
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
            PendingIntent result = activity.createPendingResult(requestCode, data,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            try {
                if (result != null) { // null on a host without an activity manager
                    result.send(activity, resultCode, data);
                }
            } catch (PendingIntent.CanceledException ignored) {
                // the activity is gone
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }
}
