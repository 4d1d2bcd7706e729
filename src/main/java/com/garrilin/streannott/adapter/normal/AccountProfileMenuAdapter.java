/*
 * Shows the account profiles as a list of cards and switches the logged-in profile when one is
 * tapped. The profile last saved through SharedPreferencesHelper is read once in the constructor.
 * Each bind compares ids against it to find the highlighted card. A tap on a profile either logs
 * it in directly or first asks for its PIN, and a tap on an entry without an id opens
 * AccountProfileActivity. A switch saves the new profile, rebinds the old and new cards, closes
 * the floating player, and then either calls the listener or sets MainLayoutActivity.RECREATE.
 */
package com.garrilin.streannott.adapter.normal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.AccountProfileActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class AccountProfileMenuAdapter extends RecyclerView.Adapter<AccountProfileMenuAdapter.ViewHolder> {
    /**
     * Limit on real profiles. onClick compares it with data.size() - 1, so one list entry is left
     * out of the count. For example, 6 profiles plus that entry give a size of 7, and 7 - 1 = 6
     * blocks adding another.
     */
    private static int MAX_NUM_ACCOUNT_PROFILES = 6;

    /**
     * Cached copy of the profile kept in preferences. Bind uses its id to pick the selected card,
     * and both login paths replace it before rebinding.
     */
    private AccountProfile mLastLoggedAccountProfile;
    private AccountProfile mSelectedProfile;

    private List<AccountProfile> data;
    private final OnItemClickListener mCallback;
    /**
     * Integer.MAX_VALUE matches no adapter position, so no card counts as selected until a bind or
     * a click sets a real index.
     */
    private int mSelectedPosition = Integer.MAX_VALUE;


    public AccountProfileMenuAdapter(OnItemClickListener callback, List<AccountProfile> data) {
        this.data = data;
        mCallback = callback;
        mLastLoggedAccountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_profile_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountProfile current = data.get(position);

        // The selection is found while binding: the row whose id equals the cached profile's id
        // becomes mSelectedPosition. Entries with a null id never match.
        if (mLastLoggedAccountProfile != null && current.getId() != null && current.getId().equals(mLastLoggedAccountProfile.getId())) {
            mSelectedPosition = position;
        }

        // A profile with no image shows the plus drawable instead of a Picasso load.
        if (!TextUtils.isEmpty(current.getImage())) {
            Picasso.get().load(current.getImage()).into(holder.account_profile_menu_image);
        } else {
            holder.account_profile_menu_image.setImageResource(R.drawable.plus_account_profile);
        }

        holder.account_profile_menu_tv.setText(current.getName());

      // Only the selected row with a real id gets a white card. Every other row is set back to
      // transparent, which also clears a highlight carried over on a recycled view.
      holder.account_profile_menu_cv.setCardBackgroundColor(mSelectedPosition == position && current.getId()!=null ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the three views of one card and handles taps on it. As an inner class it reads and
     * writes the adapter's data, selection and cached profile directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView account_profile_menu_image;
        private TextView account_profile_menu_tv;
        private CardView account_profile_menu_cv;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(this::onClick);
            account_profile_menu_image = v.findViewById(R.id.account_profile_menu_iv);
            account_profile_menu_tv = v.findViewById(R.id.account_profile_menu_tv);
            account_profile_menu_cv = v.findViewById(R.id.account_profile_menu_cv);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, which is returned while the item is not bound to a
            // position. Going on would index data with -1.
            if(getBindingAdapterPosition() == -1) return;
            // Tapping the card that is already selected does nothing.
            if (mSelectedPosition == getBindingAdapterPosition()) {
                return;
            }

            // Rebinds the old selection first. mLastLoggedAccountProfile changes below, so on
            // rebind that row no longer matches and loses its white background.
            AccountProfileMenuAdapter.this.notifyItemChanged(mSelectedPosition);

            // An entry with an id is an existing profile. An entry without one leads to the
            // profile creation screen.
            if (data.get(getBindingAdapterPosition()).getId() != null) {
                //allow login for pin if pin exists, otherwise set profile as logged in
                if (!data.get(getBindingAdapterPosition()).isPinAccess()
                        || TextUtils.isEmpty(data.get(getBindingAdapterPosition()).getPin())) {

                    // The cache is updated before notifying, so the new row matches the cached id
                    // when it rebinds.
                    mLastLoggedAccountProfile = data.get(getBindingAdapterPosition());

                    SharedPreferencesHelper.putLastLoggedInAccountProfile(data.get(getBindingAdapterPosition()));
                    AccountProfileMenuAdapter.this.notifyItemChanged(getBindingAdapterPosition());
                    mSelectedPosition = getBindingAdapterPosition();

                    // With no listener, only the static MainLayoutActivity.RECREATE flag is set,
                    // for that activity to read later.
                    if (mCallback != null) {
                        mCallback.profileChangedReloadContent();
                    } else {
                        MainLayoutActivity.RECREATE = true;
                    }

                    SharedPreferencesHelper.putLastLoggedInAccountProfile(data.get(getAdapterPosition()));
                    AccountProfileMenuAdapter.this.notifyItemChanged(getAdapterPosition());
                    mSelectedPosition = getAdapterPosition();

                    closeFloationgPlayer();
                } else {
                    //show pin enter dialog
                    showEnterPasswordDialog(getBindingAdapterPosition(), view.getContext());
                }
            } else {

                // Worked example: with 6 profiles and the extra entry, size 7 - 1 equals the limit
                // of 6, so a snackbar is shown and no screen opens.
                if (data.size() - 1 == MAX_NUM_ACCOUNT_PROFILES) {
                    Snackbar snackbar = Snackbar.make(view, R.string.max_account_profile_reached, Snackbar.LENGTH_INDEFINITE);
                    // LENGTH_INDEFINITE keeps the snackbar on screen until its OK action dismisses
                    // it.
                    snackbar.setAction(R.string.ok, view1 -> {
                        snackbar.dismiss();
                    }).show();
                    return;
                }

                // Marking this position selected makes a second tap on it return early. The card
                // still stays transparent because the entry has no id.
                mSelectedPosition = getBindingAdapterPosition();
                Intent i = new Intent(view.getContext(), AccountProfileActivity.class);
                // The entry is passed whole under the key accountProfileData. The cast throws
                // ClassCastException at run time if AccountProfile is not Serializable.
                i.putExtra("accountProfileData", (Serializable) data.get(mSelectedPosition));
                view.getContext().startActivity(i);
            }
        }

    }

    /**
     * Asks for the PIN of the profile at accountProfileIndex and logs that profile in on a match.
     * A mismatch closes this dialog and opens the reset-PIN dialog.
     */
    private void showEnterPasswordDialog(int accountProfileIndex, Context context) {
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // This call replaces the input type set on the line above, so the field accepts digits and
        // masks them.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Limits the entry to 4 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // The buttons get null listeners here and real ones once the dialog is shown, so a tap
        // does not dismiss the dialog automatically; each handler dismisses it itself.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.enter_pin)
                .setView(editText)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        // getButton only returns the buttons after the dialog is shown, which is why they are
        // wired up in this listener.
        dialog.setOnShowListener(di -> {

            Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(Dialog.BUTTON_NEGATIVE);

            positive.setOnClickListener(view -> {
                // Exact, case-sensitive comparison with the PIN stored on that profile.
                if (editText.getText().toString().equals(data.get(accountProfileIndex).getPin())) {
                    //correct pin
                    notifyItemChanged(mSelectedPosition);
                    // Same order as the direct login: the old row is notified before
                    // mSelectedPosition moves, and the cache is assigned in the same statement
                    // that saves the profile to preferences.
                    SharedPreferencesHelper.putLastLoggedInAccountProfile(mLastLoggedAccountProfile = data.get(accountProfileIndex));

                    mSelectedPosition = accountProfileIndex;
                    notifyItemChanged(accountProfileIndex);
                    dialog.dismiss();

                    closeFloationgPlayer();

                    //notify the listener that the profile has changed
                    if (mCallback != null) {
                        mCallback.profileChangedReloadContent();
                    } else {
                        MainLayoutActivity.RECREATE = true;
                    }
                } else {
                    // This dialog closes before the reset dialog opens, so only one dialog is on
                    // screen at a time.
                    dialog.dismiss();
                    //incorrect pin
                    showResetPinDialog(context, data.get(accountProfileIndex));
                }
            });

            negative.setOnClickListener(view -> {
                dialog.dismiss();
            });
        });

        dialog.show();
    }

    /**
     * Offers to reset the profile's PIN on the server. OK dismisses the dialog, then sends
     * profileForgotPin with the full access token and the profile id. The request runs on the io
     * scheduler and its reply is handled on the main thread.
     */
    private void showResetPinDialog(Context context, AccountProfile accountProfile) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.invalid_pin)
                .setMessage(R.string.profile_forgot_pin)
                .setPositiveButton(R.string.action_reset_pin, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(Dialog.BUTTON_NEGATIVE);

            positive.setOnClickListener(view -> {
                dialog.dismiss();

                AppController.getInstance().getApiInterface().profileForgotPin(SharedPreferencesHelper.getFullAccessToken(), accountProfile.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            //failed
                        })
                        .subscribe(object -> {
                            // Only a non-empty pin in the reply continues. The new PIN is written
                            // onto this same profile object, so the next PIN dialog compares
                            // against it, and then the user is fetched again.
                            if (!TextUtils.isEmpty(object.get("pin").getAsString())) {
                                accountProfile.setPin(object.get("pin").getAsString());

                                //update user
                                AppController.getInstance().getApiInterface().getUser(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), true)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(userDTO -> {
                                            // The refreshed user is saved to the local database in
                                            // a separate subscription on io. The success message
                                            // is shown without waiting for that insert.
                                            UserDatabaseProvider.provideUserDataSource().insertUser(userDTO)
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe();

                                            showResetPasswordSuccessMessage(context);
                                        }, throwable -> {

                                        });
                            }
                        }, throwable -> {

                        });
            });

            negative.setOnClickListener(view -> {
                dialog.dismiss();
            });
        });

        dialog.show();
    }

    /**
     * One-button info dialog shown after a PIN reset. Its OK button only dismisses it.
     */
    private void showResetPasswordSuccessMessage(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.info)
                .setMessage(R.string.profile_reset_pin_info_message)
                .setPositiveButton(R.string.ok, null)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positive.setOnClickListener(v -> {
                dialog.dismiss();
            });

        });

        dialog.show();
    }

    /**
     * Closes the floating player in two ways. It sends a broadcast with the action from
     * R.string.close_float_action, and it starts FloatingPlayerService with the action "close".
     * Both go through the AppController instance, not the tapped view's context.
     */
    private void closeFloationgPlayer(){
        //close floating player
        Intent closeFloat = new Intent();
        closeFloat.setAction(AppController.getInstance().getString(R.string.close_float_action));
        AppController.getInstance().sendBroadcast(closeFloat);

        Intent closefloatSerive = new Intent(AppController.getInstance(), FloatingPlayerService.class);
        closefloatSerive.setAction("close");
        AppController.getInstance().startService(closefloatSerive);
    }
}
