/*
 * Shows a dialog with a message and a button that logs the user out and opens the login activity.
 * The message comes from the "registerDialogForSkipUserDescription" argument when present,
 * otherwise from the default register_user string; getInstance sets no arguments, so the default
 * is shown unless the caller adds them.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.LoginConnectActivity;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class RegisterDialogFragment extends DialogFragment {

    public static RegisterDialogFragment getInstance() {
        return new RegisterDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String text;
        Bundle extras = getArguments();
        if (extras != null) {
            // The default is returned both when arguments exist without this key and when they
            // hold no value for it.
            text = extras.getString("registerDialogForSkipUserDescription", getResources().getString(R.string.register_user));
        } else {
            text = getResources().getString(R.string.register_user);
        }
        View view = inflater.inflate(R.layout.dialog_fragment_register, container, false);
        ((TextView)view.findViewById(R.id.dialog_register_tv)).setText(text);
        // Clears any long-press handling so only a normal tap acts on the button.
        view.findViewById(R.id.dialog_register_btn).setOnLongClickListener(null);
        view.findViewById(R.id.dialog_register_btn).setOnClickListener(v -> {
            // Disabling the button before logging out keeps a second tap from starting the login
            // activity twice.
            v.setEnabled(false);
            v.setClickable(false);
            SharedPreferencesHelper.logOut();
            Intent intent = new Intent(getActivity(), LoginConnectActivity.class);
            // CLEAR_TOP removes activities above an existing login instance, and NEW_TASK lets the
            // start work even when the dialog's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
