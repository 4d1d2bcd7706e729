/*
 * Shows the sharing panel for the event held in SharedPreferencesHelper and sends it by email or
 * through the system share sheet. Auto-login and skip-login sessions only see the create-account
 * panel, and no request is made for them. Other sessions call getEventQRCode, whose response goes
 * to populateInfo; that method shows the share panel, loads the QR image and stores the web URL.
 * The share button opens an email dialog. Its positive button checks the comma-separated addresses
 * and posts them through shareEventToEmails. Its negative button builds a plain-text message that
 * includes the stored web URL.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.EventDetailsActivity;
import com.garrilin.streannott.activity.LoginConnectActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.model.reseller.EventQRCode;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventShareFragment extends Fragment {

    private ImageView event_share_code;
    private Button event_share_btn, event_scan_btn, event_create_account_btn;
    /**
     * Set only by populateInfo from the QR code response, and read later when the plain-text share
     * message is built.
     */
    private String webSharingURL;
    private LinearLayout event_share_wrapper, event_share_noaccount_wrapper;

    /**
     * Loaded once in init. Its id keys both network calls, and its info, location and start time
     * fill the share message.
     */
    private Event actualEvent;
    private ResellerDTO resellerDto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_event_share, container, false);

        // init must run first, because the branch below uses the wrapper views and getEventQRCode
        // reads actualEvent, and init sets both.
        init(rootView);

        // Either flag marks a session without a full account, so the fragment skips the QR
        // request. event_share_wrapper becomes visible only through populateInfo.
        if (SharedPreferencesHelper.ismIsAutoLogin() || SharedPreferencesHelper.getLoggedWithSkip()) {
            event_share_noaccount_wrapper.setVisibility(View.VISIBLE);
        } else {
            getEventQRCode();
        }

        return rootView;
    }

    private void init(ViewGroup rootView) {

        event_share_code = (ImageView) rootView.findViewById(R.id.event_share_code);
        event_share_btn = (Button) rootView.findViewById(R.id.event_share_btn);
        event_scan_btn = (Button) rootView.findViewById(R.id.event_scan_btn);
        event_create_account_btn = (Button) rootView.findViewById(R.id.event_create_account_btn);

        event_share_wrapper = (LinearLayout) rootView.findViewById(R.id.event_share_wrapper);
        event_share_noaccount_wrapper = (LinearLayout) rootView.findViewById(R.id.event_share_noaccount_wrapper);
        actualEvent = SharedPreferencesHelper.getActualEvent();

        // Helper.showAlertForEnterEmail returns the dialog, and its buttons are fetched and
        // rewired below. The positive button means send by email and the negative button means
        // share another way.
        event_share_btn.setOnClickListener(v -> {

            final AlertDialog alert = Helper.showAlertForEnterEmail(getActivity(), LocaleHelper.getStringWithLocaleById(R.string.share_event_title, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                    LocaleHelper.getStringWithLocaleById(R.string.share_event_text, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));

            Button btnOK = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replacing the positive button's own listener keeps the dialog open until dismiss is
            // called explicitly, so invalid input leaves it on screen for correction.
            btnOK.setOnClickListener(v2 -> {

                final EditText alert_email = (EditText) alert.findViewById(R.id.alert_email_edittext);
                if (alert_email.getText().toString().trim().equals("")) {
                    alert_email.setError(getString(R.string.required_field));
                } else {
                    String[] emails = alert_email.getText().toString().split(",");
                    boolean canSend = true;
                    for (String em : emails) {
                        if (!Helper.isValidEmail(em.trim())) {
                            Toast.makeText(getActivity(), em + " " + getString(R.string.is_not_valid_email), Toast.LENGTH_SHORT).show();
                            canSend = false;
                        }
                    }
                    if (canSend) {
                        shareEventToEmails(alert_email.getText().toString());
                        alert.dismiss();
                    }

                }
            });

            Button btnNO = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Closes the dialog and then offers the system chooser with the event name as subject.
            // The body holds the name, web URL, location, formatted start time and description,
            // separated by blank lines.
            btnNO.setOnClickListener(v23 -> {

                alert.dismiss();

                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, actualEvent.getInfo().getName());
                String sender = actualEvent.getInfo().getName() + "\n\n" + webSharingURL + "\n\n" + actualEvent.getLocation() + "\n\n"
                        + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(actualEvent.getEventStart()) + "\n\n"
                        + actualEvent.getInfo().getDescription();
                send.putExtra(Intent.EXTRA_TEXT, sender);
                startActivity(Intent.createChooser(send, getString(R.string.share_via)));
            });

        });

        event_create_account_btn.setOnClickListener(v -> {
            Intent registerConnectIntent = new Intent(EventShareFragment.this.getActivity(), LoginConnectActivity.class);
            startActivity(registerConnectIntent);
        });

        // Assumes the host activity is EventDetailsActivity. Any other host makes this cast throw
        // when the button is tapped.
        event_scan_btn.setOnClickListener(v -> ((EventDetailsActivity) getActivity()).startScanIntent());
    }

    /**
     * Picasso loads the QR image asynchronously into the ImageView, while the wrapper is shown at
     * once.
     */
    private void populateInfo(EventQRCode body) {
        event_share_wrapper.setVisibility(View.VISIBLE);
        Picasso.get().load(body.getQrCodeUrl()).into(event_share_code);
        webSharingURL = body.getWebUrl();
    }

    public void getEventQRCode() {

        Logger.log("getEventQRCode " + actualEvent.getId());
        // Both the full access token and the X-Auth token are sent along with the event id. The
        // call is enqueued, so the result arrives later on the callback.
        AppController.getInstance().getApiInterface().getEventQRCode(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), actualEvent.getId()).enqueue(new Callback<EventQRCode>() {
            @Override
            public void onResponse(Call<EventQRCode> call, Response<EventQRCode> response) {
                // The fragment may have been detached before the response arrives, so nothing is
                // touched without an activity. Unsuccessful or empty responses are ignored, which
                // leaves the share panel hidden.
                if (getActivity() != null && response.isSuccessful() && response.body() != null) {
                    populateInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<EventQRCode> call, Throwable t) {
                // A failure is only logged, and the share panel stays hidden.
                Logger.logError("getEventQRCode error ", t);
            }
        });
    }


    /**
     * The comma-separated address string is passed to the API exactly as typed, including any
     * spaces.
     */
    public void shareEventToEmails(String emails) {
        Logger.log("shareEventToEmails emails " + emails);
        AppController.getInstance().getApiInterface().postShareEventToEmails(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), actualEvent.getId(), emails).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Logger.log("shareEventToEmails response ");
                // The confirmation alert appears only when the fragment is still attached and the
                // response is successful. An HTTP error shows nothing, and a network failure is
                // only logged.
                if (getActivity() != null) {
                    Logger.log("shareEventToEmails response response.isSuccessful() " + response.isSuccessful());

                    if (response.isSuccessful()) {
                        Helper.showAlert(getActivity(),
                                LocaleHelper.getStringWithLocaleById(R.string.invitation_sent, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                                LocaleHelper.getStringWithLocaleById(R.string.invitation_sent_text, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), getActivity()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Logger.logError("shareEventToEmails error ", t);
            }
        });
    }
}
