/*
 * Lists account profiles and lets the user pick one to open the main screen. Tapping a profile
 * image opens MainLayoutActivity directly or, when the profile has PIN access and a stored PIN,
 * asks for the PIN first. A wrong or empty PIN leads to a dialog that offers to reset it. A reset
 * calls the API, stores the returned PIN on the profile, refreshes the user record in the local
 * database and shows a confirmation. On each successful choice, the data of the incoming intent is
 * passed on to the main activity.
 */
package com.garrilin.streannott.adapter.normal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AccountProfileChooserAdapter extends RecyclerView.Adapter<AccountProfileChooserAdapter.ViewHolder> {

    private final List<AccountProfile> mData;
    private final Context mContext;
    /**
     * Intent that opened the chooser; only its data URI is forwarded to the main activity.
     */
    private final Intent mIntent;

    public AccountProfileChooserAdapter(Context context, List<AccountProfile> objects, Intent intent) {
        mData = objects;
        mContext = context;
        mIntent = intent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AccountProfile item = mData.get(position);
        holder.account_profile_tv.setText(item.getName());
        if (item.getImage() != null) {
            try {
                // The image URL is routed through the app proxy and resized to 200x200, with an
                // account-circle placeholder shown while it loads.
                final String url = AppController.getProxy(mContext).getProxyUrl(item.getImage());
                Picasso.get().load(url).placeholder(R.drawable.ic_account_circle_white_24dp).resize(200, 200).into(holder.account_profile_image);
            } catch (Exception e) {
                // A failure while building the proxy URL is only logged, and the row keeps its
                // name text.
                Log.e("", "getView: ", e);
            }
        }
    }

    private void showEnterPasswordDialog(final AccountProfile profile, final Context context) {
        final EditText pinEditText = new EditText(context);
        pinEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // This call sets the final input type, a numeric password; with the length filter, input
        // is limited to four characters.
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.enter_pin)
                .setView(pinEditText)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null).create();

        // Button handlers are attached in onShow because getButton returns null before the dialog
        // is shown. Replacing a button's click handler also stops AlertDialog from closing on its
        // own, so the dialog stays open unless the code dismisses it.
        alertDialog.setOnShowListener(dialog -> {
            final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setOnClickListener(v -> {
                String pinText = pinEditText.getText().toString();
                if (!pinText.isEmpty()) {
                    // The PIN must match exactly. On a match the profile is saved as last logged
                    // in and the main activity starts; this dialog is not dismissed here.
                    if (profile.getPin().equals(pinText)) {
                        SharedPreferencesHelper.putLastLoggedInAccountProfile(profile);
                        Intent intent = new Intent(context, MainLayoutActivity.class);
                        // NEW_TASK together with CLEAR_TASK makes the main activity the root of a
                        // fresh task, so Back does not return to the chooser.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setData(mIntent.getData());
                        context.startActivity(intent);
                    } else {
                        // A wrong PIN closes the entry dialog before the reset offer appears.
                        alertDialog.dismiss();
                        showResetPinDialog(context, profile);
                    }

                } else {
                    // Empty input opens the reset offer while the entry dialog stays open behind
                    // it.
                    showResetPinDialog(context, profile);
                }
            });
            negativeButton.setOnClickListener(v -> alertDialog.dismiss());
        });
        alertDialog.show();

    }

    private void showResetPinDialog(final Context context, final AccountProfile profile) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.invalid_pin)
                .setMessage(R.string.profile_forgot_pin)
                .setPositiveButton(R.string.action_reset_pin, null)
                .setNegativeButton(R.string.cancel, null).create();
        alertDialog.setOnShowListener(dialog -> {
            final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setOnClickListener(v -> {
                alertDialog.dismiss();
                // The reset dialog closes before the request is sent. Errors from this request and
                // from the user refresh that follows do not produce any message.
                AppController.getInstance().getApiInterface().profileForgotPin(
                        SharedPreferencesHelper.getFullAccessToken(), profile.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(error -> {
                        })
                        .subscribe(response -> {
                            // Only a non-empty returned PIN counts as success. The in-memory
                            // profile is updated, so a later PIN entry compares against the new
                            // value.
                            if (!TextUtils.isEmpty(response.get("pin").getAsString())) {
                                profile.setPin(response.get("pin").getAsString());

                                // The user is fetched again and written to the local database on
                                // an io thread. The insert's result is not observed, and the
                                // confirmation appears without waiting for it.
                                AppController.getInstance().getApiInterface().getUser(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), true)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(userDTO -> {
                                                    UserDatabaseProvider.provideUserDataSource()
                                                            .insertUser(userDTO)
                                                            .subscribeOn(Schedulers.io())
                                                            .subscribe();
                                                    showResetPasswordSuccessMessage(context);
                                                },
                                                throwable -> {
                                                });
                            }
                        }, error -> {
                        });
            });

            negativeButton.setOnClickListener(v -> alertDialog.dismiss());
        });

        alertDialog.show();
    }

    private void showResetPasswordSuccessMessage(final Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.info)
                .setMessage(R.string.profile_reset_pin_info_message)
                .setPositiveButton(R.string.ok, null)
                .create();
        // Same pattern as the other dialogs: the OK handler is set once the dialog is shown and
        // only closes it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView account_profile_tv;
        private final ImageView account_profile_image;

        public ViewHolder(View view) {
            super(view);
            account_profile_image = view.findViewById(R.id.account_profile_iv);
            account_profile_tv = view.findViewById(R.id.account_profile_tv);

            account_profile_image.setOnClickListener(v -> {
                // Reads the profile at the holder's current position at click time, not the
                // position it was bound at.
                AccountProfile profileClicked = mData.get(getAdapterPosition());
                // The PIN is asked only when the access flag is set and a PIN is stored; otherwise
                // the profile is entered directly.
                if (profileClicked.isPinAccess() && !TextUtils.isEmpty(profileClicked.getPin())) {
                    showEnterPasswordDialog(profileClicked, mContext);
                } else {
                    SharedPreferencesHelper.putLastLoggedInAccountProfile(profileClicked);
                    Intent intent = new Intent(mContext, MainLayoutActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setData(mIntent.getData());
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
