/*
 * Dialog that announces a win to the current user. The Winner object is passed as a serializable
 * argument and read in onCreate. onCreateView either closes at once when there is no winner, or
 * binds views, chooses between a claim-on-website layout and a cash-prize layout, loads the user's
 * avatar and first name asynchronously from the local user store, and loads an event background.
 * Continue, close, back and cancel all lead to proceed, which tells the host activity and
 * dismisses the dialog. The host must implement OnFragmentInteractionListener, which onAttach
 * enforces, and the pending user query is disposed in onDestroy.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.inside_game.model.Winner;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class WinnerDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = WinnerDialogFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";

    private Winner mWinner;
    private TextView mWinnerClaim;
    private LinearLayout mWinnerPrizeWrapper;
    private TextView mWinnerPrize;
    private CircleImageView mWinnerImg;
    private TextView mWinnerName;
    private ImageView mWinnerBackground;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the user-lookup subscription so onDestroy can dispose it before a late result writes
     * to views.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static WinnerDialogFragment newInstance(Winner winner) {
        WinnerDialogFragment fragment = new WinnerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, winner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast relies on the same Winner instance type that newInstance stored.
            mWinner = (Winner) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.fragment_winner, container, false);
        return init(mainLayout);
    }

    private View init(View view) {
        // Without a winner, the host is told to proceed and the dialog is dismissed straight away;
        // the returned view is left unbound.
        if (mWinner == null) {
            proceed();
            return view;
        }
        mWinnerClaim = view.findViewById(R.id.winnerClaim);
        mWinnerPrizeWrapper = view.findViewById(R.id.winnerPrizeWrapper);
        mWinnerPrize = view.findViewById(R.id.winnerPrize);
        mWinnerImg = view.findViewById(R.id.winnerImg);
        mWinnerName = view.findViewById(R.id.winnerName);
        mWinnerBackground = view.findViewById(R.id.winnerBackground);

        // These calls must come after the lookups above because each one writes to the bound
        // views.
        setDialogType();
        populateUser();
        setBackground();

        view.findViewById(R.id.winnerContinue).setOnClickListener(this);
        view.findViewById(R.id.winnerShare).setOnClickListener(this);
        view.findViewById(R.id.winnerClaim).setOnClickListener(this);
        view.findViewById(R.id.winnerClose).setOnClickListener(this);

        return view;
    }

    /**
     * Notifies the host first, then dismisses. dismissAllowingStateLoss does not throw when the
     * activity has already saved its state.
     */
    private void proceed() {
        mListener.proceed();
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Makes the window full width and as tall as its content, with a transparent background so
        // only the layout's own drawing shows.
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    private void setBackground() {
        if (!TextUtils.isEmpty(mWinner.getPrizeEventBackgroundUrl())) {
            Picasso.get().load(mWinner.getPrizeEventBackgroundUrl()).into(mWinnerBackground);
        }
    }

    private void populateUser() {
        // The user is read on the IO scheduler and delivered on the main thread, because the
        // result writes to image and text views.
        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.e(TAG, "populateUser: ", throwable))
                .subscribe(user -> {
                    // Shows the user's photo when a URL is present, otherwise initials drawn from
                    // the full name.
                    if (!TextUtils.isEmpty(user.getImage())) {
                        Picasso.get().load(user.getImage()).into(mWinnerImg);
                    } else {
                        mWinnerImg.setImageDrawable(BaseUtils.createTextDrawable(user.getFirstname() + " " + user.getLastname()));
                    }
                    mWinnerName.setText(user.getFirstname());
                }));
    }

    private void setDialogType() {
        // Only the website type shows the claim link; every other prize type is shown as a cash
        // amount.
        if (mWinner.getWinnerPrizeType().equals(Winner.TYPE_WEBSITE)) {
            setWebsiteType();
        } else {
            setPrizeType();
        }
    }

    private void setPrizeType() {
        mWinnerClaim.setVisibility(View.GONE);
        mWinnerPrizeWrapper.setVisibility(View.VISIBLE);
        // The prize is in cents. For example, 2550 becomes 25.5 and is formatted as "25.50" before
        // going into the price string resource.
        final String prize = String.format("%.2f", mWinner.getPrize() / 100.0);
        mWinnerPrize.setText(getString(R.string.price, prize));
    }

    private void setWebsiteType() {
        mWinnerClaim.setVisibility(View.VISIBLE);
        mWinnerPrizeWrapper.setVisibility(View.GONE);
        mWinnerClaim.setOnClickListener(this);
        // OR-ing in the underline flag keeps the existing paint flags and adds underlining.
        mWinnerClaim.setPaintFlags(mWinnerClaim.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        // A host that does not implement the interface fails at attach time rather than later on
        // the first click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example by touching outside, takes the same exit path as the buttons.
        proceed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning true consumes the back key, so the dialog's default back handling, which would
        // cancel and reach onCancel, does not also run proceed.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                proceed();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.winnerContinue:
                proceed();
                break;
            case R.id.winnerShare:
                share();
                break;
            case R.id.winnerClaim:
                // Asks the host to open the prize URL only when one is set; otherwise the tap does
                // nothing.
                if (!TextUtils.isEmpty(mWinner.getPrizeUrl())) {
                    mListener.openWeb(mWinner.getPrizeUrl());
                }
                break;
            case R.id.winnerClose:
                proceed();
                break;
        }
    }

    private void share() {
        // Replaces both the lower-case and upper-case app-name placeholders with the app's name.
        // When no share message is configured, nothing is shared.
        String shareMessage = SharedPreferencesHelper.getFullReseller().getShareMessageInsideGame();
        if (shareMessage != null) {
            shareMessage = shareMessage.replace("[app_name]", getString(R.string.app_name))
                    .replace("[APP_NAME]", getString(R.string.app_name));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        }
    }

    /**
     * Implemented by the host activity: proceed continues after the dialog closes, and openWeb
     * opens a prize URL.
     */
    public interface OnFragmentInteractionListener {
        void proceed();

        void openWeb(String url);
    }
}
