/*
 * Asks the user whether they are still watching and counts down 60 seconds on a progress bar.
 * Exit, continue and timeout end in different host callbacks. The host Context is used as the
 * ExitCallback when it implements that interface. Exit calls exit(). Continue dismisses, and the
 * onDismiss override then calls proceed(). Timeout calls exit() and then dismisses without
 * proceed(). The countdown starts only after the progress bar's first layout pass.
 */
package com.garrilin.streannott.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.ExitCallback;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class NotActiveUserDialogFragment extends DialogFragment {

    /**
     * Countdown length in ms; 60000 / 1000 gives the bar's 60 steps.
     */
    private static final int DURATION = 60000;

    private static final String ARG_1 = "arg1";

    private View mExit;
    private View mContinue;
    private ExitCallback mCallback;

    private ProgressBar mProgress;
    private CountDownTimer countDownTimer;

    public static NotActiveUserDialogFragment newInstance(String url) {
        NotActiveUserDialogFragment fragment = new NotActiveUserDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_1, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_active_user_dialog, container, false);
        return init(view);
    }

    private View init(View view) {
        mExit = view.findViewById(R.id.dialog_exit);
        mContinue = view.findViewById(R.id.dialog_continue);
        mProgress = view.findViewById(R.id.dialog_progress);

        // The string passed to newInstance is formatted into still_watching_title. Without it the
        // layout's own title text stays.
        if(getArguments() != null && getArguments().containsKey(ARG_1)) {
            TextView tv = view.findViewById(R.id.dialog_title_tv);
            tv.setText(getString(R.string.still_watching_title, getArguments().getString(ARG_1)));
        }

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.exit();
                }

                // Calls DialogFragment.onDismiss directly, skipping this class's override, so
                // exit() is not followed by proceed().
                NotActiveUserDialogFragment.super.onDismiss(getDialog());
            }
        });

        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() triggers this class's onDismiss, which calls proceed() when a callback
                // is set.
                dismiss();
            }
        });

        initProgress();

        return view;
    }

    private void initProgress() {
        mProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once; otherwise every layout pass would start
                // another timer.
                mProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sets the width to the measured height, making the bar square.
                mProgress.getLayoutParams().width = mProgress.getMeasuredHeight();

                startProgress();
            }
        });
    }

    private void startProgress() {
        setProgressBarValues();

        countDownTimer = new CountDownTimer(DURATION, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example 45300 ms left gives 45 of a maximum of 60.
                mProgress.setProgress((int)(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                // mCallback is cleared before dismiss(), so the onDismiss override finds it null
                // and does not call proceed() after exit().
                ExitCallback callback = mCallback;
                mCallback = null;
                if(callback != null) {
                    callback.exit();
                }

                dismiss();
            }
        };
        countDownTimer.start();
    }

    private void setProgressBarValues() {
        mProgress.setMax(DURATION / 1000);
        mProgress.setProgress(DURATION / 1000);
    }

    @Override
    public void onAttach(Context context) {
        // The base class is attached with the context returned by Helper.changeLocale for the
        // stored language. The callback check below still uses the original context.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        if(context instanceof ExitCallback) {
            mCallback = (ExitCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mCallback != null) {
            mCallback.proceed();
        }
    }

}
