/*
 * Dialog offering two login routes. For the username route, it reads the basic reseller record
 * from the local database on the io scheduler. Once the record reaches the main thread, the
 * username button opens LoginActivity when registration from the app is restricted, or
 * LoginConnectActivity otherwise, then closes the dialog and its activity. The code route replaces
 * this dialog with LoginWithCodeFragment. Cancelling the dialog finishes the host activity.
 */
package com.garrilin.streannott.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.LoginActivity;
import com.garrilin.streannott.activity.LoginConnectActivity;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;

import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class LoginDialogFragment extends DialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);

        return init(view);
    }

    private View init(View view) {
        TextView loginWithTV = view.findViewById(R.id.login_with_tv);
        Button loginWithUsername = view.findViewById(R.id.login_with_username);
        Button loginWithCode = view.findViewById(R.id.login_with_code);
        // The instruction text is formatted with the app name as its argument.
        loginWithTV.setText(getString(R.string.generate_code_via, getString(R.string.app_name)));
        AppDatabaseProvider.provideBasicResellerDataSource().getBasicResellerAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<BasicResellerDTO>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand is unbounded, so every emission is delivered. Each onNext
                        // replaces the button's listener with one using the latest record.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(BasicResellerDTO basicResellerDTO) {
                        // The username button gets its listener only once a record arrives, so
                        // taps before the first emission do nothing.
                        loginWithUsername.setOnClickListener(v -> {
                            // A null record, or one without the restriction flag, leads to
                            // LoginConnectActivity.
                            if (basicResellerDTO != null && basicResellerDTO.isRestrictUserRegistrationFromAppSTB()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), LoginConnectActivity.class));
                            }
                            dismiss();
                            // The host activity is finished after the next screen starts, so the
                            // next screen replaces it.
                            getActivity().finish();
                        });
                    }

                    // Errors and completion do nothing. The username button keeps whatever
                    // listener onNext last set, or none.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        loginWithCode.setOnClickListener(v -> {
            LoginWithCodeFragment loginWithCodeFragment = new LoginWithCodeFragment();
            // The code-login dialog is shown with the tag "loginWithCode" before this dialog is
            // dismissed.
            loginWithCodeFragment.show(getFragmentManager(), "loginWithCode");
            dismiss();
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with back or a tap outside, finishes the host activity as well
        // as closing the dialog.
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
