/*
 * Builds a two-button alert: one button starts ShopActivity from the dialog's context, the other
 * dismisses the dialog fragment.
 */
package com.garrilin.streannott.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.ShopActivity;

/**
 * Tells the user a subscription is needed to watch the content, and offers the shop's plans.
 */
public class SubscriptionDialog extends DialogFragment {

    /**
     * Simple class name, suited to passing to show() and to finding the shown dialog again by tag.
     */
    public static final String TAG = SubscriptionDialog.class.getSimpleName();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext() throws once the fragment is detached; inside the lambda it is read at
        // click time rather than kept from creation.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.movie_subscription_message)
                .setPositiveButton(R.string.subscribe, (dialog, which) ->
                        startActivity(ShopActivity.createIntent(requireContext(), true)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }
}
