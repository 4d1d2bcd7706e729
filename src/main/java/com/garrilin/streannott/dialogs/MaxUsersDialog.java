package com.garrilin.streannott.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrilin.streannott.R;

/**
 * Tells the user the content can't be played now: the account already plays on as many devices as it may
 * (the server's access code 627).
 */
public class MaxUsersDialog extends DialogFragment {

    /**
     * Tag to show and find the dialog by in the FragmentManager.
     */
    public static final String TAG = MaxUsersDialog.class.getSimpleName();

    /**
     * requireContext is safe here because the dialog is only built while the fragment is attached.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The fragment is dismissed, not just the dialog, so the fragment is removed too.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.no_access_title)
                .setMessage(R.string.no_access_max_users)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
