/*
 * Presents a dialog that exchanges a user-entered code for login credentials, then signs in with
 * them. The click handler checks the field, disables the button and sends the code through the
 * app's API interface. A successful JSON reply supplies "usr" and "code" values that feed
 * loginWithUsernameAndPassword. That method runs a Login task and, on success, stores the
 * credentials and token in shared preferences before loading user data. Rejected codes, transport
 * failures and token errors show a toast and re-enable the button so the user can retry.
 */
package com.garrilin.streannott.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWithCodeFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_code, container, false);
        return init(view);
    }

    /**
     * Cancelling the dialog also finishes the host activity, so backing out of the code prompt
     * leaves the screen entirely.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }

    private View init(View view) {
        Button button = view.findViewById(R.id.login_btn);
        EditText editText = view.findViewById(R.id.login_code);
        TextView textView = view.findViewById(R.id.login_with_tv);
        textView.setText(getString(R.string.generate_code_via, getString(R.string.app_name)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is flagged on the field itself and no request is sent.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setError(getString(R.string.required_field));
                } else {
                    // Disabled before the call so repeated taps cannot enqueue duplicate requests;
                    // the failure callbacks below turn it back on.
                    button.setEnabled(false);
                    Call<JsonObject> call = AppController.getInstance().getApiInterface().loginWithCode("YOUR_API_KEY", editText.getText().toString());
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // Missing keys become empty strings rather than exceptions, so a
                                // successful body without "usr" or "code" still proceeds to login
                                // with blank values.
                                String user = response.body().has("usr") ? response.body().get("usr").getAsString() : "";
                                String password = response.body().has("code") ? response.body().get("code").getAsString() : "";
                                loginWithUsernameAndPassword(user, password);
                            } else {
                                // A non-2xx status or an empty body is reported as an invalid
                                // code.
                                Toast.makeText(getActivity(), getString(R.string.invalid_code), Toast.LENGTH_LONG).show();
                                button.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Reached when no response arrived at all, as opposed to the server
                            // rejecting the code.
                            Toast.makeText(getActivity(), getString(R.string.server_error_try_again), Toast.LENGTH_LONG).show();
                            button.setEnabled(true);
                        }
                    });
                }
            }
        });
        return view;
    }

    private void loginWithUsernameAndPassword(final String username, final String password) {
        // Without connectivity no login is attempted and only the network problem dialog is shown.
        if (ConnectionHelper.isConnectedToInternet(getActivity())) {
            LoginRequest request = new LoginRequest(username, password, false);

            Login.TokenListener tokenListener = new Login.TokenListener() {
                @Override
                public void tokenResponse(Token result, String response) {
                    // The stored username is the response string handed back by the listener,
                    // while the password is the one captured from the code exchange.
                    SharedPreferencesHelper.putUsername(response);
                    SharedPreferencesHelper.putPassword(password);
                    SharedPreferencesHelper.putToken(result);
                    // Runs only after the credentials and token are saved, then loads the user,
                    // services and reseller data for this activity.
                    RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(getActivity(), null, null, false);
                }

                @Override
                public void tokenError(String response, String message) {
                    Toast.makeText(getActivity(), TextUtils.isEmpty(message) ? getString(R.string.server_error_try_again) : message, Toast.LENGTH_LONG).show();
                    // Looked up through getView() because the button local from init is not in
                    // scope here.
                    getView().findViewById(R.id.login_btn).setEnabled(true);
                }
            };

            Login login = new Login(tokenListener);
            login.execute(request);
            // Set outside the listener, so the skip flag is cleared whether the token request
            // succeeds or fails.
            SharedPreferencesHelper.putLoggedWithSkip(false);
        } else {
            ConnectionHelper.showNetworkProblemDialog(getActivity());
        }

    }

}
